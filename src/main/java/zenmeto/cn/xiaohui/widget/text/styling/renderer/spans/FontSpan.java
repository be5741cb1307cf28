/*
 * Swaps the paint's typeface for one fixed font in both the measuring pass and the drawing pass,
 * so line widths worked out during layout match the glyphs that are finally drawn.
 */
package zenmeto.cn.xiaohui.widget.text.styling.renderer.spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

/**
 * Draws and measures a text run in the given font.
 */
public class FontSpan extends MetricAffectingSpan {

  @NonNull
  private final Typeface font;

  public FontSpan(@NonNull Typeface font) {
    this.font = font;
  }

  @Override
  public void updateMeasureState(@NonNull TextPaint textPaint) {
    textPaint.setTypeface(font);
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    textPaint.setTypeface(font);
  }
}
