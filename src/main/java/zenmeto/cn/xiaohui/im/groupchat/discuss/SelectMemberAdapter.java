/*
 * Shows a list of selected group members, each row with the member's nickname and a delete icon.
 * setSelectMemberList stores the caller's list by reference. A delete tap therefore removes the
 * entry from that same list object and redraws every row.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;

public class SelectMemberAdapter extends RecyclerAdapterSafe<SelectMemberAdapter.MyViewHolder> {

    /**
     * Stays null until setSelectMemberList is called; getItemCount then reports 0, so no row is
     * bound.
     */
    private List<GroupMemberCell> list;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_seeselected_member, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        GroupMemberCell information = list.get(position);
        holder.tvName.setText(information.getNickName());
        // The listener captures the element rather than the position, so List.remove(Object)
        // deletes the first entry equal to it, even after earlier rows have shifted.
        holder.ivDelete.setOnClickListener(view -> {
            list.remove(information);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list != null ?list.size() : 0;
    }

    public void setSelectMemberList(List<GroupMemberCell> list) {
        this.list = list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivHead)
        ImageView ivHead;

        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvName)
        TextView tvName;


        @BindView(zenmeto.cn.xiaohui.rc.R.id.ivDelete)
        ImageView ivDelete;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the view binding class, so tvName and ivDelete
            // are set before any row is bound.
            ButterKnife.bind(this, itemView);
        }
    }

}
