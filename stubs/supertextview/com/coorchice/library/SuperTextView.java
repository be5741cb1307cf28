// Stand-in for SuperTextView (com.coorchice.library), which no registry here serves: a TextView
// that also draws an image (a drawable, or one loaded from a URL through Glide) over its whole
// area, under its text.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class SuperTextView extends AppCompatTextView {
    private Drawable mDrawable;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The image to draw, or null for none. */
    public SuperTextView setDrawable(@Nullable Drawable drawable) {
        mDrawable = drawable;
        invalidate();
        return this;
    }

    /** The image drawn, or null. */
    @Nullable
    public Drawable getDrawable() {
        return mDrawable;
    }

    /** Fills the view's background with the colour. */
    public SuperTextView setSolid(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Loads the image at the URL and draws it; null or empty draws none. */
    public SuperTextView setUrlImage(@Nullable String url) {
        Glide.with(this).clear(this);
        if (url == null || url.isEmpty()) {
            return setDrawable(null);
        }
        Glide.with(this).load(url).into(new CustomViewTarget<SuperTextView, Drawable>(this) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                setDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                setDrawable(null);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                setDrawable(null);
            }
        });
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, getWidth(), getHeight());
            mDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
