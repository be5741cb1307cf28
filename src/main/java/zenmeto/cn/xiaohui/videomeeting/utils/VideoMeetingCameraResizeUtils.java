/*
 * Resizes a video view so it fits inside its container at the video's aspect ratio, filling
 * whichever dimension is the limit. The available area is the container's measured size, capped at
 * the app screen size. The first overload takes the ratio from a frame size and rotation and only
 * rewrites the layout params. The second takes the ratio from the view's current measured size and
 * also requests a layout.
 */
package zenmeto.cn.xiaohui.videomeeting.utils;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import zenmeto.cn.xiaohui.log.LogUtils;

public class VideoMeetingCameraResizeUtils {

    public static void setCameraSize(int width,int height,int rotation,View session,ViewGroup sessionContainer)  {
        ViewGroup.LayoutParams params = session.getLayoutParams();
        // Measured sizes are 0 before the first layout pass, which is why the next check exists.
        int mOriginWidth = Math.min(sessionContainer.getMeasuredWidth(), ScreenUtils.getAppScreenWidth());
        int mOriginHeight = Math.min(sessionContainer.getMeasuredHeight(), ScreenUtils.getAppScreenHeight());
        // Fallback area of 96x128 dp when the container has not been measured yet.
        if (mOriginHeight == 0 || mOriginWidth == 0) {
            mOriginWidth = SizeUtils.dp2px(96);
            mOriginHeight = SizeUtils.dp2px(128);
        }
        float viewRatio = mOriginWidth / (float) mOriginHeight;
        // Stays 1.0, a square fit, for any rotation other than 0, 90, 180 or 270.
        float videoRatio = 1.0f;
        // 计算宽高比
        if (rotation == 0 || rotation == 180) {
            videoRatio = width / (float) height;
        } else if (rotation == 90 || rotation == 270){
            // 旋转后视频的高度对应显示视图的宽度，所以要用视频的高度除以视频的宽度才能得到相应的横竖比
            videoRatio = height / (float) width;
        }
        // Example: a 1080x1920 area gives viewRatio 0.5625, and a 1280x720 frame at rotation 0
        // gives 1.778. That is not smaller, so width is 1080 and height is 1080/1.778 = 607. At
        // rotation 90 the ratio becomes 0.5625, equal to viewRatio, so the view gets the full
        // 1080x1920.
        if (videoRatio < viewRatio) {
            // 按照父窗口高度适应
            params.width = (int) (mOriginHeight * videoRatio);
            params.height = mOriginHeight;
        } else {
            params.width = mOriginWidth;
            params.height = (int) (mOriginWidth / videoRatio);
        }
        // Unlike the other overload, this one never calls requestLayout, so the new params are
        // applied by the next layout pass.
        LogUtils.i("xhmeeting","LocalCameraRenderView onFrameResolutionChanged...params.width : " + params.width + "  params.height : " + params.height);
    }

    /**
     * This overload has no zero-size fallback. It refits the view's present shape into the
     * container.
     */
    public static void setCameraSize(View session,ViewGroup sessionContainer)  {
        ViewGroup.LayoutParams params = session.getLayoutParams();
        int mOriginWidth = Math.min(sessionContainer.getMeasuredWidth(), ScreenUtils.getAppScreenWidth());
        int mOriginHeight = Math.min(sessionContainer.getMeasuredHeight(), ScreenUtils.getAppScreenHeight());
        float viewRatio = mOriginWidth / (float) mOriginHeight;
        float videoRatio = session.getMeasuredWidth() / (float) session.getMeasuredHeight();
        if (videoRatio < viewRatio) {
            // 按照父窗口高度适应
            params.width = (int) (mOriginHeight * videoRatio);
            params.height = mOriginHeight;
        } else {
            params.width = mOriginWidth;
            params.height = (int) (mOriginWidth / videoRatio);
        }
        session.requestLayout();
    }

}
