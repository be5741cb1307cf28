package zenmeto.cn.xiaohui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives an activity its swipe-back layout: call onActivityCreate from onCreate and onPostCreate
 * from onPostCreate.
 */
public class CustomSwipeBackActivityHelper {

    private final Activity activity;
    private CustomSwipeBackLayout swipeBackLayout;
    private Drawable windowBackground;

    public CustomSwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The window turns transparent, so the activity below shows while this one is swiped away;
     * its background moves to the content.
     */
    public void onActivityCreate() {
        windowBackground = activity.getWindow().getDecorView().getBackground();
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new CustomSwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity, windowBackground);
    }

    public View findViewById(int id) {
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public CustomSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
