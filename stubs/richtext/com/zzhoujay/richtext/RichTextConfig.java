// Stand-in for RichText (com.zzhoujay.richtext): how a text is to be shown, then into(textView)
// shows it.
package com.zzhoujay.richtext;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.atomic.AtomicInteger;

public class RichTextConfig {
    public interface DrawableGetter {
        Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView);
    }

    public interface LinkFixCallback {
        void fix(LinkHolder holder);
    }

    public interface OnUrlClickListener {
        /** True when the tap was handled. */
        boolean urlClicked(String url);
    }

    public interface Callback {
        /** Called once the text is shown and all its images are loaded (or failed). */
        void done(boolean imageLoadDone);
    }

    private final String source;
    /**
     * Kept but never read: fit() sizes every image the same way whatever the scale type, while
     * RichText scales each image by it.
     */
    private ImageHolder.ScaleType scaleType = ImageHolder.ScaleType.fit_center;
    private int width;
    private int height;
    private boolean resetSize;
    private boolean autoFix = true;
    private boolean clickable;
    private boolean sync;
    private DrawableGetter placeHolder;
    private LinkFixCallback linkFix;
    private OnUrlClickListener urlClick;
    private Callback done;

    RichTextConfig(String source) {
        this.source = source == null ? "" : source;
    }

    public RichTextConfig scaleType(ImageHolder.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** The size of every image, in pixels. */
    public RichTextConfig size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Whether loaded images are fitted into the size given by size(). */
    public RichTextConfig resetSize(boolean resetSize) {
        this.resetSize = resetSize;
        return this;
    }

    /** Whether images without a size are made as wide as the TextView. */
    public RichTextConfig autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    /** Whether links can be tapped. */
    public RichTextConfig clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Whether the text is laid out at once, on the calling thread; else on the main thread later. */
    public RichTextConfig sync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public RichTextConfig placeHolder(DrawableGetter placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public RichTextConfig linkFix(LinkFixCallback linkFix) {
        this.linkFix = linkFix;
        return this;
    }

    public RichTextConfig urlClick(OnUrlClickListener urlClick) {
        this.urlClick = urlClick;
        return this;
    }

    public RichTextConfig done(Callback done) {
        this.done = done;
        return this;
    }

    public void into(TextView textView) {
        if (sync) {
            show(textView);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(textView));
        }
    }

    private void show(TextView textView) {
        AtomicInteger pending = new AtomicInteger(1);
        Spanned html = Html.fromHtml(source, imageSource -> {
            LevelListDrawable image = new LevelListDrawable();
            ImageHolder holder = new ImageHolder(imageSource);
            Drawable first = placeHolder != null ? placeHolder.getDrawable(holder, this, textView) : null;
            if (first != null) {
                image.addLevel(0, 0, first);
                fit(image, first.getIntrinsicWidth(), first.getIntrinsicHeight(), textView);
            }
            pending.incrementAndGet();
            Glide.with(textView).load(imageSource).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    image.addLevel(1, 1, resource);
                    image.setLevel(1);
                    fit(image, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), textView);
                    textView.setText(textView.getText());
                    finished(pending);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    finished(pending);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return image;
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            LinkHolder link = new LinkHolder(span.getURL());
            if (linkFix != null) {
                linkFix.fix(link);
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (urlClick == null || !urlClick.urlClicked(link.getUrl())) {
                        span.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    paint.setColor(link.getColor());
                    paint.setUnderlineText(link.isUnderLine());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        finished(pending);
    }

    private void finished(AtomicInteger pending) {
        if (pending.decrementAndGet() == 0 && done != null) {
            done.done(true);
        }
    }

    /** Bounds of an image: fitted into the given size, as wide as the view, or its own. */
    private void fit(Drawable image, int imageWidth, int imageHeight, TextView textView) {
        Rect bounds;
        if (resetSize && width > 0 && height > 0) {
            if (imageWidth <= 0 || imageHeight <= 0) {
                bounds = new Rect(0, 0, width, height);
            } else {
                float scale = Math.min((float) width / imageWidth, (float) height / imageHeight);
                bounds = new Rect(0, 0, Math.round(imageWidth * scale), Math.round(imageHeight * scale));
            }
        } else if (autoFix && imageWidth > 0 && textView.getWidth() > 0) {
            int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            bounds = new Rect(0, 0, viewWidth, Math.round((float) imageHeight * viewWidth / imageWidth));
        } else {
            bounds = new Rect(0, 0, Math.max(imageWidth, 0), Math.max(imageHeight, 0));
        }
        image.setBounds(bounds);
    }
}
