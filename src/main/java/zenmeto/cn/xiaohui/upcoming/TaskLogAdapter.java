/*
 * Binds each TaskLogBean of the list given to setList to one row of nickname, content and time,
 * the time text made by DateFormatUtils.long2Str from updateTime.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

/**
 * The task detail's log: who did what to the task and when, one row each.
 */
public class TaskLogAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private List<UpcomingTaskBean.TaskLogBean> list = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_log, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Row views are found afresh on each bind; position indexes the list directly, so the list
        // must not change size without the adapter being notified.
        UpcomingTaskBean.TaskLogBean item = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_log_name)).setText(item.getNickName());
        ((TextView) holder.itemView.findViewById(R.id.tv_log_content)).setText(item.getContent());
        ((TextView) holder.itemView.findViewById(R.id.tv_log_time)).setText(DateFormatUtils.long2Str(item.getUpdateTime(), true));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<UpcomingTaskBean.TaskLogBean> list) {
        // Null is stored as an empty list, so an empty log shows no rows; the list is kept by
        // reference and no refresh is triggered here.
        this.list = null == list ? new ArrayList<>() : list;
    }
}
