/*
 * Binds each packet row from a list shared with the caller and sends clicks to one optional
 * listener; with no listener set, every click does nothing. Every row uses the same layout, and
 * the view type only decides how the action text is set and which callback it fires. Because
 * moveItem edits that shared list in place, getInfoList returns the order left by dragging.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.utils.GlideApp;

/**
 * Rows of sticker packets: a store row (view type 2) offers "add", shows the download percentage
 * while it downloads and "added" after; a row of the user's own packets offers "remove" and can be
 * dragged to reorder (moveItem, through EmojiSortItemTouchHelper).
 */
public class EmojiPacketMangerRecycleAdapter extends RecyclerView.Adapter<EmojiPacketMangerRecycleAdapter.PacketHolder> {

    /**
     * Any view type other than this one is bound as one of the user's packets, with the remove
     * action.
     */
    private static final int VIEW_TYPE_STORE = 2;

    private final Activity activity;
    /**
     * setData and the two-argument constructor keep the given list itself, not a copy;
     * getItemCount counts null as no rows.
     */
    private List<EmojiPacketMangerTabOneInfo> infoList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(EmojiPacketMangerTabOneInfo info, int position);

        void onAddClick(int position);

        void onDelClick(EmojiPacketMangerTabOneInfo info);
    }

    public EmojiPacketMangerRecycleAdapter(Activity activity) {
        this(activity, new ArrayList<>());
    }

    public EmojiPacketMangerRecycleAdapter(Activity activity, List<EmojiPacketMangerTabOneInfo> infoList) {
        this.activity = activity;
        this.infoList = infoList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Keeps the given list itself; the caller notifies the change. */
    public void setData(List<EmojiPacketMangerTabOneInfo> infoList) {
        this.infoList = infoList;
    }

    public List<EmojiPacketMangerTabOneInfo> getInfoList() {
        return infoList;
    }

    /** Moves a row while it is dragged. */
    public void moveItem(int from, int to) {
        // Positions out of range, such as RecyclerView.NO_POSITION (-1), leave the list unchanged
        // and notify nothing.
        if (from < 0 || to < 0 || from >= infoList.size() || to >= infoList.size()) {
            return;
        }
        // Rotating the span between the two positions by one moves the dragged row and shifts the
        // rest by a step. From 1 to 3 on [A,B,C,D], it rotates [B,C,D] left into [C,D,B], giving
        // [A,C,D,B]; from 3 to 1 it rotates right, giving [A,D,B,C].
        Collections.rotate(infoList.subList(Math.min(from, to), Math.max(from, to) + 1), from < to ? -1 : 1);
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemViewType(int position) {
        return infoList.get(position).getViewType();
    }

    @NonNull
    @Override
    public PacketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_packet_manger, parent, false);
        return new PacketHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PacketHolder holder, int position) {
        EmojiPacketMangerTabOneInfo info = infoList.get(position);
        holder.name.setText(info.getName());
        GlideApp.with(activity).load(info.getUrl()).placeholder(R.drawable.default_avatar).into(holder.icon);
        if (info.getViewType() == VIEW_TYPE_STORE) {
            // Disabled while the packet downloads or once it is added, so this button can't start
            // a second add.
            holder.action.setEnabled(!info.isAdded() && !info.isDownloading());
            if (info.isDownloading()) {
                // Shows the stored progress with a percent sign, e.g. 45 becomes 45%.
                holder.action.setText(info.getProcess() + "%");
            } else {
                holder.action.setText(info.isAdded() ? R.string.emoji_added : R.string.emoji_packet_add);
            }
            holder.action.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The position is read when clicked, not when bound, so it stays right after
                    // rows move; it may be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    onItemClickListener.onAddClick(holder.getAdapterPosition());
                }
            });
        } else {
            holder.action.setEnabled(true);
            holder.action.setText(R.string.emoji_packet_remove);
            holder.action.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // Remove passes the info bound to the row, not a position.
                    onItemClickListener.onDelClick(info);
                }
            });
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(info, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    static class PacketHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView action;

        PacketHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivEmojiPacketIcon);
            name = itemView.findViewById(R.id.tvEmojiPacketName);
            action = itemView.findViewById(R.id.tvEmojiPacketAction);
        }
    }
}
