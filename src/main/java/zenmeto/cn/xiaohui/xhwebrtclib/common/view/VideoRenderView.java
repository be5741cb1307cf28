/*
 * Wraps a video renderer, an avatar image with its background and a content frame, all inflated
 * from one layout. Unless the circle flag is cleared, it clips every child's drawing to a slightly
 * inset rounded rectangle. Each constructor runs initView, so the public view fields are filled as
 * soon as the view exists. Visibility changes are also passed to the renderer, and changeSize
 * fixes the renderer's surface buffer size from dp values.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zenmeto.cn.xhwebrtclib.R;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.widget.XhSurfaceViewRenderer;

public class VideoRenderView extends FrameLayout {


  public XhSurfaceViewRenderer videoView;

  public FrameLayout flContent;

  public ImageView avatarView;
  public ImageView avatarViewBackground;

  /**
   * Read on every dispatchDraw and true by default, so clipping is on unless setCircle(false) is
   * called. setCircle does not invalidate, so a change shows only on the next redraw.
   */
  private boolean circle = true;

  public VideoRenderView(Context context) {
    super(context);
    initView(context);
  }

  public VideoRenderView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public VideoRenderView(Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public void initView(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Attaching to this view makes the layout's children its own children. The lookups below
    // return null for any id the layout lacks.
    inflater.inflate(R.layout.layout_render_view, this, true);
    videoView = findViewById(R.id.videoRender);
    avatarView = findViewById(R.id.avatarImage);
    avatarViewBackground = findViewById(R.id.avatarBackground);
    flContent = findViewById(R.id.flContent);
  }

  public void setCircle(boolean circle) {
    this.circle = circle;
  }

  public void changeSize(int width, int height) {
    int widthPx = (int) DeviceUtils.dpToPixel(videoView.getContext(), width);
    int heightPx = (int) DeviceUtils.dpToPixel(videoView.getContext(), height);
    // This sets the surface buffer size in pixels, not the view's layout size.
    videoView.getHolder().setFixedSize(widthPx, heightPx);
    videoView.invalidate();
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);

    videoView.setVisibility(visibility);

  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    if (circle) {
      //将绘制区域裁剪为圆角矩形
      Path path = new Path();
      // The rectangle is inset by one pixel on each side and uses a corner radius of 2 pixels,
      // from the measured size. For example, a 200x100 view clips to the rectangle from (1,1) to
      // (199,99).
      path.addRoundRect(new RectF(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1), 2, 2, Path.Direction.CW);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        canvas.clipPath(path);
      } else {
        canvas.clipPath(path, Region.Op.REPLACE);
      }
    }
    super.dispatchDraw(canvas); //进行子控件绘制
  }
}
