package zenmeto.cn.xiaohui.upcoming;

/**
 * The heading row above the done items of a list, folded or unfolded.
 */
public class Section {

    public final String title;
    public boolean isExpanded;

    public Section(String title, boolean isExpanded) {
        this.title = title;
        this.isExpanded = isExpanded;
    }
}
