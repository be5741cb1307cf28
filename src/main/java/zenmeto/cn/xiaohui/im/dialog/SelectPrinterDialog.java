/*
 * Shows a bottom sheet with a vertical list of printers. Tapping a printer passes it to the
 * registered SelectPrinterClickListener and closes the sheet, while the cancel text only closes
 * it. The list given to the constructor is stored as is and handed to PrinterAdapter in bindView,
 * so the dialog and the adapter share it. onStart lightens the dim behind the sheet. The listener
 * can be set at any time before a tap, because the item callback reads the field only when the tap
 * happens.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean;
import zenmeto.cn.xiaohui.im.adapter.PrinterAdapter;
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration;

public class SelectPrinterDialog extends BaseBottomDialog {

    private  List<PublicPrinterBean>printerBeanList;
    private TextView tvCancel;
    private RecyclerView rvPrinter;
    private PrinterAdapter printerAdapter;
    private SelectPrinterClickListener listener;
    private Activity activity;
    /**
     * The activity is kept only so bindView can check that it is still alive before loading the
     * divider drawable.
     */
    public SelectPrinterDialog(Activity activity, List<PublicPrinterBean>printerBeanList) {
        super(Gravity.BOTTOM, false);
        this.printerBeanList = printerBeanList;
        this.activity = activity;
    }

    @Override
    protected int setContentView() {

        return R.layout.dialog_select_printer;
    }

    @Override
    protected void bindView(View v) {
        tvCancel = v.findViewById(me.jessyan.art.R.id.tvCancel);
        rvPrinter = v.findViewById(R.id.rvPrinter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvPrinter.setLayoutManager(linearLayoutManager);
        printerAdapter = new PrinterAdapter(getActivity(),printerBeanList);
        rvPrinter.setAdapter(printerAdapter);
        // The divider, with 12dp insets on both sides, is added only while the passed activity is
        // neither finishing nor destroyed. Otherwise the list shows without dividers.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration();
            recyclerViewItemDecoration.setLeft(DensityUtils.dp2px(12));
            recyclerViewItemDecoration.setRight(DensityUtils.dp2px(12));
            //设置divider
            Drawable drawable = getResources().getDrawable(R.drawable.message_list_divider_padding);
            recyclerViewItemDecoration.setDivider(drawable);
            rvPrinter.addItemDecoration(recyclerViewItemDecoration);
        }
        // With four or more printers the container gets a fixed height of 180dp, so the list
        // scrolls inside it instead of growing the sheet. Three or fewer printers, or a null list,
        // keep the layout's own height.
        if (printerBeanList != null && printerBeanList.size() > 3){
            View llFather = v.findViewById(R.id.llFather);
            ViewGroup.LayoutParams layoutParams = llFather.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(180);
        }
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });
        printerAdapter.setOnItemClickListener(new PrinterAdapter.OnItemClickListener() {
            @Override
            public void callback(View view, PublicPrinterBean printerBean) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (listener != null){
                    listener.change(printerBean);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置透明度
        if (getDialog() != null && getDialog().getWindow() != null){
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // A value of 0.2 darkens the content behind the sheet to a fifth of full dimming. The
            // null checks skip this step when the dialog or its window does not exist yet.
            layoutParams.dimAmount = 0.2f;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    public interface SelectPrinterClickListener{
        void change(PublicPrinterBean printerBean);
    }


    public void setSelectPrinterClickListener(SelectPrinterClickListener listener) {
        this.listener = listener;
    }
}
