/*
 * Bottom dialog listing six mail folders with counts taken from a MailType. Tapping one passes the
 * tapped view and a type code from 1 to 6 to the listener, then dismisses. The listener is cleared
 * on cancel and on every dismiss, so it must be set again before the dialog is shown again.
 */
package zenmeto.cn.powerbabe.mail.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

import org.jetbrains.annotations.NotNull;

public class MailTitleDialog extends BaseBottomDialog {
    TextView tv_inbox, tv_draft, tv_outbox, tv_delete, tv_junkMail, tvCancel, tv_archive;
    MailType mailType;
    private MailTitleDialogClickListener listener;

    public MailTitleDialog(MailType mailType) {
        super(Gravity.BOTTOM, false);
        this.mailType = mailType;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_mail_title;
    }

    @Override
    protected void bindView(final View v) {
        tv_inbox = v.findViewById(R.id.mailtype_tv_inbox);
        tv_draft = v.findViewById(R.id.mailtype_tv_draft);
        tv_outbox = v.findViewById(R.id.mailtype_tv_outbox);
        tv_delete = v.findViewById(R.id.mailtype_tv_delete);
        tv_junkMail = v.findViewById(R.id.mailtype_tv_junkMail);
        tv_archive = v.findViewById(R.id.mailtype_tv_archive);
        tvCancel = v.findViewById(R.id.tv_cancel);
        // Labels are built once at bind time, so the counts come from the MailType passed to the
        // constructor.
        tv_inbox.setText("收件箱(" + mailType.inbox + ")");
        tv_draft.setText("草稿箱(" + mailType.draft + ")");
        tv_outbox.setText("已发送(" + mailType.outbox + ")");
        tv_delete.setText("已删除(" + mailType.delete + ")");
        tv_junkMail.setText("垃圾邮件(" + mailType.junkMail + ")");
        tv_archive.setText("Archive(" + mailType.archive + ")");
        // Type codes follow the list order: inbox 1, draft 2, sent 3, deleted 4, junk 5, archive
        // 6.
        onC(tv_inbox, 1);
        onC(tv_draft, 2);
        onC(tv_outbox, 3);
        onC(tv_delete, 4);
        onC(tv_junkMail, 5);
        onC(tv_archive, 6);

        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
                listener = null;
            }
        });
    }

    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops the listener on any dismissal. After a folder tap this happens once the callback
        // has already run.
        listener = null;
    }

    public void setDialogClickListener(MailTitleDialogClickListener listener) {
        this.listener = listener;
    }

    public interface MailTitleDialogClickListener {
        void change(View view, int type);
    }


    private void onC(TextView tv, int type) {
        // The null check covers taps that arrive after cancel or dismiss has cleared the listener.
        tv.setOnClickListener(v -> {
            if (listener != null) {
                listener.change(tv, type);
            }
            dismiss();
        });
    }
}
