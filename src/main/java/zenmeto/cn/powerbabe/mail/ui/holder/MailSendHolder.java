/*
 * Binds one outgoing mail request (SendMailReq) into a list row: the recipient's initials and
 * address, an attachment marker, a shortened subject, and a status area chosen from the request's
 * state code. Two private helpers share the status views. showProgress shows the sending bar.
 * dataShow hides that bar and shows a status line styled for success or failure. ButterKnife
 * injects the views in the constructor, so they and the shared SendMailManager are ready before
 * setData runs. The cancel icon hands the bound request back to that manager.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;

import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class MailSendHolder extends BaseHolder<SendMailReq> {

    SendMailManager mailManager;

    @BindView(R.id.sendmail_tv_name)
    TextView sendmailTvName;
    @BindView(R.id.sendmail_tv_time)
    TextView sendmailTvTime;
    @BindView(R.id.sendmail_iv_fj)
    ImageView sendmailIvFj;
    @BindView(R.id.sendmail_tv_content)
    TextView sendmailTvContent;
    @BindView(R.id.sendmail_iv_errorred)
    ImageView sendmailIvErrorred;
    @BindView(R.id.sendmail_iv_errorcontent)
    TextView sendmailIvErrorcontent;
    @BindView(R.id.sendmail_pb_pro)
    ProgressBar sendmailPbPro;
    @BindView(R.id.sendmail_ll_cancel)
    LinearLayout sendmailLlCancel;
    @BindView(R.id.sendmail_iv_header)
    SuperTextView sendmail_iv_header;
    @BindView(R.id.sendmail_ll_sending)
    LinearLayout sendmail_ll_sending;
    @BindView(R.id.sendmail_iv_cancel)
    ImageView sendmail_iv_cancel;

    public MailSendHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // One manager is looked up per holder with the row's context; every cancel click from this
        // row goes through it.
        mailManager = SendMailManager.getInstance(itemView.getContext());
    }

    @Override
    public void setData(@NonNull SendMailReq data, int position) {
        String name = EmailUtils.getEmailName(data.receiveAddress);
        // Math.min keeps substring in range, so "alice" gives "al", "a" gives "a" and an empty
        // name gives "".
        sendmail_iv_header.setText(name.substring(0, Math.min(2, name.length())));
        sendmailTvName.setText(data.receiveAddress);
        // The attachment icon shows only for a non-null, non-empty files list.
        if (data.files == null || data.files.size() == 0) {
            sendmailIvFj.setVisibility(View.GONE);
        } else {
            sendmailIvFj.setVisibility(View.VISIBLE);
        }
        // A null or empty subject shows "", and a longer one is cut to 120 characters, so a
        // 300-character subject shows its first 120.
        sendmailTvContent.setText(TextUtils.isEmpty(data.subject) ? "":
                data.subject.substring(0, Math.min(120, data.subject.length())));
        // 256: cancelled, 257: sent, 258: failed, 260: sending, anything else: waiting
        switch (data.state) {
            case 256:
                dataShow("已取消", false);
                break;
            case 257:
                dataShow("发送完成", true);
                break;
            case 258:
                // On failure the status line shows the request's own errMsg in place of a fixed
                // label.
                dataShow(data.errMsg, false);
                break;
            case 260:
                showProgress(data.percent);
                break;
            default:
                dataShow("待发送", true);
                break;
        }
        // The listener is replaced on every bind, so a recycled row cancels the request it shows
        // now and not one from an earlier bind.
        sendmail_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailManager.cancelSend(data);
            }
        });
    }

    @Override
    protected void onRelease() {

    }

    /**
     * Hides the cancel/status row and sets the bar to the request's percent. Calling it again on
     * later binds just moves the bar.
     */
    private void showProgress(int progress) {
        sendmail_ll_sending.setVisibility(View.VISIBLE);
        sendmailLlCancel.setVisibility(View.GONE);
        sendmailPbPro.setVisibility(View.VISIBLE);
        sendmailPbPro.setProgress(progress);
    }

    /**
     * The succ flag picks the styling. Cancelled and failed pass false, giving the fixed colour
     * and the visible error icon. Sent and waiting pass true, giving black text and no icon.
     */
    private void dataShow(String text, boolean succ) {
        sendmailPbPro.setVisibility(View.GONE);
        sendmail_ll_sending.setVisibility(View.GONE);
        sendmailLlCancel.setVisibility(View.VISIBLE);
        if (succ) {
            sendmailIvErrorcontent.setTextColor(ColorStateList.valueOf(Color.BLACK));
            sendmailIvErrorred.setVisibility(View.GONE);
        } else {
            sendmailIvErrorcontent.setTextColor(ColorStateList.valueOf(0xFFFF392D));
            sendmailIvErrorred.setVisibility(View.VISIBLE);
        }
        sendmailIvErrorcontent.setText(text);
    }


}
