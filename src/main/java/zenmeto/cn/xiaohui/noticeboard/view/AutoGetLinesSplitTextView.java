package zenmeto.cn.xiaohui.noticeboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.Arrays;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoGetLinesSplitTextView extends AppCompatTextView {

    private LinesListener linesListener;


    public AutoGetLinesSplitTextView(Context context) {
        super(context);
    }

    public AutoGetLinesSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGetLinesSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On every draw, counts explicit newlines plus the pieces from autoSplit and reports the sum
     * before drawing. A count of 0 is never reported. For example, "a\nb" that fits the width
     * gives 1 newline + 1 piece = 2.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        String text = getText().toString();

        int oldLength = text.length();
        int newLength = text.replace("\n", "").length();
        int nCount = oldLength - newLength;

        // The available width excludes start and end padding.
        String[] lines1 = autoSplit(text,paint,getWidth() - getPaddingStart() - getPaddingEnd());
        nCount += (lines1 == null ? 0 : lines1.length);
        if (nCount > 0 && linesListener != null)  {
            linesListener.realLineNumber(nCount);
        }
        super.onDraw(canvas);
    }





    /**
     * Returns the whole text as one piece when it fits. Otherwise it allocates ceil(textWidth /
     * width) slots; for example, 250 px of text in 100 px gives 3. A piece grows one character at
     * a time until it overflows, then ends one character earlier. A slot is added whenever every
     * slot is used and text remains.
     */
    private String[] autoSplit(String content,Paint p,float width) {
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        //预计需要的行数
        int lines = (int) Math.ceil(textWidth / width);
        String[] lineTexts = new String[lines];
        //逐个测量
        while (start < length) {
            if (i >= lineTexts.length) {
                lineTexts = Arrays.copyOf(lineTexts, lineTexts.length + 1);
            }
            if (end == length) {
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }

            if (p.measureText(content, start, end) > width) {
                lineTexts[i] = (String) content.subSequence(start, end - 1);
                start = end - 1;
                i++;
            }
            end++;
        }
        return lineTexts;
    }


    public void setGetLinesListener(LinesListener getListener) {
        this.linesListener = getListener;
    }

    public interface LinesListener {
        void realLineNumber(int lines);
    }

}
