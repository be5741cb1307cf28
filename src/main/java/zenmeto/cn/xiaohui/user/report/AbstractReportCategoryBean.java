package zenmeto.cn.xiaohui.user.report;

/**
 * A row of the report reasons: a category or one of its sub-reasons, with its id, type (sent with
 * the report) and title; a sub-reason knows its category's title.
 */
public abstract class AbstractReportCategoryBean {

    private String id;
    private int type;
    private String selectionTitle;
    private String parentTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelectionTitle() {
        return selectionTitle;
    }

    public void setSelectionTitle(String selectionTitle) {
        this.selectionTitle = selectionTitle;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    /**
     * The list's view type of the row.
     */
    abstract int getItemViewType();
}
