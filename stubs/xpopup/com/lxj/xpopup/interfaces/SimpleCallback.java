// Stand-in for XPopup (com.lxj.xpopup), which no registry here serves: what a popup tells its
// caller as it goes through its life.
package com.lxj.xpopup.interfaces;

public class SimpleCallback {
    /** The popup's views are made (once, before it first shows). */
    public void onCreated() {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    /** Back was pressed while the popup showed; true keeps it open. */
    public boolean onBackPressed() {
        return false;
    }
}
