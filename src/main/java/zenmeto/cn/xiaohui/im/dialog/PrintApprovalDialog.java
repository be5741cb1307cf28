/*
 * Lets the user pick one approval entry from a wheel of names in a bottom dialog. bindView copies
 * each bean's name into nameList in the same order, so a wheel position also indexes
 * approvalBeanList. Tapping tvCancel hands the bean at the last selected position to the
 * registered listener and closes the dialog.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.print.ApprovalBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.widget.wheelpicker.WheelPicker;

public class PrintApprovalDialog extends BaseBottomDialog {

    WheelPicker wheelPicker;
    TextView tvCancel;
    /**
     * Rebuilt in bindView to parallel approvalBeanList index by index.
     */
    private List<String> nameList=new ArrayList<>();
    private List<ApprovalBean> approvalBeanList;
    private PrinterClickListener listener;
    private String approval;
    /**
     * Stays 0 until the wheel reports a selection, so confirming without scrolling reports the
     * first bean.
     */
    private int  approvalPosition;

    public PrintApprovalDialog(List<ApprovalBean> approvalBeanList){
        super(Gravity.BOTTOM,false);
        this.approvalBeanList = approvalBeanList;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_printer_approval;
    }

    @Override
    protected void bindView(View v) {
        tvCancel = v.findViewById(me.jessyan.art.R.id.tvCancel);
        wheelPicker = v.findViewById(R.id.wheelPicker);
        // Cleared first so that binding the view again does not append the names twice.
        nameList.clear();
        for(int i=0;i<approvalBeanList.size();i++){
            nameList.add(approvalBeanList.get(i).getName());
        }
        wheelPicker.setData(nameList);
        wheelPicker.setOnItemSelectedListener((picker, data, position) -> {
            LogUtils.i("PrintApprovalDialog", data.toString());
             approvalPosition = position;

        });
        // This tap reports the choice as well as closing; it is skipped when no listener is set.
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if(listener!=null){
                    listener.change(approvalBeanList.get(approvalPosition));
                }
                dismiss();
            }
        });
    }
    /**
     * Must be set before the tap to receive the chosen bean.
     */
    public void setPrinterClickListener(PrinterClickListener listener){
        this.listener=listener;
    }

    public interface PrinterClickListener{
        void change(ApprovalBean approvalBean);
    }
}
