/*
 * Shows a web page in landscape, using the shared web activity as its base. The page address comes
 * from the launching intent, and the toolbar is hidden. Every share hook returns null and the
 * page-finished hook does nothing.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import zenmeto.cn.xiaohui.R;

/**
 * 畅看web
 */
public class ScreenLookWebActivity extends AbstractCommonWebActivity {


    /**
     * This and the next four share hooks all return null, so this page gives the base class no
     * share image, link, description, title or local image path.
     */
    @Override
    protected String getChildShareImageUrl() {
        return null;
    }

    @Override
    protected String getChildShareUrl(boolean isForward) {
        return null;
    }

    @Override
    protected String getChildShareDesc() {
        return null;
    }

    @Override
    protected String getChildShareTitle() {
        return null;
    }

    @Override
    protected String getChildShareImgLocalPath() {
        return null;
    }

    /**
     * Left empty on purpose: there is no extra work after a page finishes loading.
     */
    @Override
    protected void pageFinishChildHandle() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The landscape orientation is assigned before super.onCreate runs, so it is already in
        // place for the base class setup.
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "url" extra is passed to loadUrl as it stands, with no check or rewrite.
        String paramUrl = intent.getStringExtra("url");
        // The toolbar is hidden, but the title is still set on the base layout's title view.
        toolbar.setVisibility(View.GONE);
        titleTxt.setText(R.string.justscreen_title);

        webView.loadUrl(paramUrl);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_system_web;
    }


}
