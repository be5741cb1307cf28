/*
 * Describes one grade series: a series name, a status flag and the list of GroupGradeInfo levels
 * the series contains.
 */
package zenmeto.cn.xiaohui.im.groupchat.grade;

import java.io.Serializable;
import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BaseDataPojo;

public class GroupGradePojo implements Serializable {

    private String seriesName;
    private boolean status;
    /**
     * Stored and returned by reference, so changes the caller makes to the list are seen through
     * getGrades.
     */
    private ArrayList<GroupGradeInfo> grades;

    public GroupGradePojo(String seriesName, boolean status, ArrayList<GroupGradeInfo> grades) {
        this.seriesName = seriesName;
        this.status = status;
        this.grades = grades;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ArrayList<GroupGradeInfo> getGrades() {
        return grades;
    }

    public void setGrades(ArrayList<GroupGradeInfo> grades) {
        this.grades = grades;
    }

    @Override
    public String toString() {
        return "GroupGradePojo{" +
                "seriesName='" + seriesName + '\'' +
                ", status=" + status +
                ", grades=" + grades +
                '}';
    }

    /**
     * Fixes BaseDataPojo's type argument to GroupGradePojo under a named class; it declares no
     * members of its own.
     */
    public static class GroupGradeResponse extends BaseDataPojo<GroupGradePojo> implements Serializable {

    }

}
