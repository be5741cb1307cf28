/*
 * Subclasses the WebRTC SurfaceViewRenderer without changing how it renders. Every override calls
 * the superclass first and then writes a verbose log line ending in the view's toString, so output
 * from several renderers can be told apart. The logged callbacks cover frame delivery, resolution
 * changes, surface lifecycle, window attachment and focus, and measure and layout.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import zenmeto.cn.xiaohui.log.LogUtils;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public class XhSurfaceViewRenderer extends SurfaceViewRenderer {

	private static final String TAG = "VideoCall>>Render";

	/**
	 * This constructor is for creating the view in code; the two-argument one is used when the
	 * view is inflated from a layout.
	 */
	public XhSurfaceViewRenderer(Context context) {
		super(context);
	}

	public XhSurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFirstFrameRendered() {
		super.onFirstFrameRendered();
		LogUtils.v(TAG, "onFirstFrameRendered:" + this);
	}

	@Override
	public void onFrame(VideoFrame frame) {
		// This runs for every frame received, so the log line repeats at the video frame rate. The
		// widths and heights are taken after the frame's rotation is applied.
		super.onFrame(frame);
		LogUtils.v(TAG, "onFrame---width:" + frame.getRotatedWidth() + "---height:" + frame.getRotatedHeight() + "\n" + this);
	}

	@Override
	public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
		// WebRTC gives rotation in degrees, one of 0, 90, 180 or 270.
		super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
		LogUtils.v(TAG, "onFrameResolutionChanged---width:" + videoWidth + "---heigh:" + videoHeight + "---rotation:" + rotation + "\n" + this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		LogUtils.v(TAG, "surfaceCreated:" + holder + "\n" + this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Width and height here are the surface's size in pixels, not the video's size.
		super.surfaceChanged(holder, format, width, height);
		LogUtils.v(TAG, "surfaceChanged:" + holder + "---width:" + width + "---height:" + height + "\n" + this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		LogUtils.v(TAG, "surfaceDestroyed:" + holder + "\n" + this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view's toString is appended so lifecycle lines can be matched to one renderer
		// instance.
		LogUtils.v(TAG, "onAttachedToWindow\n" + this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		LogUtils.v(TAG, "onWindowFocusChanged:" + hasWindowFocus + "\n" + this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		LogUtils.v(TAG, "onLayout---left:" + left + "---top:" + top + "---right:" + right + "---bottom:" + bottom + "\n" + this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measure specs are logged as packed ints that combine mode and size, not as pixel values.
		LogUtils.v(TAG, "onMeasure---widthSpec:" + widthMeasureSpec + "---heightSpec:" + heightMeasureSpec+ "\n" + this);
	}
}
