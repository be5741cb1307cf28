package zenmeto.cn.xiaohui.system.customimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the image views that draw their picture themselves (round, rounded rectangle). It gives
 * them the picture as a bitmap: the drawable set on the view, else the resource named by the src
 * attribute.
 */
public abstract class BaseImageView extends ImageView {
    /** The drawable resource drawn while no picture is set. */
    protected int src;
    protected int width;
    protected int height;
    /** The picture as last drawn. */
    protected Bitmap image;

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected Bitmap getImage() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return BitmapFactory.decodeResource(getResources(), src);
    }
}
