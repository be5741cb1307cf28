// Stand-in for the Matisse image picker, which the app carries under its own package and which no
// registry here serves (only its listeners and GlideEngine are in the project). A rule a picked
// item must pass; an item it refuses is left out of the result, with the reason shown.
package zenmeto.cn.xiaohui.matisse.filter;

import android.content.Context;

import zenmeto.cn.xiaohui.matisse.internal.entity.Item;

public abstract class Filter {
    /**
     * The reason the item is refused, or null when it may be picked.
     */
    public abstract String filter(Context context, Item item);
}
