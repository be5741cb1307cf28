/*
 * Draws a bitmap as a circle inside an optional colored ring. onDraw takes the image from getImage
 * and scales it against the measured size less the ring on both sides. toRoundImage then crops it
 * to a circle, addRing paints the ring disc, and the circle is drawn on top at an offset of
 * ringWidth. Ring settings come from XML in initConfigs during construction, and the setters only
 * store values that the next onDraw reads.
 */
package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import zenmeto.cn.xiaohui.R;

public class RoundedImageView extends BaseImageView {


    /**
     * Opacity of the ring paint from 0 to 255, defaulting to 255 when the attribute is absent.
     */
    private int ringAlpha;

    private int ringColor;

    /**
     * Ring thickness in pixels, read as a dimension. A value of 0 means no visible ring, and the
     * value also picks which scaling rule onDraw uses.
     */
    private float ringWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfigs(context, attrs, defStyleAttr);
    }

    public float getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    public int getRingAlpha() {
        return ringAlpha;
    }

    public void setRingAlpha(int ringAlpha) {
        this.ringAlpha = ringAlpha;
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap image = getImage();

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        float scale;
        // The ring is removed from both sides only while it is thinner than the shorter side. For
        // example, 100x60 with a ring of 10 leaves 80x40, but a ring of 60 leaves the size
        // unchanged.
        if (ringWidth < (width < height ? width : height)) {
            width -= 2 * ringWidth;
            height -= 2 * ringWidth;
        }

        // With a ring, the image is scaled against the shorter side, and without one against the
        // longer side. For 180x80 with a ring, scale is 80 divided by the image height.
        if (ringWidth > 0) {
            if (width > height) {
                scale = height / (float) image.getHeight();
            } else {
                scale = width / (float) image.getWidth();
            }
        } else {
            if (width > height) {
                scale = width / (float) image.getWidth();
            } else {
                scale = height / (float) image.getHeight();
            }
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale); // size
        // Creates a new scaled bitmap, and the filter flag smooths the resampling.
        image = Bitmap.createBitmap(
                image,
                0, 0,
                image.getWidth(), image.getHeight(),
                matrix, true
        );

        image = toRoundImage(image);
        // The disc radius is half the cropped diameter plus ringWidth, and the disc is centered at
        // that same value, so it touches the top-left corner. Drawing it first lets the image
        // cover its middle and leave a band ringWidth wide.
        addRing(canvas, image.getWidth() / 2 + ringWidth);

        // The offset of ringWidth places the image's center on the disc's center.
        canvas.drawBitmap(image, ringWidth, ringWidth, new Paint());
    }


    /**
     * Crops the bitmap to a square of its shorter side and masks it to a circle. A taller image
     * keeps its top square and a wider one keeps the centered square. For example, 300x200 gives
     * the source (50,0,250,200) drawn into 200x200.
     */
    private Bitmap toRoundImage(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int diameter;

        float dstTop, dstLeft, dstRight, dstBottom;
        float top, left, right, bottom;

        if (width <= height) {
            diameter = width / 2;
            top = 0;
            left = 0;
            right = width;
            bottom = width;
            dstTop = 0;
            dstLeft = 0;
            dstRight = width;
            dstBottom = width;
            height = width;
        } else {
            diameter = height / 2;
            left = (width - height) / 2;
            top = 0;
            right = width - left;
            bottom = height;
            dstTop = 0;
            dstLeft = 0;
            dstRight = height;
            dstBottom = height;
            width = height;
        }

        Bitmap roundImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundImage);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
        RectF rectF = new RectF(dstLeft, dstTop, dstRight, dstBottom);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rectangle whose corner radius is half its side is a full circle, and it serves
        // as the mask.
        canvas.drawRoundRect(rectF, diameter, diameter, paint);

        // SRC_IN keeps image pixels only where the mask circle is already opaque, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, src, dst, paint);

        return roundImage;
    }

    /**
     * The paint keeps its default fill style, so this draws a solid disc in the ring color and
     * alpha. The parameter serves as both the center coordinate and the radius.
     */
    private void addRing(Canvas canvas, float diameter) {
        Paint paint = new Paint();
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        paint.setAlpha(ringAlpha);
        paint.setAntiAlias(true);

        canvas.drawCircle(diameter, diameter, diameter, paint);
    }


    /**
     * Reads attributes by index in R.styleable.RoundedImageView, falling back to the about
     * drawable, zero width, white and full opacity. The array is recycled after reading, so it
     * must not be used afterwards.
     */
    private void initConfigs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedImageView,
                defStyle,
                0
        );

        if (typedArray != null) {
            src = typedArray.getResourceId(3, R.drawable.about);
            ringWidth = typedArray.getDimension(2, 0);
            ringColor = typedArray.getColor(1, getResources().getColor(R.color.white));
            ringAlpha = typedArray.getInt(0, 255);
            typedArray.recycle();
        }
    }
}
