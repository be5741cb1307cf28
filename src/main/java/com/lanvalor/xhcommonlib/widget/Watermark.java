/*
 * Overlays an activity, or a given ViewGroup, with a full-size FrameLayout whose background draws
 * a repeated, rotated line of text. One shared instance holds text, colour and rotation from the
 * chained setters. Each show variant copies what it needs, from those fields or from its
 * arguments, into a new WatermarkDrawable, tags the overlay with R.id.layout_water_mark, and adds
 * it as the group's last child. hideWaterMark, resumeWaterMark and replaceWaterMark find the
 * overlay by that id, while hide removes a child by position. Each show call adds another overlay,
 * so two calls stack two.
 */
package com.lanvalor.xhcommonlib.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

public class Watermark {
    private static Watermark sInstance;
    private String mText = "";
    private int mTextColor = 0xAEAEAEAE;
    private float mTextSize = 18.0F;
    /**
     * Negative degrees turn the text counter-clockwise.
     */
    private float mRotation = -40.0F;
    private int mXInterval = 10;
    private int mYInterval = 10;

    private Watermark() {
    }

    /**
     * Lazily creates the shared instance on first use. The setters return it so calls can be
     * chained.
     */
    public static Watermark getInstance() {
        if(sInstance == null) {
            synchronized(Watermark.class) {
                if(sInstance == null) {
                    sInstance = new Watermark();
                }
            }
        }

        return sInstance;
    }

    public Watermark setText(String text) {
        mText = text;
        return sInstance;
    }

    public Watermark setTextColor(int color) {
        mTextColor = color;
        return sInstance;
    }

    public Watermark setTextSize(float size) {
        mTextSize = size;
        return sInstance;
    }

    public Watermark setRotation(float degrees) {
        mRotation = degrees;
        return sInstance;
    }

    public void show(Activity activity) {
        // Draws the text last passed to setText.
        this.show(activity, mText);
    }

    /**
     * Text is fixed at 48 sp here. This variant, like every variant without interval arguments,
     * leaves the drawable's intervals at 0, so rows and copies get no extra gap.
     */
    public void show(Activity activity, String mText) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = mTextColor;
        drawable.mTextSize = DensityUtils.sp2px(activity, 48f);
        drawable.mRotation = mRotation;
        // The overlay joins the window's content frame after the activity's layout, so it draws on
        // top.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout layout = new FrameLayout(activity);
        // MATCH_PARENT both ways, so the overlay fills its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    public void show(Activity activity, ViewGroup viewGroup, String mText, int textColor, int rotation, int textSize) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = textColor;
        drawable.mTextSize = DensityUtils.sp2px(activity, textSize);
        drawable.mRotation = rotation;
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    public void show(Activity activity, ViewGroup viewGroup, String mText, int textColor, int rotation, int textSize, int xInterval, int yInterval) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = textColor;
        drawable.mTextSize = DensityUtils.sp2px(activity, textSize);
        drawable.mRotation = rotation;
        drawable.mXInterval = xInterval;
        drawable.mYInterval = yInterval;
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    /**
     * The top margin, in pixels, shifts the overlay down and leaves that strip above it uncovered.
     */
    public void show(Activity activity, ViewGroup viewGroup, String mText, int textColor, int rotation, int textSize, int top) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = textColor;
        drawable.mTextSize = DensityUtils.sp2px(activity, textSize);
        drawable.mRotation = rotation;
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, top, 0, 0);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    public void show(Activity activity, ViewGroup viewGroup, String mText, int textColor, int rotation, int textSize, int top, int xInterval, int yInterval) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = textColor;
        drawable.mTextSize = DensityUtils.sp2px(activity, textSize);
        drawable.mRotation = rotation;
        drawable.mXInterval = xInterval;
        drawable.mYInterval = yInterval;
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, top, 0, 0);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    public void show(Activity activity, String mText, int textColor, int rotation, int textSize) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = textColor;
        drawable.mTextSize = DensityUtils.sp2px(activity, textSize);
        drawable.mRotation = rotation;
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    public void show(Activity activity, ViewGroup viewGroup, String mText) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = activity.getResources().getColor(R.color.alpha_20_333333);
        drawable.mTextSize = DensityUtils.sp2px(activity, 14f);
        drawable.mRotation = mRotation;
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setBackground(drawable);
        layout.setId(R.id.layout_water_mark);
        viewGroup.addView(layout);
    }

    public void hideWaterMark(ViewGroup viewGroup) {
        // Acts only on the first view found with the overlay id, so with stacked overlays only one
        // is hidden. If no overlay exists, nothing happens.
        View waterMark = viewGroup.findViewById(R.id.layout_water_mark);
        if(waterMark != null) {
            waterMark.setVisibility(View.GONE);
        }
    }

    public void resumeWaterMark(ViewGroup viewGroup) {
        View waterMark = viewGroup.findViewById(R.id.layout_water_mark);
        if(waterMark != null) {
            waterMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the existing overlay's drawable for new 10 sp text and shows it again. If there is no
     * overlay, nothing is added.
     */
    public void replaceWaterMark(Activity activity, ViewGroup viewGroup, String mText) {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = mText;
        drawable.mTextColor = activity.getResources().getColor(R.color.alpha_20_333333);
        drawable.mTextSize = DensityUtils.sp2px(activity, 10f);
        drawable.mRotation = mRotation;
        View waterMark = viewGroup.findViewById(R.id.layout_water_mark);
        if(waterMark != null) {
            waterMark.setBackground(drawable);
            waterMark.setVisibility(View.VISIBLE);
        }
    }

    public void hide(ViewGroup viewGroup) {
        ViewGroup contentView = viewGroup;
        // Removes by position, not by id: the child at index 1, and only when the group has two or
        // more children. For example, this is the overlay when it was added after a single layout
        // child.
        if(contentView.getChildCount() > 1) {
            contentView.removeViewAt(1);
        }

    }

    /**
     * The show methods fill these fields before the drawable is attached. mXInterval and
     * mYInterval default to 0 when a variant does not set them.
     */
    private class WatermarkDrawable extends Drawable {
        private Paint mPaint = new Paint();
        private String mText;
        private int mTextColor;
        private float mTextSize;
        private float mRotation;
        private int mXInterval;
        private int mYInterval;

        private WatermarkDrawable() {
        }

        /**
         * Alpha and colour filters are ignored, so transparency comes only from the alpha in
         * mTextColor.
         */
        public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        }

        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        public int getOpacity() {
            // TRANSLUCENT tells the framework that the views beneath still show through.
            return PixelFormat.TRANSLUCENT;
        }

        public void draw(@NonNull Canvas canvas) {
            Rect rect = this.getBounds();
            // Right and bottom serve as the size because a View gives its background bounds
            // starting at 0,0.
            int width = rect.right;
            int height = rect.bottom;
            // Diagonal length, for example 500 for a 300 x 400 view. Rows run up to it so the grid
            // still covers the view after rotation.
            int length = (int) Math.sqrt((double) (width * width + height * height));
            this.mPaint.setColor(this.mTextColor);
            this.mPaint.setTextSize(this.mTextSize);
            this.mPaint.setAntiAlias(true);
            float textWidth = this.mPaint.measureText(this.mText);
            // Guards the inner loop, which advances x by textWidth*2 + mXInterval and would never
            // end with a step of zero or less.
            if (textWidth * 2 + mXInterval <= 0) {
                return;
            }
            // The rotation is about the canvas origin, the top-left corner, which is why each row
            // starts at x = -width.
            canvas.rotate(this.mRotation);
            // i counts rows so every other row starts textWidth further right. Rows sit at
            // length/10, then step by length/10 + mYInterval, for example 50, 110, 170 for length
            // 500 and interval 10.
            int i = 0;

            // 逐行绘制，奇偶行错开半个间距
            for (int y = length / 10; y <= length; y += length / 10 + mYInterval) {
                for (float x = (float) (-width) + (float) (i++ % 2) * textWidth; x < (float) width; x += (textWidth*2) + mXInterval) {
                    canvas.drawText(this.mText, x, (float) y, this.mPaint);
                }
            }

            canvas.save();
            canvas.restore();
        }
    }
}
