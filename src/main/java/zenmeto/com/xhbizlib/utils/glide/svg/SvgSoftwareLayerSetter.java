/*
 * Glide calls this listener for PictureDrawable loads. It switches the request's view to a
 * software layer on success and to no layer on failure. Both callbacks return false, so Glide
 * still hands the drawable or the failure to the target itself.
 */
package zenmeto.com.xhbizlib.utils.glide.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * An SVG loaded as a PictureDrawable is drawn by software: the target view is switched to a
 * software layer when it arrives, and back when loading fails.
 */
public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<PictureDrawable> target,
                                boolean isFirstResource) {
        // Resetting on failure means a view that showed an SVG before does not stay on a software
        // layer.
        setLayerType(target, View.LAYER_TYPE_NONE);
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull PictureDrawable resource, @NonNull Object model, Target<PictureDrawable> target,
                                   @NonNull DataSource dataSource, boolean isFirstResource) {
        setLayerType(target, View.LAYER_TYPE_SOFTWARE);
        return false;
    }

    private static void setLayerType(Target<PictureDrawable> target, int layerType) {
        // Targets that are not ViewTargets have no view to change and are left untouched.
        if (target instanceof ViewTarget) {
            ((ViewTarget<?, ?>) target).getView().setLayerType(layerType, null);
        }
    }
}
