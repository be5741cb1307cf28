package zenmeto.cn.xiaohui.widget.text.styling.parser;

/**
 * One parsed piece of a {@link TextMarkdown}.
 */
public class Element {
}
