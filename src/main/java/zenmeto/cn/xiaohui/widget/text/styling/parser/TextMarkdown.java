package zenmeto.cn.xiaohui.widget.text.styling.parser;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Parsed result holding a list of {@link Element}s.
 */
public class TextMarkdown {

  @NonNull
  private final List<Element> elements;

  /**
   * The list is stored as passed, not copied, so later changes the caller makes to it show through
   * getElements().
   */
  public TextMarkdown(@NonNull List<Element> elements) {
    this.elements = elements;
  }

  @NonNull
  public List<Element> getElements() {
    return elements;
  }

}
