/*
 * The calls an MVP screen answers: its context, a loading message, toast messages and finishing.
 */
package com.lanvalor.xhcommonlib.mvp;

import android.content.Context;

public interface BaseView {
    Context getIContext();
    void showLoading(String loadingMsg);
    void dismissLoading();
    void showToastMsg(String msg);
    void finishActivity();
}
