/*
 * Glide target that puts a loaded Bitmap into an ImageView as a RoundedBitmapDrawable, and does
 * the same for any BitmapDrawable handed to it as a placeholder or error image. Both paths meet in
 * bindCircleBitmapToImageView, which crops to a circle unless the head-shape flag is set.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.ImageViewTarget;

import zenmeto.cn.xiaohui.user.UserService;

public class CircleBitmapTarget extends ImageViewTarget<Bitmap> {

    private boolean isUserHeadShape;

    public CircleBitmapTarget(ImageView view) {
        // Reads the current user's setting once, so a later change to that setting does not affect
        // this target.
        this(view, UserService.getInstance().getCurrentUser().isUserHeadShape());
    }

    public CircleBitmapTarget(ImageView view, boolean isUserHeadShape) {
        super(view);
        this.isUserHeadShape = isUserHeadShape;
    }

    @Override
    protected void setResource(@Nullable Bitmap resource) {
        bindCircleBitmapToImageView(resource);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Only BitmapDrawables are re-wrapped, so placeholders get the same shape as the loaded
        // image; other drawables, null included, go to the view as they are.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bindCircleBitmapToImageView(bitmap);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    private void bindCircleBitmapToImageView(Bitmap bitmap) {
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), bitmap);
        //未开启用户头像形状时显示为圆形
        if (!isUserHeadShape) {
            bitmapDrawable.setCircular(true);
        }
        view.setImageDrawable(bitmapDrawable);
    }
}
