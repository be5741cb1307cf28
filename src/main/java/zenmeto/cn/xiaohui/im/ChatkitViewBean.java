/*
 * Serializable record of one view item: an id, a field, a sort order, a user-defined flag and two
 * deprecated integers, with plain accessors and a toString that prints all six values.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;

public class ChatkitViewBean implements Serializable {
    private String id;

    @Deprecated
    private int chatCategory;
    @Deprecated
    private int chatScope;
    private int field;

    private int sort;
    /**
     * Written only through setUserDefine and read only by toString.
     */
    private boolean userDefine;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChatCategory(int chatCategory) {
        this.chatCategory = chatCategory;
    }

    public int getChatScope() {
        return chatScope;
    }

    public void setChatScope(int chatScope) {
        this.chatScope = chatScope;
    }

    public void setUserDefine(boolean userDefine) {
        this.userDefine = userDefine;
    }

    public int getField() {
        return field;
    }

    public void setField(int field) {
        this.field = field;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Prints the deprecated fields too, so their values stay visible in logs.
        return "ChatkitViewBean{" +
                "id='" + id + '\'' +
                ", chatCategory=" + chatCategory +
                ", chatScope=" + chatScope +
                ", field=" + field +
                ", sort=" + sort +
                ", userDefine=" + userDefine +
                '}';
    }
}
