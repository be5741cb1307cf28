/*
 * Turns the end of a screen-capture MediaProjection session into an error on the supplied
 * ICallback, with code -99 and a fixed message; a null callback is ignored.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.media.projection.MediaProjection;

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;

public class MediaProjectionCallback extends MediaProjection.Callback {

    private ICallback callBack;

    public MediaProjectionCallback(ICallback callBack){
        this.callBack=callBack;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(callBack !=null) {
            callBack.onError(-99, "the MediaProjection session is no longer valid.");
        }
    }
}
