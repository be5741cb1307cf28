/*
 * Web screen that hides its toolbar and loads the page given by the "url" intent extra. All five
 * share hooks return null and the page-finished hook does nothing, so the base class receives no
 * share data from this screen.
 */
package zenmeto.cn.xiaohui.shop;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;

 @Route(path = "/shop/ShopWebviewActivity")
public class ShopWebviewActivity extends AbstractCommonWebActivity {
     @Override
     protected String getChildShareImageUrl() {
         return null;
     }

     @Override
     protected void pageFinishChildHandle() {
     }


     @Override
     protected String getChildShareUrl(boolean isMoment) {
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

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         String paramUrl=getIntent().getStringExtra("url");
         // toolbar and webView come from the base class and are touched only after super.onCreate
         // returns.
         toolbar.setVisibility(View.GONE);
         webView.loadUrl(paramUrl);
     }
}
