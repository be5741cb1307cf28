/*
 * Wraps the base media manager, logging each camera operation before delegating, and passes true
 * as the second base constructor argument. Two methods add behavior: setting a capture container
 * and the parameterless startCapture.
 */
package zenmeto.cn.xiaohui.janus.sdk.media;

import android.content.Context;
import android.view.ViewGroup;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.media.BaseMediaManager;

public class MediaManager extends BaseMediaManager {
    private static final String TAG = "VideoCall>>MediaManager";

    public MediaManager(Context context) {
        super(context,true);
    }


    @Override
    public void setMyCameraCaptureViewContainer(ViewGroup container) {
        LogUtils.i(TAG,"set my camera. container="+container);
        // A null container is ignored entirely, so the previous container stays and nothing is
        // rendered.
        if(container != null) {
            super.setMyCameraCaptureViewContainer(container);
            // After the base class stores the container, the local preview is rendered into it on
            // the main thread.
            renderToLocalViewOnMainThread(container, true);
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frames) {
        LogUtils.i(TAG,"change capture format. width="+width+"，height="+height+",frames="+frames);
        super.changeCaptureFormat(width, height, frames);
    }

    @Override
    public void switchCamera(ICallback<String> callback) {
        LogUtils.i(TAG,"switch camera !!!");
        super.switchCamera(callback);
    }

    public void startCapture() {
        LogUtils.i(TAG," start capture !!!");
        // Reuses the base class's current video width, height and frame rate, so any
        // changeCaptureFormat call made earlier applies here.
        startCapture(getVideoWidth(), getVideoHeight(), getVideoFrames());
    }

    @Override
    public void setCameraOpenState(boolean cameraOpenState) {
        LogUtils.i(TAG," set camera state. state="+cameraOpenState);
        super.setCameraOpenState(cameraOpenState);
    }

    @Override
    public void stopCapture() {
        LogUtils.i(TAG," stop capture !!!");
        super.stopCapture();
    }

    @Override
    public void dispose() {
        LogUtils.i(TAG," dispose camera !!!");
        super.dispose();

    }
}
