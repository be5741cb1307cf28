// Stand-in for GuideView (com.binioter.guideview), which no registry here serves: a cover over
// the activity, darkened but for a rounded hole around the target view, with the components
// placed beside the target.
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder options;
    private Cover cover;

    Guide(GuideBuilder options) {
        this.options = options;
    }

    /**
     * In this stub the Back key is not handled, so it goes on to the activity while the guide
     * shows, unlike GuideView, whose guide takes Back and dismisses itself when auto-dismiss is
     * set.
     */
    public void show(Activity activity) {
        if (cover != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        cover = new Cover(activity, hole(decor));
        decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : options.components) {
            View view = component.getView(inflater);
            cover.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place(v, component, cover.hole));
        }
        if (options.listener != null) {
            options.listener.onShown();
        }
    }

    public void dismiss() {
        if (cover == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) cover.getParent();
        if (parent != null) {
            parent.removeView(cover);
        }
        cover = null;
        if (options.listener != null) {
            options.listener.onDismiss();
        }
    }

    /** The target's area in the decor view, with the padding around it. */
    private RectF hole(ViewGroup decor) {
        if (options.targetView == null) {
            return new RectF();
        }
        int[] target = new int[2];
        int[] origin = new int[2];
        options.targetView.getLocationInWindow(target);
        decor.getLocationInWindow(origin);
        float left = target[0] - origin[0] - options.highTargetPadding;
        float top = target[1] - origin[1] - options.highTargetPadding;
        return new RectF(left, top,
                left + options.targetView.getWidth() + 2 * options.highTargetPadding,
                top + options.targetView.getHeight() + 2 * options.highTargetPadding);
    }

    /** Puts a component's view on its anchor side of the hole, lined up by its fit position. */
    private static void place(View view, Component component, RectF hole) {
        float density = view.getResources().getDisplayMetrics().density;
        int width = view.getWidth();
        int height = view.getHeight();
        float x;
        float y;
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
                x = hole.left - width;
                y = along(component.getFitPosition(), hole.top, hole.bottom, height);
                break;
            case Component.ANCHOR_TOP:
                x = along(component.getFitPosition(), hole.left, hole.right, width);
                y = hole.top - height;
                break;
            case Component.ANCHOR_RIGHT:
                x = hole.right;
                y = along(component.getFitPosition(), hole.top, hole.bottom, height);
                break;
            case Component.ANCHOR_BOTTOM:
                x = along(component.getFitPosition(), hole.left, hole.right, width);
                y = hole.bottom;
                break;
            default:
                x = hole.centerX() - width / 2f;
                y = hole.centerY() - height / 2f;
                break;
        }
        view.setX(x + component.getXOffset() * density);
        view.setY(y + component.getYOffset() * density);
    }

    private static float along(int fit, float from, float to, int size) {
        if (fit == Component.FIT_END) {
            return to - size;
        } else if (fit == Component.FIT_CENTER) {
            return (from + to - size) / 2f;
        }
        return from;
    }

    /** The dark cover with its hole. */
    private class Cover extends FrameLayout {
        final RectF hole;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        Cover(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            setWillNotDraw(false);
            paint.setColor(Color.argb(options.alpha, 0, 0, 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(hole, options.highTargetCorner, options.highTargetCorner, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean onTarget = hole.contains(event.getX(), event.getY());
            // In this stub a vertical swipe is not told apart from a tap, unlike GuideView, which
            // tells its slide listener of a swipe up or down before auto-dismissing.
            if (event.getAction() == MotionEvent.ACTION_UP && options.autoDismiss) {
                dismiss();
            }
            return !(options.outsideTouchable || options.overlayTarget && onTarget);
        }
    }
}
