/*
 * Shows a list of chatlet buttons, each one a Map whose "name" entry becomes the label of one row.
 * Rows are inflated from item_pop_chatlet_btnlist, and BtnViewHolder binds its view with
 * ButterKnife. A click, filtered by NoDoubleClickListener, passes the whole item map to the
 * listener given to setListener. setList supplies the list, and a null list shows no rows.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;

public class ChatLetBtnListAdapter extends RecyclerAdapterSafe<ChatLetBtnListAdapter.BtnViewHolder> {
    private List<Map<String, Serializable>> list;

    @Override
    public BtnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_chatlet_btnlist, parent, false);
        return new BtnViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(BtnViewHolder holder, int position) {
        Map<String, Serializable> item = list.get(position);
        if (item instanceof Map) {
            Object name = ((Map<?, ?>) item).get("name");
            // Items without a String name get an empty label and no click listener.
            if (name instanceof String) {
                holder.tvBtnValue.setText((String) name);
                holder.tvBtnValue.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        // The listener field is read when the click happens, so a listener set
                        // after binding still gets clicks, and a null one makes the click do
                        // nothing.
                        if (ChatLetBtnListAdapter.this.listener != null) {
                            ChatLetBtnListAdapter.this.listener.chatletBtnClick(item);
                        }
                    }
                });
            } else {
                holder.tvBtnValue.setText("");
                holder.tvBtnValue.setOnClickListener(null);
            }
        }
    }

    public interface ChatletBtnClickListener {
        void chatletBtnClick(Map<String, Serializable> item);
    }

    public void setListener(ChatletBtnClickListener listener) {
        this.listener = listener;
    }

    public ChatletBtnClickListener listener;

    class BtnViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvBtnValue)
        TextView tvBtnValue;

        public BtnViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolderSafe is not called and list.get is
        // not reached.
        return list != null ? list.size() : 0;
    }

    public void setList(List<Map<String, Serializable>> chatLetModels) {
        // Only stores the reference; the caller has to notify the adapter for the rows to refresh.
        this.list = chatLetModels;
    }
}
