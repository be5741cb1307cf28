/*
 * Holds a poid and host fixed at construction and hands them to page scripts through two
 * @JavascriptInterface getters. @Keep stops those methods from being stripped or renamed, so
 * script calls by name still resolve.
 */
package zenmeto.cn.xiaohui.powerone;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

public class PoweroneJSInterface {
    private final String poid;
    private final String host;

    public PoweroneJSInterface(String poid, String host) {
        this.poid = poid;
        this.host = host;
    }

    /**
     * js 返回poid
     */
    @JavascriptInterface
    @Keep
    public String getPoid() {
        return poid;
    }

    /**
     * js 返回host
     */
    @JavascriptInterface
    @Keep
    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "PoweroneJSInterface{" +
                "poid='" + poid + '\'' +
                ", host='" + host + '\'' +
                '}';
    }
}
