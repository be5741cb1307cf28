/*
 * setData swaps in the member list, treating null as empty, and redraws it. onBindViewHolderSafe
 * fills each row with the member's true name and the avatar loaded by Glide with a default
 * placeholder. A click on the row's delete view reports the holder's current adapter position to
 * OnItemDelClickListener, so the caller maps it back to the member in its own list.
 */
package zenmeto.cn.xiaohui.im.groupchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * The group's admins, or its muted members: avatar, name and a remove button that goes to the
 * listener with the row's position.
 */
public class GroupControlMangerAdapter extends RecyclerAdapterSafe<GroupControlMangerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so that getItemCount works before the first setData.
     */
    private List<RoomMember> data = new ArrayList<>();
    private OnItemDelClickListener onItemDelClickListener;

    public GroupControlMangerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RoomMember> data) {
        // A non-null list is kept as given; changes the caller makes to it later show after a
        // notify.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemDelClickListener(OnItemDelClickListener onItemDelClickListener) {
        this.onItemDelClickListener = onItemDelClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_control_manger, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        RoomMember member = data.get(position);
        holder.tvName.setText(member.getTrueName());
        // The placeholder stays in the view while the avatar loads.
        Glide.with(context).load(member.getAvatar()).placeholder(R.drawable.default_normal_avator).into(holder.ivAvatar);
        holder.tvDelete.setOnClickListener(v -> {
            if (onItemDelClickListener != null) {
                // The position is read at click time, so it stays right after rows move; it is -1
                // (NO_POSITION) if the row has already left the adapter.
                onItemDelClickListener.onItemDelClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvDelete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvDelete = itemView.findViewById(R.id.tvDelete);
        }
    }
}
