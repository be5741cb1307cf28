/*
 * Request parameters for a paged chat-room list: token, search type, a host flag, page number and
 * page size. The fields have only plain getters and setters, and toString prints every field.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

import zenmeto.com.xhbizlib.model.BasePojo;

public class ChatRoomListInputBean extends BasePojo {

    private String token;

    /**
     * Defaults to search type 1 unless a caller sets another.
     */
    private int search_type = 1;

    private boolean host;

    /**
     * Starts at 0 until setPage_num is called, since no other default is given.
     */
    private int page_num;

    /**
     * Pages hold 20 items unless changed.
     */
    private int page_size = 20;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSearch_type() {
        return search_type;
    }

    public void setSearch_type(int search_type) {
        this.search_type = search_type;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    @Override
    public String toString() {
        return "ChatRoomListInputBean{" +
                "token='" + token + '\'' +
                ", search_type=" + search_type +
                ", host=" + host +
                ", page_num=" + page_num +
                ", page_size=" + page_size +
                '}';
    }
}
