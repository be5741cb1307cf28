/*
 * Marks a class and its one method as callable from WebView JavaScript, kept intact under code
 * shrinking.
 */
package zenmeto.cn.xiaohui.videomeeting.bean;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

@Keep
public class MeetingJsObject {

    @JavascriptInterface
    @Keep
    public void desktopGrantPrivilegeResult(String result) {
    }
}
