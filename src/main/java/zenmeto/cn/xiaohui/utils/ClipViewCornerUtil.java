package zenmeto.cn.xiaohui.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of a view by clipping it to a rounded outline; the radius is in pixels.
 */
public class ClipViewCornerUtil {

    public static void clipViewCornerByDp(View view, int radius) {
        clip(view, radius, 0, 0);
    }

    /**
     * Rounds only the top corners.
     */
    public static void clipViewCornerTopByDp(View view, int radius) {
        clip(view, radius, 0, radius);
    }

    /**
     * Rounds only the bottom corners.
     */
    public static void clipViewCornerBottomByDp(View view, int radius) {
        clip(view, radius, -radius, 0);
    }

    /**
     * The outline is stretched past the view by the given amounts at its top and bottom, so the
     * corners there fall outside the view and stay square.
     */
    private static void clip(View view, int radius, int topExtra, int bottomExtra) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, topExtra, v.getWidth(), v.getHeight() + bottomExtra, radius);
            }
        });
        view.setClipToOutline(true);
    }
}
