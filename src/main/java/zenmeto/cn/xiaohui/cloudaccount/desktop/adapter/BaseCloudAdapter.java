/*
 * Base recycler adapter over a public list of cloud accounts, with a public isShow flag for
 * subclasses.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public abstract class BaseCloudAdapter<T extends AbstractCloudAccount, H extends RecyclerView.ViewHolder> extends RecyclerAdapterSafe<H> {

    public List<T> list;
    public boolean isShow;
    /**
     * Joins account ids with commas, e.g. ids 3, 5, 8 give "3,5,8". An empty list or a single
     * account gives "" and never reaches the trailing-comma removal.
     */
    public String appendIdStrs() {
        if (CommonUtils.isListEmpty(list) || list.size() == 1) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (T desktop : list) {
            sb.append(desktop.getId()).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
