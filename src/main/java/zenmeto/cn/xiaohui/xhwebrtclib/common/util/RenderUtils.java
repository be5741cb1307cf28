/*
 * Shows the video tracks of a MediaStream in the XhSurfaceViewRenderer found in a given layout.
 * The public method posts the work to the UI thread, where view changes belong. The private method
 * then resets the renderer and sets its scaling, size, frame reduction and hardware scaling.
 * Finally it attaches each non-null video track as a sink.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import zenmeto.cn.xhwebrtclib.R;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.widget.XhSurfaceViewRenderer;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.VideoTrack;

public class RenderUtils {

    private static final String TAG = "VideoCall>>RenderUtils";

    public static void renderVideoStreamOnMainThread(EglBase.Context eglContext, MediaStream remoteStream, ViewGroup layout) {
        HandlerThreadUtils.runOnUIThread(() -> {
            renderVideoStream(eglContext, remoteStream, layout);
        });
    }

    private static void renderVideoStream(EglBase.Context eglContext, MediaStream remoteStream, ViewGroup layout) {
        // A null stream or null track list returns early and leaves the view as it was.
        if(remoteStream == null || remoteStream.videoTracks == null) {
            return;
        }
        XhSurfaceViewRenderer localSurfaceView = layout.findViewById(R.id.videoRender);
        // Releasing before init lets the same view be bound again to a new EGL context and stream
        // on repeated calls.
        localSurfaceView.release();
        localSurfaceView.init(eglContext, null);
        localSurfaceView.setScalingType(
                RendererCommon.ScalingType.SCALE_ASPECT_FILL,RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        localSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // 降低帧率，提高性能
        localSurfaceView.setFpsReduction(16);

        //设置硬件缩放
        localSurfaceView.setEnableHardwareScaler(true);

        int size = remoteStream.videoTracks.size();
        for(int i = 0; i < size; i ++) {
            VideoTrack track = remoteStream.videoTracks.get(i);
            if(track != null) {
                // Each track is enabled before the renderer is added as its sink. Every track in
                // the stream feeds this one renderer.
                track.setEnabled(true);
                track.addSink(localSurfaceView);
            }
        }
    }
}
