/*
 * Lets a WebView page open the native single-contact picker and get a chosen name back. Page
 * script calls selectSingleContact, which starts the picker for a result, and returnSelectContact
 * calls the page's own returnSelectContact function with a name. Both methods only log a warning
 * once the activity is destroyed.
 */
package zenmeto.cn.xiaohui.cloudaccount.web;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleSingleActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;

public class SingleContactInterface {


    private static final String TAG = "SingleContactInterface";
    private final CommonWebPageActivity mActivity;
    private final WebView mWebView;

    public SingleContactInterface(CommonWebPageActivity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.mWebView  = webView;
    }
    /**
     * Exposed to page script. The WebView calls it off the main thread, so starting the activity
     * is posted to the UI thread. The picker's result reaches the activity under request code 323.
     */
    @JavascriptInterface
    public void selectSingleContact(){
        LogUtils.v(TAG,"selectSingleContact");
        if(!mActivity.isDestroyed()){
            HandlerThreadUtils.runOnUIThread(()->{
                Intent intent =  new Intent(mActivity, SelectOriginContactPeopleSingleActivity.class);
                intent.putExtra("KEY_SHOW_NO_LIMIT",false);
                intent.putExtra("KEY_ADMIN_TRANSFER",true);
                mActivity.startActivityForResult(intent,323);
            });
        }else{
            LogUtils.w(TAG,"selectSingleContact mActivity isDestroyed");
        }
    }

    /**
     * Not annotated for script, so only Java code can call it. evaluateJavascript must run on the
     * UI thread, and the script's return value is ignored.
     */
    public void returnSelectContact(String imUserName){
        LogUtils.v(TAG,"returnSelectContact: "+imUserName);
        if(!mActivity.isDestroyed()){
            HandlerThreadUtils.runOnUIThread(()->{
                mWebView.post(()->{
                    // quote the name as a JS string literal so it cannot break out of the call
                    mWebView.evaluateJavascript("javascript:returnSelectContact("+JSONObject.quote(imUserName)+")", value -> {});
                });
            });
        }else{
            LogUtils.w(TAG,"returnSelectContact mActivity isDestroyed");
        }
    }
}
