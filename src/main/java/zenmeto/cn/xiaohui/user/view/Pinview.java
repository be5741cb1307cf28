/*
 * Builds six single-digit number boxes in a row and links them through a text watcher and a key
 * listener on each box. A digit typed into a box moves focus to the next box, and a delete on an
 * empty box clears the box before it and moves there. After each typed digit the watcher joins all
 * boxes through getValue and calls the listener with fromUser true once the joined text is six
 * long. clearValue empties the boxes with the fromCode flag raised so the watcher stays silent,
 * then puts the cursor into the first box.
 */
package zenmeto.cn.xiaohui.user.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A six-digit PIN entry (the pay password): one box per digit. Typing a digit moves to the next
 * box, delete on an empty box goes back; once every box holds a digit the listener gets the PIN.
 */
public class Pinview extends LinearLayout {
    private static final int PIN_LENGTH = 6;

    private final List<EditText> boxes = new ArrayList<>();
    @Nullable
    private PinViewEventListener listener;
    /**
     * Set while the boxes are changed by code, so that no entry is reported for it.
     */
    private boolean fromCode;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Boxes are 44 dp square with 4 dp on each side, converted for the screen density, e.g. at
        // density 3 they are 132 px boxes with 12 px margins.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < PIN_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // Each box holds at most one character, so the length of getValue equals the number of
            // filled boxes.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, 0xFFCCCCCC);
            box.setBackground(border);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            boxes.add(box);
            // A final copy of the loop index tells the listeners which box they belong to.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying a box, by delete or by code, neither moves the focus nor reports
                    // anything.
                    if (fromCode || s.length() == 0) {
                        return;
                    }
                    // The last box keeps the focus after its digit.
                    if (index < PIN_LENGTH - 1) {
                        boxes.get(index + 1).requestFocus();
                    }
                    // Boxes may be filled in any order: the PIN is reported when the sixth box
                    // gets a digit, whichever box that is.
                    if (getValue().length() == PIN_LENGTH && listener != null) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of delete on an empty box other than the first is handled
                // here; returning false otherwise lets a box delete its own digit as usual.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    // Clearing the previous box makes one delete press on an empty box remove the
                    // digit before it, as in a single text field; that box's watcher ignores its
                    // now empty text.
                    EditText previous = boxes.get(index - 1);
                    previous.setText("");
                    previous.requestFocus();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * The digits entered so far, in order.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void clearValue() {
        fromCode = true;
        for (EditText box : boxes) {
            box.setText("");
        }
        fromCode = false;
        // With every box empty, this focuses the first one.
        requestPinEntryFocus();
    }

    /**
     * Puts the cursor into the first empty box.
     */
    public void requestPinEntryFocus() {
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                box.requestFocus();
                return;
            }
        }
        // Reached only when all six boxes hold a digit; the last box then takes the focus.
        boxes.get(PIN_LENGTH - 1).requestFocus();
    }

    /**
     * @param color the colour resource of the digits
     */
    public void setTextColor(@ColorRes int color) {
        // The colour is resolved once and applied to every box.
        int colorInt = ContextCompat.getColor(getContext(), color);
        for (EditText box : boxes) {
            box.setTextColor(colorInt);
        }
    }

    public void setPinViewEventListener(@Nullable PinViewEventListener listener) {
        this.listener = listener;
    }
}
