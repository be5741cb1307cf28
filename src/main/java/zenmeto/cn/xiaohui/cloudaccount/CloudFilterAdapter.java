/*
 * Shows a list of strings as tappable rows and reports the tapped row's current adapter position
 * to a single listener. setItemList replaces the whole list and redraws every row.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * The filter panel of the cloud account chooser: one row per tab name; a tap reports the row's
 * position, which is the tab's index.
 */
public class CloudFilterAdapter extends RecyclerView.Adapter<CloudFilterAdapter.ViewHolder> {

    public interface OnFilterItemClickListener {
        void onItemClick(int position);
    }

    private final OnFilterItemClickListener listener;
    private List<String> itemList = new ArrayList<>();

    public CloudFilterAdapter(OnFilterItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemList(List<String> itemList) {
        // A null list becomes empty, so getItemCount and onBindViewHolder never see null. A
        // non-null list is kept as given, not copied, so the caller's later changes show only
        // after the next notify.
        this.itemList = itemList != null ? itemList : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(itemList.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time instead of being captured at bind, because rows can
            // move without rebinding. NO_POSITION, seen while a row is being removed or laid out,
            // drops the tap.
            int adapterPosition = holder.getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvFilterName);
        }
    }
}
