/*
 * Shows a centered confirmation dialog whose title, body, button labels and cancel-button
 * visibility come from public fields that the caller sets before the view is bound. bindView looks
 * up the child views and bolds part of the second body text. It then applies those fields, falling
 * back to the layout text or a string resource, and wires both buttons to a
 * BackRunTipClickListener. Each tap notifies the listener and then dismisses; with no listener
 * set, a tap does nothing and the dialog stays open.
 */
package zenmeto.cn.xiaohui.dialog;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class BackRunTipDialog  extends BaseBottomDialog {

    private TextView tvDialogCancel;
    private TextView tvDialogPositive;
    /**
     * Button label overrides, read only inside bindView, so setting them after binding leaves the
     * shown labels unchanged; null or empty keeps the label from the layout.
     */
    public String cancelStr;
    public String sureStr;
    private BackRunTipClickListener backRunTipClickListener;

    public BackRunTipDialog() {
        super(Gravity.CENTER);
    }

    private TextView title;
    private TextView content, content2;
    private View lineBtnSpit;
    /**
     * When false, bindView hides both the cancel button and the divider line beside it.
     */
    public boolean isShowCancelBtn = true;
    public String titleStr;
    public String contentStr;

    public void setBackRunTipClickListener(BackRunTipClickListener backRunTipClickListener) {
        this.backRunTipClickListener = backRunTipClickListener;
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_back_run_tip;
    }

    @Override
    protected void bindView(View v) {
        lineBtnSpit = v.findViewById(R.id.line_btn_spit);
        title = v.findViewById(R.id.title);
        content = v.findViewById(R.id.content);
        content2 = v.findViewById(R.id.content2);

        String sub = content2.getText().toString().toString();
        SpannableString spannableString = new SpannableString(sub);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);//设置粗体
        // Bolds from index 5 up to, but not including, six characters before the end of the
        // untrimmed layout text; for a 20-character string that is indices 5 to 13.
        spannableString.setSpan(styleSpan2, 5, sub.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置粗体
        content2.setText(spannableString);

        tvDialogCancel=v.findViewById(R.id.tvDialogCancel);
        tvDialogPositive=v.findViewById(me.jessyan.art.R.id.tvDialogPositive);

        // An empty titleStr falls back to a string resource rather than the layout text, while
        // empty content and button strings keep whatever the layout already holds.
        if (!TextUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }else {
            title.setText(R.string.dialog_alert_title);
        }
        if (!TextUtils.isEmpty(contentStr)){
            content.setText(contentStr);
        }
        if (!TextUtils.isEmpty(cancelStr)){
            tvDialogCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(sureStr)){
            tvDialogPositive.setText(sureStr);
        }

        if (isShowCancelBtn){
            tvDialogCancel.setVisibility(View.VISIBLE);
            lineBtnSpit.setVisibility(View.VISIBLE);
        }else {
            tvDialogCancel.setVisibility(View.GONE);
            lineBtnSpit.setVisibility(View.GONE);
        }

        tvDialogCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (backRunTipClickListener==null){
                    return;
                }
                // The listener is notified before dismiss is called, in both buttons.
                backRunTipClickListener.onCancel();
                BackRunTipDialog.this.dismiss();
            }
        });

        tvDialogPositive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (backRunTipClickListener==null){
                    return;
                }
                backRunTipClickListener.onSure();
                BackRunTipDialog.this.dismiss();

            }
        });
    }

    /**
     * Button callbacks: each handled tap calls exactly one of these, followed by dismissal.
     */
    public interface BackRunTipClickListener {

        void onCancel();

        void onSure();

    }

}
