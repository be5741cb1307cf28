/*
 * Bottom dialog offering two choices whose labels come from the chooses array. A tap reports index
 * 0 or 1 to the listener and then closes the dialog; cancel closes it without a callback.
 */
package zenmeto.cn.powerbabe.mail.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.powerbabe.mail.R;

public class MailMoveDialog extends BaseBottomDialog {
    TextView tvMoveOne, tvMoveTwo, tvCancel;
    String[] chooses;
    private MailTitleDialogClickListener listener;

    public MailMoveDialog(String[] chooses) {
        super(Gravity.BOTTOM, false);
        this.chooses = chooses;
    }


    @Override
    protected int setContentView() {
        return R.layout.dialog_mail_move;
    }

    @Override
    protected void bindView(View v) {
        tvMoveOne = v.findViewById(R.id.tv_move_one);
        tvMoveTwo = v.findViewById(R.id.tv_move_two);
        tvCancel = v.findViewById(R.id.tv_cancel);
        // chooses needs at least two entries. setDialogClickListener must be called before either
        // option is tapped, because the listener is called without a null check.
        tvMoveOne.setText(chooses[0]);
        tvMoveTwo.setText(chooses[1]);
        tvMoveOne.setOnClickListener(view -> {
            listener.change(0);
            dismiss();
        });
        tvMoveTwo.setOnClickListener(view -> {
            listener.change(1);
            dismiss();
        });
        tvCancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setDialogClickListener(MailTitleDialogClickListener listener) {
        this.listener = listener;
    }

    public interface MailTitleDialogClickListener {
        void change(int i);
    }
}
