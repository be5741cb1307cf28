// Stand-in for CropIwa (com.steelkiwi.cropiwa), which no registry here serves: shows an image
// under a square crop frame in the middle of the view, darkened outside it; the image is dragged
// with a finger and zoomed with two. crop() saves what is inside the frame, on a thread of its
// own, to the save config's destination at its size, then tells the listener on the main thread.
package com.steelkiwi.cropiwa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.config.ImageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends View {
    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private final ImageConfig imageConfig = new ImageConfig(this::fitImage);
    private final ScaleGestureDetector scaleDetector;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private float baseScale = 1f;
    private float lastX;
    private float lastY;
    private CropSaveCompleteListener saveListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(160, 0, 0, 0));
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale() * detector.getScaleFactor();
                float min = baseScale * imageConfig.getMinScale();
                float max = baseScale * imageConfig.getMaxScale();
                float factor = Math.max(min, Math.min(max, scale)) / currentScale();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** Loads the image to crop, at most a little larger than the screen. */
    public void setImageUri(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * screen) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            fitImage();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    public ImageConfig configureImage() {
        return imageConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        this.saveListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) * 0.8f;
        cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitImage();
    }

    /** The image covers the crop frame, centred on it. */
    private void fitImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        baseScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * baseScale / 2,
                cropRect.centerY() - bitmap.getHeight() * baseScale / 2);
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(cropRect, frame);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            default:
                break;
        }
        return true;
    }

    /** Saves the part of the image inside the frame. */
    public void crop(CropIwaSaveConfig config) {
        if (bitmap == null) {
            fail(new IllegalStateException("no image to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        Bitmap source = bitmap;
        new Thread(() -> {
            try {
                int left = Math.max(0, Math.round(area.left));
                int top = Math.max(0, Math.round(area.top));
                int right = Math.min(source.getWidth(), Math.round(area.right));
                int bottom = Math.min(source.getHeight(), Math.round(area.bottom));
                if (right <= left || bottom <= top) {
                    throw new IllegalStateException("the frame is outside the image");
                }
                Bitmap cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
                if (config.getWidth() > 0 && config.getHeight() > 0) {
                    cropped = Bitmap.createScaledBitmap(cropped, config.getWidth(), config.getHeight(), true);
                }
                Uri destination = config.getDestination();
                if ("file".equals(destination.getScheme()) && destination.getPath() != null) {
                    File parent = new File(destination.getPath()).getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot make " + parent);
                    }
                }
                boolean file = "file".equals(destination.getScheme()) && destination.getPath() != null;
                try (OutputStream out = file ? new FileOutputStream(destination.getPath()) : getContext().getContentResolver().openOutputStream(destination)) {
                    if (out == null || !cropped.compress(config.getCompressFormat(), config.getQuality(), out)) {
                        throw new IOException("cannot write " + destination);
                    }
                }
                main.post(() -> {
                    if (saveListener != null) {
                        saveListener.onCroppedRegionSaved(destination);
                    }
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> fail(e));
            }
        }, "CropIwa").start();
    }

    private void fail(Throwable e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }
}
