/*
 * Plain enum; declaration order fixes ordinal() and the order of values().
 */
package zenmeto.cn.xiaohui.business.search;

/**
 * 全局搜索的种类：联系人、群聊、聊天记录
 */
public enum SearchType {
    TYPE_CONTACT,
    TYPE_GROUP,
    TYPE_HISTORY
}
