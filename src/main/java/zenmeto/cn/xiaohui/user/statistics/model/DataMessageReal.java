/*
 * Holds three chart entry lists: today's, yesterday's and last week's message counts. The getters
 * and setters pass the lists through without copying or checking, so changes made through a
 * returned list show up here.
 */
package zenmeto.cn.xiaohui.user.statistics.model;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * 实时数据展示消息数量
 */

public class DataMessageReal {
    /**
     * 今天
     */
    List<Entry> dataToday;
    /**
     * 昨天
     */
    List<Entry> dataYesterday;
    /**
     * 上周
     */
    List<Entry> dataLastWeek;

    public List<Entry> getDataToday() {
        return dataToday;
    }

    public void setDataToday(List<Entry> dataToday) {
        this.dataToday = dataToday;
    }

    public List<Entry> getDataYesterday() {
        return dataYesterday;
    }

    public void setDataYesterday(List<Entry> dataYesterday) {
        this.dataYesterday = dataYesterday;
    }

    public List<Entry> getDataLastWeek() {
        return dataLastWeek;
    }

    public void setDataLastWeek(List<Entry> dataLastWeek) {
        this.dataLastWeek = dataLastWeek;
    }

    @Override
    public String toString() {
        return "DataMessageReal{" +
                "dataToday=" + dataToday +
                ", dataYesterday=" + dataYesterday +
                ", dataLastWeek=" + dataLastWeek +
                '}';
    }
}
