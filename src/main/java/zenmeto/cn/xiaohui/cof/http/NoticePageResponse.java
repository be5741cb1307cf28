package zenmeto.cn.xiaohui.cof.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;

/**
 * One page of the notice list, with the count of the user's unread notice messages.
 */
public class NoticePageResponse implements Serializable {

    private int msgCount;
    private NoticeList list;

    public int getMsgCount() {
        return msgCount;
    }

    public NoticeList getList() {
        return list;
    }

    /**
     * The page: its number, the total count of notices and the notices.
     */
    public static class NoticeList implements Serializable {

        private int pageNum;
        private int total;
        private List<MainMessageBean> data = new ArrayList<>();

        public int getPageNum() {
            return pageNum;
        }

        public int getTotal() {
            return total;
        }

        public List<MainMessageBean> getData() {
            return data;
        }
    }
}
