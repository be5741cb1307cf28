/*
 * Computes an on-screen position for a popup next to an anchor view, returning an array of x, y
 * and a direction flag (0 means shown above, 1 below). Both variants measure the content at its
 * natural size, place it below the anchor unless the space under the anchor is smaller than the
 * popup height, and right-align it to the screen; the second variant adds a vertical gap, an
 * optional fixed left x and a right margin.
 */
package zenmeto.com.xhbizlib.utils;

import android.view.View;

import com.lanvalor.xhcommonlib.utils.DensityUtils;

public class PopupWindowUtil {
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[3];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = DensityUtils.getDisplayHeight(anchorView.getContext());
        final int screenWidth = DensityUtils.getDisplayWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);

        // 计算需要的横坐标width
        windowPos[0] = screenWidth - windowWidth;
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        //0向上弹出，1 向下
        windowPos[2] = isNeedShowUp ? 0 : 1;
        return windowPos;
    }

    /**
     * A leftFixX of 0 means "not set", so x = 0 cannot be pinned; offsetY moves the popup away
     * from the anchor whichever way it opens, e.g. an upward 300-pixel popup above an anchor at
     * 1700 with offsetY 10 lands at 1390.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView, int offsetY,int leftFixX,int rightFix) {
        final int windowPos[] = new int[3];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = DensityUtils.getDisplayHeight(anchorView.getContext());
        final int screenWidth = DensityUtils.getDisplayWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);

        // 计算需要的横坐标width
        if(leftFixX!=0){
            windowPos[0] =leftFixX;
        }else {
            windowPos[0] = screenWidth - windowWidth - rightFix;
        }
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight-offsetY;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight+offsetY;
        }
        //0向上弹出，1 向下
        windowPos[2] = isNeedShowUp ? 0 : 1;
        return windowPos;
    }
}
