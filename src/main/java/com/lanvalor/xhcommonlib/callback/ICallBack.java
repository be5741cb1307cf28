/*
 * Single result callback; code is CALLBACK_OK (0) or CALLBACK_FAIL (-1), and msg and result may be
 * null.
 */
package com.lanvalor.xhcommonlib.callback;

import androidx.annotation.Nullable;

public interface ICallBack {

    int CALLBACK_OK = 0;

    int CALLBACK_FAIL = -1;

    void onCallBack(int code, @Nullable String msg,@Nullable Object result);
}
