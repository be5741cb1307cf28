/*
 * Shows one row per chatlet from the list given to setList and flips that chatlet's flag in place
 * on a tap. The beans are the caller's own objects, so the new state is visible to whoever holds
 * the list, and the listener is told afterwards.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * The chatlets of the to-do settings: icon, short name and whether their messages become to-dos;
 * a tap turns that over and hands the chatlet and its new state to the listener.
 */
public class AddChatletToUpcomingAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private List<UpcomingChatletBean> list = new ArrayList<>();
    private ChatletEnableListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_chatlet_upcoming, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Views are looked up on every bind because the holder keeps none; the click handler set
        // below captures this row's item and checkbox and is replaced at the holder's next bind.
        UpcomingChatletBean item = list.get(position);
        ImageView ivIcon = holder.itemView.findViewById(R.id.iv_chatlet_icon);
        TextView tvName = holder.itemView.findViewById(R.id.tv_chatlet_name);
        CheckBox cbEnable = holder.itemView.findViewById(R.id.cb_chatlet_enable);
        Glide.with(ivIcon).load(item.getIconUrl()).into(ivIcon);
        tvName.setText(item.getShortName());
        cbEnable.setChecked(item.isEnable());
        // The whole row is the tap target; the checkbox is set from the bean after the flip so
        // both agree, e.g. enable false becomes true, the box is checked and call(item, true)
        // follows.
        holder.itemView.setOnClickListener(v -> {
            item.setEnable(!item.isEnable());
            cbEnable.setChecked(item.isEnable());
            if (listener != null) {
                listener.call(item, item.isEnable());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<UpcomingChatletBean> list) {
        // A null list becomes empty so counting and binding never meet null; the adapter is not
        // notified here, so the caller refreshes it.
        this.list = null == list ? new ArrayList<>() : list;
    }

    public void setListener(ChatletEnableListener listener) {
        this.listener = listener;
    }

    public interface ChatletEnableListener {
        void call(UpcomingChatletBean item, boolean isEnable);
    }
}
