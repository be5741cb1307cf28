package zenmeto.cn.xiaohui.user;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.BaseActivity;

/**
 * 智慧空间 when the chat server names no space API of its own: asks the space server for the
 * user's entry (OneSpaceService.getZenmeToUrl) and opens it in the web view; a failure is shown
 * and the screen closes.
 */
public class ZenmetoZoneActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        OneSpaceService.getInstance().getZenmeToUrl(url -> {
            dismissLoading();
            ARouter.getInstance().build("/h5/webview").withString("url", url).navigation(this);
            finish();
        }, (code, msg) -> {
            dismissLoading();
            showToast(msg);
            finish();
        });
    }
}
