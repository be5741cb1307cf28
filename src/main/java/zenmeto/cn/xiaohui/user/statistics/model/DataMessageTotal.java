/*
 * Holds bar entry lists of message totals for the day, week, month and year. The day, month and
 * year getters pass their list through validateDataSizeList, which pads the list to at least six
 * bars. The week getter returns its list as stored.
 */
package zenmeto.cn.xiaohui.user.statistics.model;

import com.github.mikephil.charting.data.BarEntry;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

public class DataMessageTotal {

    /**
     * Minimum number of bars a padded list holds.
     */
    private static final int MIN_LEN = 6;
    /**
     * 日统计
     */
    private List<BarEntry> dataMessageTotalDate;
    /**
     * 周统计
     */
    private List<BarEntry> dataMessageTotalWeek;
    /**
     * 月统计
     */
    private List<BarEntry> dataMessageTotalMonth;
    /**
     * 年统计
     */
    private List<BarEntry> dataMessageTotalYear;

    public List<BarEntry> getDataMessageTotalDate() {
        return validateDataSizeList(dataMessageTotalDate);
    }

    public void setDataMessageTotalDate(List<BarEntry> dataMessageTotalDate) {
        this.dataMessageTotalDate = dataMessageTotalDate;
    }

    public List<BarEntry> getDataMessageTotalWeek() {
        return dataMessageTotalWeek;
    }

    public void setDataMessageTotalWeek(List<BarEntry> dataMessageTotalWeek) {
        this.dataMessageTotalWeek = dataMessageTotalWeek;
    }

    public List<BarEntry> getDataMessageTotalMonthDefalut() {
        return validateDataSizeList(dataMessageTotalMonth);
    }

    public void setDataMessageTotalMonth(List<BarEntry> dataMessageTotalMonth) {
        this.dataMessageTotalMonth = dataMessageTotalMonth;
    }

    public List<BarEntry> getDataMessageTotalYear() {
        return validateDataSizeList(dataMessageTotalYear);
    }

    public void setDataMessageTotalYear(List<BarEntry> dataMessageTotalYear) {
        this.dataMessageTotalYear = dataMessageTotalYear;
    }

    /**
     * A list that CommonUtils.isListEmpty reports empty is returned unchanged. A shorter non-empty
     * list is padded in place, so the stored field itself grows, and a later call adds nothing
     * because the size is already six.
     */
    private List<BarEntry> validateDataSizeList(List<BarEntry> barEntryList){
        if(CommonUtils.isListEmpty(barEntryList)){
            return barEntryList;
        }
        if(barEntryList.size() < MIN_LEN){
            int distance = MIN_LEN - barEntryList.size();
            for(int index = 0; index < distance; index ++){
                // Each x is the size at the moment of adding, so the x values continue on from the
                // existing bars. A list of 4 gets (4, -1) and (5, -1).
                barEntryList.add(new BarEntry(barEntryList.size(),-1));
            }
        }
        return barEntryList;
    }

    @Override
    public String toString() {
        return "DataMessageTotal{" +
                "dataMessageTotalDate=" + dataMessageTotalDate +
                ", dataMessageTotalWeek=" + dataMessageTotalWeek +
                ", dataMessageTotalMonth=" + dataMessageTotalMonth +
                ", dataMessageTotalYear=" + dataMessageTotalYear +
                '}';
    }
}
