package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout: subclasses bind each item in onBindViewHolderSafe, and a
 * click on an item goes to the item click listener (taps within 500 ms of the last are dropped).
 * The adapter works on the list it is given, not a copy.
 */
public class BaseRecyclerAdapter<T> extends RecyclerAdapterSafe<BaseRecViewHolder> {
    protected Context mContext;
    protected int layoutId;
    protected List<T> list;
    private NoDoubleOnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> list) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.list = list != null ? list : new ArrayList<>();
    }

    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecViewHolder holder = new BaseRecViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClickDeal(holder, position);
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Shows these items instead.
     */
    public void replace(List<T> items) {
        list = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public NoDoubleOnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(NoDoubleOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
