/*
 * Shows the personal-card messages of one chat in a list. setList hands over the messages, and
 * onBindViewHolderSafe fills each row from the card content. It also sets a click handler that
 * passes the row view and its message to the listener set by setOnItemClickListener. The caller
 * must notify the adapter after setList.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMPersonalCardTextContent;

/**
 * The personal cards shared in one chat: the card's picture, holder name and company. A tap hands
 * the row and its message to the item click listener.
 */
public class SearchCardAdapter extends RecyclerAdapterSafe<SearchCardAdapter.ViewHolder> {

    private final Activity activity;
    private List<AbstractIMMessage> list;
    private OnItemClickListener onItemClickListener;

    public SearchCardAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context; the holder then looks its
        // views up by ids from the rc resources.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_card, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        AbstractIMMessage msg = list.get(position);
        // Rows whose content is not a personal card get no text or picture set here.
        if (msg.getContent() instanceof IMPersonalCardTextContent) {
            IMPersonalCardTextContent card = (IMPersonalCardTextContent) msg.getContent();
            holder.tvName.setText(card.getCardName());
            holder.tvContent.setText(card.getCompanyName());
            // Glide bound to the activity ends the load with the activity's lifecycle, and the
            // default avatar shows until the picture arrives.
            Glide.with(activity).load(card.getCardImageUrl()).placeholder(R.drawable.default_avatar).into(holder.ivAvatar);
        }
        // The handler is replaced on every bind, so a recycled row reports the message it now
        // shows. The listener is read at tap time, so one set after binding still hears taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView, msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setList is called the adapter reports no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Does not refresh the view; the caller must notify the adapter.
     */
    public void setList(List<AbstractIMMessage> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, AbstractIMMessage msg);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivAvatar);
            tvName = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvName);
            tvContent = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvContent);
        }
    }
}
