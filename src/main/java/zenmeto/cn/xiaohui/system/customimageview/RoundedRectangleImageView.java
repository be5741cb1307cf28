/*
 * Draws a bitmap stretched to fill the view inside a border, clipped to a rounded rectangle with
 * separate corner radii, and strokes the border around it. onDraw scales the image to the measured
 * size minus the border on both sides. draw then fills a rounded path with a bitmap shader and
 * strokes a wider path over the reserved band. Radii and border width, color and alpha are read
 * once from XML in initConfigs and validated there.
 */
package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import zenmeto.cn.xiaohui.R;

public class RoundedRectangleImageView extends BaseImageView {

    private float borderWidth; // 描边宽度
    /**
     * Single radius for all corners, and when nonzero it overrides the four per-corner values.
     */
    private float radius;
    private float radiusTopLeft,
            radiusTopRight,
            radiusBottomLeft,
            radiusBottomRight;

    private int borderColor;
    private int borderAlpha;

    public RoundedRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundedRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfigs(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        image = getImage();

        width = getMeasuredWidth();
        // The border is removed from both sides, so 120x80 with a border of 10 gives 100x60.
        width -= 2 * borderWidth;
        height = getMeasuredHeight();
        height -= 2 * borderWidth;

        float scaleX, scaleY;
        // Each axis is scaled on its own, so the image fills the area exactly but may be
        // distorted.
        scaleX = width / (float) image.getWidth();
        scaleY = height / (float) image.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY); // size
        image = Bitmap.createBitmap(
                image,
                0, 0,
                image.getWidth(),
                image.getHeight(),
                matrix,
                true
        );

        draw(canvas, image);
    }


    private void draw(Canvas canvas, Bitmap bitmap) {
        // Path.addRoundRect takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] radii = new float[8];
        float[] borderRadii = new float[8];

        radii[0] = radii[1] = radiusTopLeft;
        radii[2] = radii[3] = radiusTopRight;
        radii[4] = radii[5] = radiusBottomRight;
        radii[6] = radii[7] = radiusBottomLeft;

        if (borderWidth > 0) {

            for (int i = 0; i < 8; ++i) { //保存描边区域
                borderRadii[i] = radii[i];
                // The inner corners shrink by the border width so they follow the curve of the
                // outer border.
                radii[i] = radii[i] - borderWidth;
            }
            // Shifts the origin so the image starts just inside the border band that onDraw
            // reserved.
            canvas.translate(borderWidth, borderWidth);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        RectF rectF = new RectF(new Rect(0, 0, w, h));


        Path path = new Path();
        path.addRoundRect(rectF, radii, Path.Direction.CW);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The shader paints the bitmap from the origin, so the filled path shows its pixels at
        // their own positions. CLAMP only affects areas beyond the bitmap edge.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);

        canvas.drawPath(path, paint);

        if (borderWidth > 0) {
            // A stroke is centered on its path, so growing the rectangle by half the width puts
            // the whole stroke outside the image. With a border of 4 and a 100x60 image, the path
            // runs from -2 to 102 and the stroke covers -4 to 0 and 100 to 104.
            float deviation = -(borderWidth / 2);
            rectF.inset(deviation, deviation);
            path.reset();
            path.addRoundRect(rectF, borderRadii, Path.Direction.CW);
            // Resetting drops the shader so the border is drawn in a flat color.
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setAlpha(borderAlpha);

            canvas.drawPath(path, paint);
        }
    }


    /**
     * Reads attributes by index in R.styleable.RoundedRectangleImageView, with defaults of the
     * default_avatar drawable, zero border, the black_overlay color and full opacity. The checks
     * run after recycle and throw IllegalArgumentException for a negative width or radius or an
     * alpha outside 0 to 255, which fails construction.
     */
    private void initConfigs(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedRectangleImageView,
                defStyle,
                0
        );

        if (typedArray != null) {
            src = typedArray.getResourceId(8, R.drawable.default_avatar);
            borderWidth = typedArray.getDimension(2, 0);
            borderColor = typedArray.getColor(1, getResources().getColor(R.color.black_overlay));
            borderAlpha = typedArray.getInteger(0, 255);
            radius = typedArray.getDimension(3, 0);

            // Any nonzero radius sets all four corners, and only a zero value lets the per-corner
            // attributes apply.
            if (radius != 0) {
                radiusTopLeft = radiusTopRight = radiusBottomRight = radiusBottomLeft = radius;
            } else {
                radiusTopLeft = typedArray.getDimension(6, 0);
                radiusTopRight = typedArray.getDimension(7, 0);
                radiusBottomLeft = typedArray.getDimension(4, 0);
                radiusBottomRight = typedArray.getDimension(5, 0);
            }
            typedArray.recycle();

            if (borderWidth < 0) {
                throw new IllegalArgumentException("border width cannot be less than zero");
            }

            if (borderAlpha < 0 || borderAlpha > 255) {
                throw new IllegalArgumentException("border alpha must be in [0, 255]");
            }

            if (radius < 0 || radiusTopLeft < 0 || radiusTopRight < 0 || radiusBottomLeft < 0 || radiusBottomRight < 0) {
                throw new IllegalArgumentException("radius cannot be less than zero");
            }
        }
    }
}
