/*
 * Font span that, after FontSpan applies its typeface to the paint, also sets the paint's
 * background colour so the styled run is drawn on a solid fill.
 */
package zenmeto.cn.xiaohui.widget.text.styling.renderer.spans;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Font span that also paints a background colour behind the text run.
 */
public class CodeBlockSpan extends FontSpan {

  @ColorInt
  private final int backgroundColor;

  public CodeBlockSpan(@NonNull Typeface font, @ColorInt int backgroundColor) {
    super(font);
    this.backgroundColor = backgroundColor;
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    super.updateDrawState(textPaint);
    // Set after the super call, so this colour is the one left on the paint even if FontSpan also
    // touches bgColor.
    textPaint.bgColor = backgroundColor;
  }

}
