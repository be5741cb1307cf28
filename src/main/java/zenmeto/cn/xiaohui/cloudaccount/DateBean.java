package zenmeto.cn.xiaohui.cloudaccount;

/**
 * One cell of the calendar page: a day of a month (month 1-based), or an empty cell when day is 0.
 */
public class DateBean {
    private final int year;
    private final int month;
    private final int day;

    public DateBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
