/*
 * Builds Fresco's pipeline configuration and shows local images in SimpleDraweeViews:
 * getUriForFILE turns a file path into a file Uri, and setImg requests that Uri decoded at a
 * reduced size, with optional rounded corners.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco's set-up and the notice board's local images shown through it.
 */
public class ImagePipelineConfigUtils {

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        // With downsampling on, the ResizeOptions that setImg sets can shrink the decoded image
        // for formats other than JPEG too.
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }

    public static Uri getUriForFILE(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Shows the image decoded at about width x height, its corners rounded by radiusDp (0: square).
     */
    public static void setImg(SimpleDraweeView view, Uri uri, int width, int height, int radiusDp) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        if (radiusDp > 0) {
            // The radius is converted with dp2px; when radiusDp is 0 or less, the view keeps
            // whatever rounding its hierarchy already has.
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(DisplayUtil.dp2px(radiusDp)));
        }
        // Passing the old controller lets Fresco reuse it for the new request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }
}
