/*
 * Backs the message list RecyclerView with an in-memory list of Info items, each shown as its
 * content and creation time. The owning activity appends pages and clears the list. Neither call
 * notifies the view, so the caller must follow each one with a notify call.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.home.Info;

public class CloudAccountMessageListItemAdapter extends RecyclerAdapterSafe<CloudAccountMessageListItemAdapter.ViewHolder> {

    private final List<Info> list = new LinkedList<>();

    /**
     * Appends after the existing rows in the order given; duplicates are kept.
     */
    public void insertListToBottom(List<Info> list) {
        this.list.addAll(list);
    }

    public void clearCache(){
        list.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_cloudaccount_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        Info message = list.get(position);
        holder.messageContent.setText(message.getContent());
        // createAt is treated as milliseconds since the epoch and shown to the minute in the
        // yyyy-MM-dd HH:mm pattern. A new formatter is built on each bind.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String formatTime = dateFormat.format(new Date(message.getCreateAt().longValue()));
        holder.messageTime.setText(formatTime);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView messageTime;
        private final TextView messageContent;

        public ViewHolder(View itemView) {
            super(itemView);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
            messageContent = (TextView) itemView.findViewById(R.id.message_content);
        }
    }
}
