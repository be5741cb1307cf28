/*
 * Shows a fixed three-row list of meeting access choices and lets the user pick exactly one.
 * setPermissionType builds the rows and checks the row whose open type matches the given value.
 * Binding colours each row by its checked flag. A click moves the check to that row, refreshes the
 * whole list and reports the chosen item and its open type to the listener. The rows array is
 * shared by binding, clicks and setPermissionType, so setPermissionType has to fill it before rows
 * are bound.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.bean.ItemInfo;

public class ItemAdapter extends RecyclerAdapterSafe<ItemAdapter.ItemViewHolder> {
    private Context context;
    /**
     * There are always three slots, so getItemCount reports 3 even before setPermissionType has
     * filled slots 0, 1 and 2.
     */
    private ItemInfo[] items = new ItemInfo[3];
    private OnItemClickCommonListener onItemClickCommonListener;

    /**
     * Leaves context and listener null. setPermissionType needs the context and a click needs the
     * listener, so only the two-argument constructor serves those paths.
     */
    public ItemAdapter() {

    }

    public ItemAdapter(Context context, OnItemClickCommonListener onItemClickCommonListener) {
        this.context = context;
        this.onItemClickCommonListener = onItemClickCommonListener;
    }

    @NonNull
    @Override
    public ItemAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_meeting_setting_change, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ItemAdapter.ItemViewHolder holder, int position) {
        // Checked rows get color_4178FF and unchecked rows get color_333333, both resolved against
        // a fresh theme from the view's resources.
        if(items[position].getCheck()){
            holder.tvName.setTextColor(holder.itemView.getResources().getColor(R.color.color_4178FF, holder.itemView.getResources().newTheme()));
        }else{
            holder.tvName.setTextColor(holder.itemView.getResources().getColor(R.color.color_333333, holder.itemView.getResources().newTheme()));
        }
        holder.tvName.setText(items[position].getContent());
        holder.itemView.setOnClickListener(v -> {
            // Clears every other row so only the clicked one stays checked; notifyDataSetChanged
            // then rebinds all rows so their colours follow.
            for (int i=0; i<items.length; i++) {
                if (position == i) {
                    items[i].setCheck(true);
                } else {
                    items[i].setCheck(false);
                }
            }
            notifyDataSetChanged();
            // Runs after the check state has changed, so the listener already sees the clicked
            // item marked as checked.
            onItemClickCommonListener.onClick(items[position], items[position].getOpenType());
        });
    }

    /**
     * Row order differs from open-type order: row 0 is open type 1, row 1 is open type 2 and row 2
     * is open type 0. For example, type 2 checks only the second row, while a type other than 0, 1
     * or 2 leaves no row checked.
     */
    public void setPermissionType(int type){
        ItemInfo itemInfoPublic = new ItemInfo();
        itemInfoPublic.setContent(context.getString(R.string.meeting_permission_public));
        itemInfoPublic.setOpenType(1);
        if (type == 1) {
            itemInfoPublic.setCheck(true);
        } else {
            itemInfoPublic.setCheck(false);
        }
        items[0] = itemInfoPublic;

        ItemInfo itemInfoInvite = new ItemInfo();
        itemInfoInvite.setContent(context.getString(R.string.meeting_permission_invite));
        itemInfoInvite.setOpenType(2);
        if (type == 2) {
            itemInfoInvite.setCheck(true);
        } else {
            itemInfoInvite.setCheck(false);
        }
        items[1] = itemInfoInvite;

        ItemInfo itemInfoPrivate = new ItemInfo();
        itemInfoPrivate.setContent(context.getString(R.string.meeting_permission_private));
        itemInfoPrivate.setOpenType(0);
        if (type == 0) {
            itemInfoPrivate.setCheck(true);
        } else {
            itemInfoPrivate.setCheck(false);
        }
        items[2] = itemInfoPrivate;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length : 0;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvItem);
        }
    }
}
