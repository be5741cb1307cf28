package com.lanvalor.xhcommonlib.utils;

/**
 * A dialog-like view that can be shown and dismissed.
 */
public interface DialogWrapper {
    void show();

    boolean isShowing();

    void dismiss();
}
