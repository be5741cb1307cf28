package zenmeto.cn.xiaohui.user.model;

/**
 * An item of the cache-clearing lists that can be checked for clearing.
 */
public interface CacheSelectedItem {

    boolean isSelect();

    void setSelect(boolean select);
}
