/*
 * Plain bean for one report reason; children nests beans of the same type, so reasons form a tree
 * of any depth.
 */
package zenmeto.cn.xiaohui.user.model;

import java.util.List;

/**
 * A reason to report someone, as the server lists it (/business/complain/list), with its
 * sub-reasons.
 */
public class ReportComplainBean {

    private String id;
    private String name;
    private int type;
    /**
     * Null or empty for a leaf reason, so code walking the tree checks it before descending.
     */
    private List<ReportComplainBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ReportComplainBean> getChildren() {
        return children;
    }

    public void setChildren(List<ReportComplainBean> children) {
        this.children = children;
    }
}
