package zenmeto.cn.xiaohui.cloudaccount.desktop;

import zenmeto.cn.xiaohui.cloudaccount.CloudAccountLoginActivity;

/**
 * Cloud account login with the site-account tab hidden and its clicks ignored.
 */
public class DesktopLoginActivity extends CloudAccountLoginActivity {



    @Override
    protected void onSiteAccountTabClick() {
        // Do nothing, only to shadow function of parent.
    }

    @Override
    protected boolean showSiteAccount() {
        return false;
    }

}
