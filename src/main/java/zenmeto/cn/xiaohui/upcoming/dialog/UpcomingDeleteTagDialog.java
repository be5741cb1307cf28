/*
 * Confirmation dialog for deleting a tag: OK calls the registered listener's delete and then
 * closes, while Cancel only closes. The listener must be set through setDeleteTagListenre before
 * OK is tapped, because it is called without a null check.
 */
package zenmeto.cn.xiaohui.upcoming.dialog;

import android.view.View;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

public class UpcomingDeleteTagDialog extends BaseDialogFragment {
    private OnDeleteTagListener onUpdateCallBack;
    public static UpcomingDeleteTagDialog newInstance(){
        UpcomingDeleteTagDialog fragment=new UpcomingDeleteTagDialog();
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_upcoming_delete_tag;
    }
    TextView tvOk;
    TextView tvCancel;
    @Override
    protected void bindView(@NotNull View view) {
        UpcomingDeleteTagDialog upcomingDeleteTagDialog = this;
        tvOk=view.findViewById(com.lanvalor.xhbase.R.id.tv_ok);
        tvCancel=view.findViewById(com.lanvalor.xhbase.R.id.tv_cancel);
        tvOk.setOnClickListener(v ->{
            upcomingDeleteTagDialog.onUpdateCallBack.delete();
            upcomingDeleteTagDialog.dismiss();
        });

        // Cancel never reaches the listener.
        tvCancel.setOnClickListener(v -> upcomingDeleteTagDialog.dismiss());
    }


    /**
     * Returns this so it can be chained after newInstance.
     */
    public UpcomingDeleteTagDialog setDeleteTagListenre(OnDeleteTagListener onUpdateCallBack){
        this.onUpdateCallBack=onUpdateCallBack;
        return this;
    }
    public interface OnDeleteTagListener{
        void delete();
    }

}
