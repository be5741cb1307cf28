/*
 * Shows a centered two-button dialog and forwards taps to a LockScreenWakeupListener. Its two body
 * texts have their bracketed or quoted parts set bold by regular expression. setBoldText wraps the
 * source in a SpannableStringBuilder and adds a bold span for every match of the pattern. Each tap
 * notifies the listener and then dismisses; without a listener it is ignored.
 */
package zenmeto.cn.xiaohui.dialog;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;

public class LockScreenDialog extends BaseBottomDialog {

    private TextView cancel, sure;
    private LockScreenWakeupListener listener;
    private TextView content1;
    private TextView content2;

    public LockScreenDialog() {
        super(Gravity.CENTER);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_lock_screen_wake_up;
    }

    @Override
    protected void bindView(View v) {
        content1 = v.findViewById(R.id.content1);
        content2 = v.findViewById(R.id.content2);
        cancel = v.findViewById(R.id.cancel);
        sure = v.findViewById(R.id.sure);
        // The patterns are greedy, so within one line a match runs from the first opening mark to
        // the last closing mark: in "a【b】c【d】" the bold span is "【b】c【d】". The dot does not cross
        // line breaks, so each line is matched on its own.
        content1.setText(setBoldText(content1.getText().toString(), "【.*】"));
        content2.setText(setBoldText(content2.getText().toString(), "“.*”"));
        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onCancel();
                LockScreenDialog.this.dismiss();
            }
        });

        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onSure();
                LockScreenDialog.this.dismiss();
            }
        });
    }

    private SpannableStringBuilder setBoldText(String source, String rules) {
        // Returns null for an empty source or pattern, which leaves the TextView showing empty
        // text.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(rules)) {
            return null;
        }
        Pattern regex = Pattern.compile(rules);
        Matcher matcher = regex.matcher(source);
        SpannableStringBuilder sps = new SpannableStringBuilder(source);
        while (matcher.find()) {
            // INCLUSIVE_EXCLUSIVE makes text later inserted at a match's start bold too, but not
            // text inserted at its end.
            sps.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 粗体
        }
        return sps;
    }

    public void setListener(LockScreenWakeupListener listener) {
        this.listener = listener;
    }

    public interface LockScreenWakeupListener {

        void onCancel();

        void onSure();

    }
}
