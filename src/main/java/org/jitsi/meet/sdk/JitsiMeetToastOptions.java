/*
 * Holds two settings, a flag and a text, and converts them to and from an Android Bundle under the
 * keys "isNeedEndToast" and "endToast". Because both directions use the same keys, a Bundle built
 * by asBundle restores the same values through the Bundle constructor.
 */
package org.jitsi.meet.sdk;

import android.os.Bundle;

public class JitsiMeetToastOptions {

    /**
     * 是否需要结束toast提示
     */
    private boolean isNeedEndToast = true;

    /**
     * 结束toast提示文本
     */
    private String endToast = "";

    public JitsiMeetToastOptions(){
    }

    /**
     * A null Bundle or a missing key leaves the defaults in place, true for the flag and the empty
     * string for the text.
     */
    public JitsiMeetToastOptions(Bundle options) {
        if (options != null) {
            isNeedEndToast = options.getBoolean("isNeedEndToast", true);
            endToast = options.getString("endToast", "");
        }
    }

    public boolean isNeedEndToast() {
        return isNeedEndToast;
    }

    public void setNeedEndToast(boolean needEndToast) {
        isNeedEndToast = needEndToast;
    }

    public String getEndToast() {
        return endToast;
    }

    public void setEndToast(String endToast) {
        this.endToast = endToast;
    }

    Bundle asBundle(){
        Bundle options = new Bundle();
        options.putBoolean("isNeedEndToast", isNeedEndToast);
        options.putString("endToast", endToast);
        return options;
    }
}
