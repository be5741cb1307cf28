package zenmeto.cn.xiaohui.noticeboard;

import android.content.Context;

import zenmeto.cn.xiaohui.matisse.filter.Filter;
import zenmeto.cn.xiaohui.matisse.internal.entity.Item;

/**
 * The notice's video pick: a video larger than the given number of megabytes is refused.
 */
public class VideoAbstractFilter extends Filter {

    private final int maxSizeMb;

    public VideoAbstractFilter(int maxSizeMb) {
        this.maxSizeMb = maxSizeMb;
    }

    @Override
    public String filter(Context context, Item item) {
        boolean video = item.mimeType != null && item.mimeType.startsWith("video");
        return video && item.size > maxSizeMb * 1024L * 1024L ? "视频大小不能超过" + maxSizeMb + "M" : null;
    }
}
