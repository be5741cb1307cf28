/*
 * Confirmation dialog for deleting selected cloud items. It shows how many are selected and, on
 * OK, calls the registered listener and closes. setDeleteTagListener must run before the view is
 * bound, because bindView reads the count and the OK handler calls the stored listener.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

public class CloudDeleteConfirmDialog extends BaseDialogFragment {

    TextView tvHint;
    private OnDeleteTagListener onUpdateCallBack;

    private int count;

    public static CloudDeleteConfirmDialog newInstance() {
        CloudDeleteConfirmDialog fragment = new CloudDeleteConfirmDialog();
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_cloud_delete_tag;
    }

    @Override
    protected void bindView(@NotNull View view) {
        TextView tvOk = view.findViewById(com.lanvalor.xhbase.R.id.tv_ok);
        TextView tvCancel = view.findViewById(com.lanvalor.xhbase.R.id.tv_cancel);

        tvHint = view.findViewById(R.id.tv_remark);
        // With a count of 3 the hint reads 确认将所选的3个云块信息删除？. The text is set once here, so a later
        // change to count is not shown.
        tvHint.setText(String.format("确认将所选的%s个云块信息删除？", count));

        tvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The listener runs before dismiss, while the dialog is still attached.
                onUpdateCallBack.delete();
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });

    }

    void setDeleteTagListener(OnDeleteTagListener onUpdateCallBack,int count) {
        this.onUpdateCallBack = onUpdateCallBack;
        this.count = count;
    }

    public interface OnDeleteTagListener {

        void delete();

    }
}
