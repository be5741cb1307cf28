/*
 * Shows tag beans by name in a RecyclerView and turns a click on a row into a DeleteTabListener
 * call carrying that row's bean. The list is set from outside and kept by reference, so callers
 * change it through setList or getList and then call notifyDataSetChanged themselves.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

import org.jetbrains.annotations.NotNull;

public class UpcomingTabAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private List<UpcomingTabBean> list;
    private DeleteTabListener deleteTabListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_upcoming_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TabViewHolder instances.
        TabViewHolder tabViewHolder = (TabViewHolder) holder;
        tabViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // Gives zero rows until setList has been called.
        return list != null ? list.size() : 0;
    }

    public void setDeleteTabListener(DeleteTabListener deleteTabListener) {
        this.deleteTabListener = deleteTabListener;
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tab)
        TextView tvTab;

        public TabViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(int position) {
            final UpcomingTabBean item = list.get(position);
            tvTab.setText(item.getName());
            // The click listener is replaced on each bind and captures the bean at that bind's
            // position.
            itemView.setOnClickListener(v -> {
                if (deleteTabListener != null) {
                    deleteTabListener.call(item);

                }
            });
        }


    }

    public interface DeleteTabListener {
        void call(UpcomingTabBean item);
    }

    public void setList(List<UpcomingTabBean> list) {
        // null becomes a new empty list; any other list is stored as is, so removing from
        // getList() changes what the adapter shows.
        this.list = null == list ? new ArrayList<>() : list;
    }

    public List<UpcomingTabBean> getList() {
        return list;
    }
}
