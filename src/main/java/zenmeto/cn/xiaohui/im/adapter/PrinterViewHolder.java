package zenmeto.cn.xiaohui.im.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenmeto.cn.xiaohui.R;

public class PrinterViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvPrinter)
    TextView tvPrinter;
    /**
     * This id comes from the zenmeto.cn.xiaohui.rc R class, unlike tvPrinter. Both ids must exist
     * in item_printer.
     */
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvPrinterNumber)
    TextView tvPrinterNumber;

    public PrinterViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
