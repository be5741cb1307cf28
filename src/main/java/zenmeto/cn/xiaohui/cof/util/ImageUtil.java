package zenmeto.cn.xiaohui.cof.util;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options of the notice board's images.
 */
public class ImageUtil {

    /**
     * Crops the image to a circle (avatars).
     */
    public static RequestOptions getGlideCirCleCrop() {
        return RequestOptions.circleCropTransform();
    }

    /**
     * Crops the image to fill its view, with corners rounded by the given dp.
     */
    public static RequestOptions getGlideCenterCropWithCornersOptions(int cornerDp) {
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, DisplayUtil.dp2px(cornerDp))));
    }
}
