/*
 * Lists printers by name and identity, and reports a tapped row to an optional
 * OnItemClickListener. The adapter keeps the caller's list reference, so setList or changes to
 * that list show up only after the caller notifies the adapter.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean;

public class PrinterAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    List<PublicPrinterBean> list;
    private Activity activity;

    public PrinterAdapter(Activity activity, List<PublicPrinterBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching it keeps the item layout's root
        // attributes.
        return new PrinterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printer, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PublicPrinterBean bean = list.get(position);
        if (viewHolder instanceof PrinterViewHolder) {
            PrinterViewHolder holder = (PrinterViewHolder) viewHolder;
            final View itemView = holder.itemView;
            holder.tvPrinter.setText(bean.getName());
            holder.tvPrinterNumber.setText(bean.getIdentity());
            // The lambda reads onItemClick when the row is tapped, so a listener set after binding
            // still receives clicks, and a null listener makes taps do nothing.
            itemView.setOnClickListener(v->{
                if (this.onItemClick != null){
                    this.onItemClick.callback(itemView, bean);
                }
            });
        }
    }

    private OnItemClickListener onItemClick;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClick = listener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Swaps the list without notifying, so the caller must trigger a redraw.
     */
    public void setList(List<PublicPrinterBean> list) {
        this.list = list;
    }

    /**
     * Receives the tapped row view and the printer bean bound to it.
     */
    public interface OnItemClickListener {
        void callback(View view, PublicPrinterBean data);
    }

}
