/*
 * Same compound view as VideoRenderBigView, inflated from layout_video_render_view, which also
 * keeps the renderer's own visibility in step with its own.
 */
package zenmeto.cn.xiaohui.videomeeting.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zenmeto.cn.xiaohui.videomeeting.R;

import org.webrtc.SurfaceViewRenderer;

public class VideoRenderView extends LinearLayout {

    public SurfaceViewRenderer videoView;
    public ImageView avatarView;
    public ImageView avatarViewBackground;
    public FrameLayout flContent;

    /**
     * Each constructor inflates the layout right after super, so videoView and the other fields
     * are set before any caller can use them.
     */
    public VideoRenderView(Context context) {
        super(context);
        initView(context);
    }

    public VideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is where the findViewById calls below look.
        LayoutInflater.from(context).inflate(R.layout.layout_video_render_view, this, true);
        videoView = findViewById(R.id.videoRender);
        avatarView = findViewById(R.id.avatarImage);
        avatarViewBackground = findViewById(R.id.avatarBackground);
        flContent = findViewById(R.id.flContent);
    }

    /**
     * Copies the same value to videoView, so hiding this view also hides the SurfaceViewRenderer
     * itself; videoView must already be set by initView.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.videoView.setVisibility(visibility);
    }
}
