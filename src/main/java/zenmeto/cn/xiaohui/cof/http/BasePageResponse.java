package zenmeto.cn.xiaohui.cof.http;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its number, size, the total count and the rows.
 */
public class BasePageResponse<T> implements Serializable {

    private int pageNo;
    private int pageSize;
    private int total;
    private int pageCount;
    private List<T> data;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getData() {
        return data;
    }
}
