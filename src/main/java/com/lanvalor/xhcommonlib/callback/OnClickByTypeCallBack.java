package com.lanvalor.xhcommonlib.callback;

/**
 * A click that names what was chosen by a type number.
 */
public interface OnClickByTypeCallBack {
    void onClick(int type);
}
