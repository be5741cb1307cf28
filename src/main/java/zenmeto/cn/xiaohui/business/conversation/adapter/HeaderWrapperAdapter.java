/*
 * Wraps another adapter and optionally places one header row at position 0. Every wrapped position
 * is shifted by headerCount when reading view types and ids and when binding. Holder creation is
 * split by the header view type. Once added, the header stays, because nothing clears headerView.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * 可以给RecyclerView添加header的Adapter
 */
public class HeaderWrapperAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * Value 1024. Wrapped view types must not use it, or their rows would be built from
     * headerView.
     */
    private static final int HEADER_TYPE = 1 << 10;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> trueAdapter;

    /**
     * Null until addHeader; headerCount and every position offset derive from it.
     */
    private View headerView;

    public HeaderWrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> trueAdapter) {
        this.trueAdapter = trueAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // Once added, the header occupies position 0, and every wrapped position is shifted by one. For
        // example, list position 3 maps to wrapped position 2.
        if (position == 0 && null != headerView) {
            return HEADER_TYPE;
        } else if (null != trueAdapter) {
            return trueAdapter.getItemViewType(position - headerCount());
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == HEADER_TYPE) {
            // The header gets a fixed resource id as its stable id.
            return R.id.error_item_footer;
        } else if (null != trueAdapter) {
            return trueAdapter.getItemId(position - headerCount());
        }
        return super.getItemId(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
       // The int argument is the view type, not a position.
       if(position == HEADER_TYPE){
           // Builds the holder from headerView.
           return new ViewHolder(headerView);
       }else{
           return null != trueAdapter ? trueAdapter.onCreateViewHolder(viewGroup, position) : null;
       }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        // The header is shown as given; nothing is bound.
        if (type == HEADER_TYPE) {
            ViewHolder viewHolder2 = (ViewHolder) viewHolder;
        } else if (null != trueAdapter) {
            // With a header, list position 1 binds wrapped position 0.
            trueAdapter.onBindViewHolder(viewHolder, position - headerCount());
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {

        int type = viewHolder.getItemViewType();
        if (type == HEADER_TYPE) {
            ViewHolder viewHolder2 = (ViewHolder) viewHolder;
        } else if (null != trueAdapter) {
            trueAdapter.onBindViewHolder(viewHolder, position - headerCount(), payloads);
        }

    }

    @Override
    public int getItemCount() {
        // The header row is counted only after addHeader is called.
        return headerCount() + (null != trueAdapter ? trueAdapter.getItemCount() : 0);
    }

    /**
     * Returns 1 with a header and 0 without, and is used as the offset everywhere.
     */
    private int headerCount() {
        return null != headerView ? 1 : 0;
    }

    public void addHeader(View headerView) {
        this.headerView = headerView;
        // Announced as an insertion at 0, which moves every existing row down by one.
        notifyItemInserted(0);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getTrueAdapter() {
        return trueAdapter;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
