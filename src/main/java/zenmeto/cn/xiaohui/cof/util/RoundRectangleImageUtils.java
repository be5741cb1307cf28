package zenmeto.cn.xiaohui.cof.util;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's rounded images (zenmeto.cn.xiaohui.system.RoundRectangleImageUtils), with the
 * notice board's Glide options.
 */
public class RoundRectangleImageUtils extends zenmeto.cn.xiaohui.system.RoundRectangleImageUtils {

    /**
     * Crops to fill, with corners rounded by the given dp.
     */
    public static RequestOptions getGlideRoundedOptions(int cornerDp) {
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, DisplayUtil.dp2px(cornerDp))));
    }
}
