package zenmeto.cn.xiaohui.dev.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video surface that MediaControler plays, pauses and seeks; Android's VideoView does the
 * playing.
 */
public class SurfaceVideoView extends VideoView {

    public SurfaceVideoView(Context context) {
        super(context);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
