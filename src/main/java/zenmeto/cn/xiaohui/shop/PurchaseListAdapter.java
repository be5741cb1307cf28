/*
 * RecyclerView adapter for the purchases list. setList swaps the backing list, and
 * onBindViewHolder fills each row with the icon that CloudAccountIcon.from(item) picks and the
 * item's display name. ViewHolder looks up the row's two views once per inflated row.
 */
package zenmeto.cn.xiaohui.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.model.PurchaseListBean;

/**
 * The rows of "my purchases": each bought item with its cloud icon and name.
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.ViewHolder> {
    /**
     * Starts empty, so the list shows no rows before setList is called.
     */
    private List<PurchaseListBean> list = new ArrayList<>();

    /**
     * Keeps the caller's list itself and does not notify the adapter, so the caller must call a
     * notify method afterwards. The list must not be null, because getItemCount reads its size.
     */
    public void setList(List<PurchaseListBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PurchaseListBean item = list.get(position);
        // The icon is chosen from the purchase bean itself, not from a field of this adapter.
        holder.icon.setImageResource(CloudAccountIcon.from(item).getIconResId());
        holder.name.setText(item.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.purchase_icon);
            name = itemView.findViewById(R.id.purchase_name);
        }
    }
}
