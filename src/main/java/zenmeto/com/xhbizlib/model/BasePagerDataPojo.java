package zenmeto.com.xhbizlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: the page's items, the page number, the number of pages and the number
 * of items, with the answer's code and message.
 */
public class BasePagerDataPojo<T> extends BasePojo {
    private List<T> data = new ArrayList<>();
    private int current;
    private int total;
    private int sum;

    public List<T> getData() { return data; }
    public void setData(List<T> data) { this.data = data; }
    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public int getTotal() { return total; }
    public int getSum() { return sum; }
}
