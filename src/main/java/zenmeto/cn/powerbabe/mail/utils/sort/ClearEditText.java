/*
 * Adds nothing to AppCompatEditText: each constructor hands its arguments straight to the matching
 * super constructor, so it behaves as a plain edit text.
 */
package zenmeto.cn.powerbabe.mail.utils.sort;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search field of the contact picker.
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
