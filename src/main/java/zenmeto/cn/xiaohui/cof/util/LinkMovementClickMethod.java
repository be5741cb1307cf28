/*
 * Handles touches on a TextView's text. A press or release on a ClickableSpan is consumed, and
 * only the release runs the span's onClick. A press or release anywhere else returns false, so the
 * view and its parent handle it, and every other action goes to LinkMovementMethod.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks on a text's links (its ClickableSpans); a touch beside them is left to the view, so that
 * the item around the text still gets its click.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * One shared instance, made on the first getInstance call.
     */
    private static LinkMovementClickMethod instance;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Removing the padding and adding the scroll turns the touch point into layout
            // coordinates, so the right character is found in padded or scrolled text.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            if (widget.getLayout() == null) {
                return false;
            }
            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length == 0) {
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
