/*
 * Login-gated activity reachable through the ARouter path /im/conversation. onCreate only inflates
 * the conversation container layout, and the focus and resume overrides just delegate to the base
 * class.
 */
package zenmeto.cn.xiaohui.business.conversation;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

@Route(path = "/im/conversation")
public class ConversationActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_container);
    }

    /**
     * Colors the status bar with the skin's title bar color and the navigation bar with the same
     * color at 0.5 alpha. It passes the builder to statusBarDarkFont before init, because init is
     * the call that applies the collected settings.
     */
    private void initImmersionBar() {
        String titleBarColor = SkinService.getSkinEntity().getTitleBarColor();
        ImmersionBar immersionBar = ImmersionBar
                .with(this)
                .statusBarColor(titleBarColor)
                .navigationBarColor(titleBarColor, 0.5f);

        LogUtils.v("SkinService", "init immersion bar from conversation activity:" + titleBarColor);
        statusBarDarkFont(immersionBar);
        immersionBar.init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
