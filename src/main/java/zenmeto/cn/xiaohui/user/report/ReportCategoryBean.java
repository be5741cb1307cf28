/*
 * Holds one top-level report category row, with its position, expansion flag and child rows, and a
 * nested sub-category row type. The two kinds return different view type values, so a list can
 * tell parents from children.
 */
package zenmeto.cn.xiaohui.user.report;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

public class ReportCategoryBean extends AbstractReportCategoryBean{
    /**
     * Zero-based position in the list, set by ReportCategoryFactory.initCategory in input order.
     */
    private int index;
    private boolean isExpend;
    private boolean canExtend;
    /**
     * Null until set; initCategory always sets it, to an empty list when the source has no
     * children.
     */
    private List<ReportSubCategoryBean> subSelectionBeans;

    public ReportCategoryBean() {
        isExpend = false;
        canExtend = false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public List<ReportSubCategoryBean> getSubSelectionBeans() {
        return subSelectionBeans;
    }

    public void setSubSelectionBeans(List<ReportSubCategoryBean> subSelectionBeans) {
        this.subSelectionBeans = subSelectionBeans;
    }

    /**
     * Worked out from the child list on each call, not from the canExtend field. For example, a
     * category with two sub-items gives true, and a null or empty list gives false.
     */
    public boolean isCanExtend() {
        return CommonUtils.isListNotEmpty(getSubSelectionBeans());
    }

    @Override
    int getItemViewType() {
        return 290;
    }

    @Override
    public String toString() {
        return "ReportCategoryBean{" +
                "index=" + index +
                ", isExpend=" + isExpend +
                ", canExtend=" + canExtend +
                ", subSelectionBeans=" + subSelectionBeans +
                '}';
    }

    /**
     * Child row. It takes its title, id, type and parent title from initCategory through
     * getSubCategoryBean.
     */
    public static class ReportSubCategoryBean extends AbstractReportCategoryBean {
        @Override
        int getItemViewType() {
            return 291;
        }
    }
}
