/*
 * Edit text whose hint can carry its own absolute size and whose typed text is drawn fake-bold,
 * while an empty field (showing the hint) uses normal weight. isBold mirrors the paint's current
 * flag so the paint is only changed when the text switches between empty and non-empty.
 */
package zenmeto.cn.xiaohui.widget.edittext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.SizeUtils;

public class EditTextSupportDifferentHintAndText extends AppCompatEditText {

    private static final String TAG = EditTextSupportDifferentHintAndText.class.getSimpleName();
    //无文本时 false, 有文本时 true
    boolean isBold;

    public EditTextSupportDifferentHintAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * textSize is in dp and converted to px; the span covers the whole hint, so typed text keeps
     * the view's own size.
     */
    public void setUserDefineHint(CharSequence hint,int textSize) {
        SpannableStringBuilder ss = new SpannableStringBuilder(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(SizeUtils.dp2px(textSize));
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setHint(ss);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only transitions touch the paint: typing "a" into an empty field sets bold once, and
        // later characters leave it alone.
        if(text.length() == 0){
            if(isBold){
                getPaint().setFakeBoldText(false);
                isBold = false;
            }
        }else{
            if(!isBold){
                getPaint().setFakeBoldText(true);
                isBold = true;
            }
        }
    }
}
