/*
 * Shows a centered confirmation dialog with fixed layout text and two buttons whose taps are
 * forwarded to a CancelTipClickListener set through setListener. Each tap calls the listener first
 * and then dismisses the dialog.
 */
package zenmeto.cn.xiaohui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class CancelTipAgainDialog  extends BaseBottomDialog {

    private CancelTipClickListener listener;
    private TextView cancel, sure;


    public CancelTipAgainDialog() {
        super(Gravity.CENTER);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_cancel_tip_again;
    }

    @Override
    protected void bindView(View v) {
        cancel = v.findViewById(R.id.cancel);
        sure = v.findViewById(R.id.sure);

        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Without a listener the tap returns early, so the dialog is not dismissed.
                if (listener == null) {
                    return;
                }
                listener.onCancel();
                CancelTipAgainDialog.this.dismiss();
            }
        });

        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onSure();
                CancelTipAgainDialog.this.dismiss();
            }
        });
    }

    public void setListener(CancelTipClickListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per button; each handled tap calls one of them.
     */
    public interface CancelTipClickListener {

        void onCancel();

        void onSure();

    }
}
