/*
 * Shows a centered two-button dialog whose main body text is chosen by device ROM, and forwards
 * taps to a BatteryPoliticClickListener. Huawei, Oppo and Vivo each get prebuilt styled text from
 * SpannableStringUtils, checked in that order so the first match wins. Any other ROM keeps the
 * layout text and bolds two fixed ranges of it. Each tap notifies the listener and then dismisses;
 * without a listener a tap is ignored.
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

public class BatteryPoliticDialog extends BaseBottomDialog {
    private TextView content2;
    private TextView cancel, sure;
    private BatteryPoliticClickListener listener;
    private TextView content3;

    public BatteryPoliticDialog() {
        super(Gravity.CENTER);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_battery_politic;
    }

    @Override
    protected void bindView(View v) {
        content2 = v.findViewById(R.id.content2);
        content3 = v.findViewById(R.id.content3);
        cancel = v.findViewById(R.id.cancel);
        sure = v.findViewById(R.id.sure);

        if (RomUtils.isHuawei()) {
            content2.setText(SpannableStringUtils.getInstance().getHuaweiBatteryPoliticSb(v.getContext()));
        } else if (RomUtils.isOppo()) {
            content2.setText(SpannableStringUtils.getInstance().getOppoBatteryPoliticSb(v.getContext()));
        } else if (RomUtils.isVivo()) {
            content2.setText(SpannableStringUtils.getInstance().getVivoBatteryPoliticSb(v.getContext()));
        } else {
            // Ranges index the trimmed text: characters 3 to 5 and the last five are bold, so for
            // a 30-character string that is 3–5 and 25–29.
            String t2 = content2.getText().toString().trim();
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);//设置粗体
            StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);//设置粗体
            SpannableString spannableString = new SpannableString(t2);
            spannableString.setSpan(styleSpan, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(styleSpan1, t2.length() - 5, t2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content2.setText(spannableString);
        }

        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // A missing listener returns before dismiss, leaving the dialog open.
                if (listener == null) {
                    return;
                }
                listener.onCancel();
                BatteryPoliticDialog.this.dismiss();
            }
        });

        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onSure();
                BatteryPoliticDialog.this.dismiss();
            }
        });
    }

    public void setListener(BatteryPoliticClickListener listener) {
        this.listener = listener;
    }

    /**
     * onCancel is called for the cancel view and onSure for the sure view, each followed by
     * dismissal.
     */
    public interface BatteryPoliticClickListener {

        void onCancel();

        void onSure();

    }
}
