// Stand-in for XPopup (com.lxj.xpopup): how a popup is to show, as its builder was told.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** The view an attached popup shows by, or null. */
    public View atView;
    public SimpleCallback callback;
}
