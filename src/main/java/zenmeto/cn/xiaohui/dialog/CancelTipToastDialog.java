/*
 * Shows a centered, button-less dialog that closes itself: binding the view schedules dismiss()
 * through HandlerThreadUtils to run 2500 ms later, so it behaves like a timed toast.
 */
package zenmeto.cn.xiaohui.dialog;

import android.view.Gravity;
import android.view.View;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;

public class CancelTipToastDialog  extends BaseBottomDialog {

    public CancelTipToastDialog() {
        super(Gravity.CENTER);
    }

    @Override
    protected int setContentView() {
        return R.layout.diaolog_cancel_tip_toast;
    }

    @Override
    protected void bindView(View v) {
        HandlerThreadUtils.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
               dismiss();
            }
        },2500);
    }
}
