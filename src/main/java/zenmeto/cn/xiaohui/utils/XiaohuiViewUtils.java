/*
 * Static view helpers in a class that cannot be instantiated. They cache child lookups in a view's
 * tag, find the Activity behind a view or context, and grow or reset a view's tap area through its
 * parent's TouchDelegate. Bulk setters for listeners, visibility, width and margins return on null
 * or empty input and skip null views. Text width is measured with a fresh TextPaint.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintContextWrapper;

import java.util.List;

public class XiaohuiViewUtils {

    /**
     * Throwing here also blocks creation through reflection.
     */
    private XiaohuiViewUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The view's tag holds a SparseArray cache keyed by id, so the tag must not be used for
     * anything else, or the cast fails. The first call per id runs findViewById; later calls reuse
     * the result. A child that is not found is stored as null, so it is looked up again each time.
     */
    public static <T extends View> T findById(View view, @IdRes int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }

    @Nullable
    public static Activity getViewActivity(View view) {
        if (view == null) {
            return null;
        }

        // Only one TintContextWrapper layer is unwrapped; any other wrapper gives null, so
        // getContextActivity is the option for nested wrappers.
        if (view.getContext() instanceof Activity){
            return (Activity) view.getContext();
        }else if (view.getContext() instanceof TintContextWrapper){
            return (Activity) ((TintContextWrapper)view.getContext()).getBaseContext();
        }
        return null;
    }

    @Nullable
    public static Activity getContextActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Walks down base contexts until it reaches an Activity or a context that is not a
        // wrapper.
        while (context != null && !(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public static void requestApplyInsets(View view) {
        // Below Android M, this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.requestApplyInsets();
        }
    }

    /**
     * The work is posted to the parent so it runs after layout, when the hit rect is valid. Each
     * side grows by addition pixels; e.g. a 40x40 view at (10,10) with 20 gets an 80x80 area from
     * (-10,-10). A parent holds one delegate, so this replaces any earlier one, and the parent
     * must not be null.
     */
    public static void expandViewTouchDelegate(final View view, final int addition) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= addition;
                bounds.bottom += addition;
                bounds.left -= addition;
                bounds.right += addition;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }


    /**
     * An empty-rect delegate forwards no touches, which undoes expandViewTouchDelegate.
     */
    public static void restoreViewTouchDelegate(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bounds.setEmpty();
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * setClickable(false) must come after setOnClickListener, because setting a listener, even
     * null, makes the view clickable again.
     */
    public static void disableAndEmptyClickListener(View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view1 : views) {
            if (view1 != null) {
                view1.setOnClickListener(null);
                view1.setClickable(false);
            }
        }
    }

    public static void setClickListener(View.OnClickListener listener, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * setVisibility is called only when the value actually changes.
     */
    public static void setVisibility(int visibility, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setVisibility(int visibility, List<View> viewList) {
        if (viewList == null || viewList.size()== 0) {
            return;
        }

        for (View view : viewList) {
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setLayoutParamsWidth(int widthPixelSize, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                // Expects layout params to already exist; a view not yet given them would fail
                // here.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = widthPixelSize;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     *
     * @param orientation margin方向
     * @param pixelSize px单位
     * @param views 视图
     */
    public static void setLayoutParamsMargin(@MarginOrientation int orientation,int pixelSize,View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                // The params must be MarginLayoutParams. An unknown orientation returns from the
                // whole method at the first non-null view, so no view is changed.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                switch (orientation){
                    case MARGIN_LEFT:
                        layoutParams.leftMargin = pixelSize;
                        break;
                    case MARGIN_RIGHT:
                        layoutParams.rightMargin = pixelSize;
                        break;
                    case MARGIN_TOP:
                        layoutParams.topMargin = pixelSize;
                        break;
                    case MARGIN_BOTTOM:
                        layoutParams.bottomMargin = pixelSize;
                        break;
                    default:
                        return;
                }

                view.setLayoutParams(layoutParams);
            }
        }
    }

    public static final int MARGIN_LEFT = 0;
    public static final int MARGIN_RIGHT = 1;
    public static final int MARGIN_TOP = 2;
    public static final int MARGIN_BOTTOM = 3;
    @IntDef({MARGIN_LEFT,MARGIN_RIGHT,MARGIN_TOP,MARGIN_BOTTOM})
    public @interface MarginOrientation{}
    
    /**
     * Measures with a default TextPaint, so the typeface is the default one; textSize is in
     * pixels.
     */
    public static float getTextWidth(String lineStr,float textSize){
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(lineStr);
    }

}
