/*
 * Attaches to a chat message's TextView by replacing its touch, click and long-click listeners,
 * and turns those events into OnSelectListener calls. The touch listener only records which
 * character was pressed; onClick and onLongClick later use that offset to find a link with urlAt
 * or urlRangeAt. A long press marks a range with one reused background span and sets the selected
 * flag, and the next tap or reset removes it. Helpers are created only through Builder.build.
 */
package zenmeto.cn.xiaohui.im.commonview.selecttext;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Text selection on a chat message's TextView: a long press selects the text (all of it when the
 * builder says so) and marks it in the selected colour, a tap on a link reports the link, any other
 * tap reports a click, and reset() clears the selection. The builder's handle, magnifier and pop
 * settings are kept for the selection's look.
 */
public class SelectTextHelper {

    public interface OnSelectListener {
        void onClick(View v);

        void onLongClick(View v);

        void onTextSelected(CharSequence content);

        void onDismiss();

        void onClickUrl(String url);

        void onSelectAllShowCustomPop();

        void onReset();

        void onDismissCustomPop();

        void onScrolling();
    }

    private final TextView textView;
    private final Builder builder;
    /**
     * A single span instance, so removing it by reference clears the highlight wherever it was
     * set.
     */
    private final BackgroundColorSpan selectedSpan;
    private OnSelectListener listener;
    /**
     * True between a long-press selection and the next reset; a tap while it is true only clears
     * the selection.
     */
    private boolean selected;
    /**
     * Character offset of the last ACTION_DOWN, or -1 when the view had no layout; -1 makes both
     * link lookups return null.
     */
    private int touchOffset = -1;

    @SuppressLint("ClickableViewAccessibility")
    private SelectTextHelper(Builder builder) {
        this.builder = builder;
        this.textView = builder.textView;
        this.selectedSpan = new BackgroundColorSpan(builder.selectedColor);
        textView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchOffset = textView.getLayout() == null ? -1
                        : textView.getOffsetForPosition(event.getX(), event.getY());
            }
            // Returning false leaves the touch unconsumed, so the view still detects clicks and
            // long presses.
            return false;
        });
        textView.setOnClickListener(this::onClick);
        textView.setOnLongClickListener(this::onLongClick);
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the selection, if there is one, and tells the listener.
     */
    public void reset() {
        // Returns early when nothing is selected, so onReset and onDismiss fire only once per
        // selection.
        if (!selected) {
            return;
        }
        selected = false;
        CharSequence text = textView.getText();
        // After a long press the text is always Spannable, because onLongClick wraps plain text
        // before marking it.
        if (text instanceof Spannable) {
            ((Spannable) text).removeSpan(selectedSpan);
        }
        if (listener != null) {
            listener.onReset();
            listener.onDismiss();
        }
    }

    private void onClick(View v) {
        // A tap on selected text only ends the selection: reset reports onReset and onDismiss,
        // then onDismissCustomPop follows, and no click or link is reported.
        if (selected) {
            reset();
            if (listener != null) {
                listener.onDismissCustomPop();
            }
            return;
        }
        if (listener == null) {
            return;
        }
        String url = urlAt(touchOffset);
        if (url != null) {
            listener.onClickUrl(url);
        } else {
            listener.onClick(v);
        }
    }

    private boolean onLongClick(View v) {
        // Without a listener the long press is not consumed, so the view handles it as usual.
        if (listener == null) {
            return false;
        }
        // With long-press selection turned off, the press is only passed on and consumed; nothing
        // is marked.
        if (!builder.canSupportLongPress) {
            listener.onLongClick(v);
            return true;
        }
        CharSequence text = textView.getText();
        int start = 0;
        int end = text.length();
        if (!builder.selectAll) {
            int[] range = urlRangeAt(touchOffset);
            if (range != null) {
                start = range[0];
                end = range[1];
            }
        }
        // Plain text is copied into a SpannableString and set back with BufferType.SPANNABLE, so
        // the span shows and reset can remove it later.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        spannable.removeSpan(selectedSpan);
        spannable.setSpan(selectedSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        selected = true;
        listener.onTextSelected(text.subSequence(start, end));
        // Select-all with no pop reports onSelectAllShowCustomPop; every other selection reports
        // onLongClick.
        if (builder.selectAll && builder.selectedAllNoPop) {
            listener.onSelectAllShowCustomPop();
        } else {
            listener.onLongClick(v);
        }
        return true;
    }

    /**
     * The link under the given character: a URLSpan there, or a web address written in the text.
     */
    private String urlAt(int offset) {
        CharSequence text = textView.getText();
        // An offset equal to the text length is allowed; a span ending there can still match,
        // while a written address cannot, since a match needs offset < end.
        if (offset < 0 || offset > text.length()) {
            return null;
        }
        if (text instanceof Spannable) {
            // A zero-width query returns spans that cover or touch the offset; the first one
            // returned is used.
            URLSpan[] spans = ((Spannable) text).getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0) {
                return spans[0].getURL();
            }
        }
        // Falls back to scanning the whole text with the platform web-address pattern, returning
        // the first match that contains the offset.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            if (offset >= matcher.start() && offset < matcher.end()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * The start and end in the text of the link under the given character, found as urlAt finds it.
     */
    private int[] urlRangeAt(int offset) {
        // Mirrors urlAt step by step but returns bounds, so a long press marks exactly the link a
        // tap would report.
        CharSequence text = textView.getText();
        if (offset < 0 || offset > text.length()) {
            return null;
        }
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            URLSpan[] spans = spannable.getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0) {
                return new int[]{spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0])};
            }
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            if (offset >= matcher.start() && offset < matcher.end()) {
                return new int[]{matcher.start(), matcher.end()};
            }
        }
        return null;
    }

    public static class Builder {
        private final TextView textView;
        private int cursorHandleColor;
        private float cursorHandleSizeInDp;
        private int selectedColor;
        private boolean selectAll;
        private boolean scrollShow;
        private boolean selectedAllNoPop;
        /**
         * The only setting that starts true; the rest stay zero or false until their setters are
         * called.
         */
        private boolean canSupportLongPress = true;
        private boolean magnifierShow;
        private int popSpanCount;
        private int popBgResource;
        private int popArrowImg;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            this.cursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            this.cursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
            return this;
        }

        public Builder setScrollShow(boolean scrollShow) {
            this.scrollShow = scrollShow;
            return this;
        }

        public Builder setSelectedAllNoPop(boolean selectedAllNoPop) {
            this.selectedAllNoPop = selectedAllNoPop;
            return this;
        }

        public Builder setCanSupportLongPress(boolean canSupportLongPress) {
            this.canSupportLongPress = canSupportLongPress;
            return this;
        }

        public Builder setMagnifierShow(boolean magnifierShow) {
            this.magnifierShow = magnifierShow;
            return this;
        }

        public Builder setPopSpanCount(int popSpanCount) {
            this.popSpanCount = popSpanCount;
            return this;
        }

        public Builder setPopStyle(int popBgResource, int popArrowImg) {
            this.popBgResource = popBgResource;
            this.popArrowImg = popArrowImg;
            return this;
        }

        public SelectTextHelper build() {
            return new SelectTextHelper(this);
        }
    }
}
