// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): a request's answer.
package com.qihoo360.replugin.sdk.net;

import android.os.Bundle;

public interface IResponseListener<T> {
    void onSuccess(T response);

    void onError(int errorCode, int requestCode, String errMsg, Bundle headers);
}
