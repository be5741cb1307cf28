package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;

/**
 * Adds a dynamic-password desktop (type 4) from a scanned code (type "27"): the code's "k" is the
 * desktop's secret key, from which the password of each minute is made; the user names the
 * desktop and saves it to the desktop list.
 */
public class AddDynamicPasswordDesktopActivity extends ShowDynamicPasswordDesktopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt)).setText(R.string.desktop_add_title);
        etDesktopSerialNumber.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.cancel)).setText(R.string.cancel);
    }

    @Override
    protected Desktop loadDesktop() {
        Desktop desktop = new Desktop();
        desktop.setType(4);
        desktop.setPassword(getIntent().getStringExtra("k"));
        return desktop;
    }

    @Override
    protected boolean isAdding() {
        return true;
    }

    @Override
    protected void saveDesktop() {
        DesktopService.getInstance().save(desktop, () -> {
            ToastUtils.showLong(R.string.desktop_share_add_success);
            finish();
        }, this::handleBizError);
    }
}
