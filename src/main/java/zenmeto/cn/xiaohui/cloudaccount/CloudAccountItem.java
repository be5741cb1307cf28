/*
 * Immutable holder for one entry in a cloud-account option list: an icon path string, a string
 * resource id for its label, and a no-double-click listener, all fixed at construction and read
 * back through getters.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import androidx.annotation.StringRes;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

public class CloudAccountItem {
    private final String itemIconResPath;
    private final int cloudAccountLabel;
    private final NoDoubleClickListener onClickListener;

    public CloudAccountItem(String itemIconResPath, @StringRes int cloudAccountLabel, NoDoubleClickListener onClickListener) {
        this.itemIconResPath = itemIconResPath;
        this.cloudAccountLabel = cloudAccountLabel;
        this.onClickListener = onClickListener;
    }

    public String getItemIconResPath() {
        return itemIconResPath;
    }

    public int getCloudAccountLabel() {
        return cloudAccountLabel;
    }

    public NoDoubleClickListener getOnClickListener() {
        return onClickListener;
    }
}
