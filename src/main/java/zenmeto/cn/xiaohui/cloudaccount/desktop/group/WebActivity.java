package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.os.Bundle;
import android.webkit.CookieManager;

import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;

/**
 * Opens a site account's address ("url", titled "title") in the in-app browser. With
 * "needClearCookies" the cookies of an earlier visit are dropped first, so the site shows its own
 * login instead of an older session.
 */
public class WebActivity extends CommonWebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("needClearCookies", false)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
        super.onCreate(savedInstanceState);
    }
}
