/*
 * Shows a centered two-button dialog whose body text depends on the device ROM, and forwards taps
 * to a BatteryAutoRunClickListener set through setListener. On Huawei devices the first body line
 * is replaced by styled text from SpannableStringUtils and the second line is hidden. On other
 * devices the layout's own text is kept, with fixed character ranges set bold. Each tap calls the
 * listener and then dismisses; without a listener a tap is ignored.
 */
package zenmeto.cn.xiaohui.dialog;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.RomUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.SpannableStringUtils;

public class BatteryAutoRunDialog extends BaseBottomDialog {

    private TextView content3, content4;
    private TextView cancel, sure;
    private BatteryAutoRunClickListener listener;

    public BatteryAutoRunDialog() {
        super(Gravity.CENTER);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_auto_run;
    }

    @Override
    protected void bindView(View v) {
        content3 = v.findViewById(R.id.content3);
        content4 = v.findViewById(R.id.content4);
        cancel = v.findViewById(R.id.cancel);
        sure = v.findViewById(R.id.sure);

        if (RomUtils.isHuawei()) {
            content3.setText(SpannableStringUtils.getInstance().getHuaweiAutoRunSb(v.getContext()));
            content4.setVisibility(View.GONE);
        } else {
            // Span indices count in the trimmed text: indices 3 to 5 and the last four characters
            // are bold, so a 20-character line gets bold at 3–5 and 16–19.
            String t3 = content3.getText().toString().trim();
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);//设置粗体
            StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);//设置粗体
            SpannableString spannableString = new SpannableString(t3);
            spannableString.setSpan(styleSpan, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(styleSpan1, t3.length() - 4, t3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content3.setText(spannableString);

            String t4 = content4.getText().toString().trim();
            SpannableString spannableString1 = new SpannableString(t4);
            // Only the first two characters of the second line are bold; the same StyleSpan object
            // used for the first line is attached here as well.
            spannableString1.setSpan(styleSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content4.setText(spannableString1);

        }

        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // With no listener the early return also skips dismiss, so the dialog stays open.
                if (listener == null) {
                    return;
                }
                listener.onCancel();
                BatteryAutoRunDialog.this.dismiss();
            }
        });

        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onSure();
                BatteryAutoRunDialog.this.dismiss();
            }
        });
    }

    public void setListener(BatteryAutoRunClickListener listener) {
        this.listener = listener;
    }

    /**
     * One method per button; each handled tap calls one of them, then the dialog dismisses.
     */
    public interface BatteryAutoRunClickListener {

        void onCancel();

        void onSure();

    }
}
