/*
 * Static view helpers: a child lookup cached in the parent's tag, finding the Activity behind a
 * view or context, enlarging or clearing a view's touch area through its parent, and batch setters
 * for listeners, visibility, width and margins. The batch setters skip null views and do nothing
 * for null or empty input. A text-width measure is also included.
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

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TintContextWrapper;

import java.util.List;

public class CommonViewUtils {

    public static final int MARGIN_LEFT = 0;
    public static final int MARGIN_RIGHT = 1;
    public static final int MARGIN_TOP = 2;
    public static final int MARGIN_BOTTOM = 3;


    private CommonViewUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Caches lookups in a SparseArray stored as the view's tag, so the tag must be null or such an
     * array, or the cast fails. A lookup that finds nothing stores null and is searched again on
     * the next call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int viewId) {
        SparseArray<View> viewHolder;
        if (view.getTag() == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        } else {
            viewHolder = (SparseArray<View>) view.getTag();
        }

        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }

 @Nullable
    public static Activity getViewActivity(View view) {
        if (view == null) {
            return null;
        }
        if (view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        }
        // Unwraps the base context until an Activity is found, or returns null.
        if (view.getContext() instanceof TintContextWrapper) {
            return getContextActivity(((TintContextWrapper)view.getContext()).getBaseContext());
        }
        return null;
    }
    @Nullable
    public static Activity getContextActivity(Context context) {
        if (context == null) {
            return null;
        }
        while (true) {
            if (context instanceof Activity) {
                break;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context == null) {
                    break;
                }
            } else {
                context = null;
                break;
            }
        }
        return (Activity) context;
    }

    public static void requestApplyInsets(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.requestApplyInsets();
        }
    }

    /**
     * The parent must be a View when this is called. The work is posted to the parent so the hit
     * rect is read after layout.
     */
    public static void expandViewTouchDelegate(final View view, final int addition) {
            ((View) view.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    view.getHitRect(bounds);
                    // Example: a hit rect (0,0,40,40) with addition 10 becomes (-10,-10,50,50). A
                    // parent holds one TouchDelegate, so this replaces any delegate already set
                    // there.
                    bounds.top -= addition;
                    bounds.bottom += addition;
                    bounds.left -= addition;
                    bounds.right += addition;
                    TouchDelegate touchDelegate = new TouchDelegate(
                            bounds, view);
                    if (View.class.isInstance(view.getParent())) {
                        ((View) view.getParent())
                                .setTouchDelegate(touchDelegate);
                    }
                }
            });
    }
    public static void restoreViewTouchDelegate(View view) {
            ((View) view.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    // An empty rect contains no point, so the new delegate never forwards touches,
                    // which takes away any enlarged area set earlier.
                    Rect bounds = new Rect();
                    bounds.setEmpty();
                    TouchDelegate touchDelegate = new TouchDelegate(
                            bounds, view);
                    if (View.class.isInstance(view.getParent())) {
                        ((View) view.getParent())
                                .setTouchDelegate(touchDelegate);
                    }
                }
            });
    }

    public static void disableAndEmptyClickListener(@Nullable View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View itemView : views) {
            if (itemView == null) {
                continue;
            }
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }
    }
    public static void setClickListener(@Nullable View.OnClickListener listener, @Nullable View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View itemView : views) {
            if (itemView == null) {
                continue;
            }
            itemView.setOnClickListener(listener);
        }
    }

    public static void setVisibility(int visibility, @Nullable View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View itemView : views) {
            // Views already at the requested visibility are skipped rather than set again.
            if (itemView == null || itemView.getVisibility() == visibility) {
                continue;
            }
            itemView.setVisibility(visibility);
        }
    }

    public static void setVisibility(int visibility, @Nullable List<View> views) {
        if (views == null || views.size() == 0) {
            return;
        }
        for (View itemView : views) {
            if (itemView == null || itemView.getVisibility() == visibility) {
                continue;
            }
            itemView.setVisibility(visibility);
        }
    }

    public static void setLayoutParamsWidth(int widthPixelSize, @Nullable View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View itemView : views) {
            if (itemView == null) {
                continue;
            }
            // Each view must already have layout params; only the width is replaced, then
            // reapplied so the change takes effect.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = widthPixelSize;
            itemView.setLayoutParams(layoutParams);
        }
    }

    public static void setLayoutParamsMargin(@MarginOrientation int orientation, int pixelSize, @Nullable View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View itemView : views) {
            if (itemView == null) {
                continue;
            }
            // Each view's params must be MarginLayoutParams for this cast.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            switch (orientation) {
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
                    // An orientation outside the four constants returns from the whole method, so
                    // the remaining views are left unchanged.
                    return;

            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Measures with a fresh TextPaint that has only the size set, so the default typeface applies;
     * textSize is in pixels.
     */
    public static float getTextWidth(String text,float textSize){
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }


    @IntDef(value = {MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP, MARGIN_BOTTOM})
    public @interface MarginOrientation {

    }
}
