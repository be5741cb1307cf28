package zenmeto.cn.xiaohui.business.search.model;

/**
 * 全局搜索结果的一项（联系人、群聊、聊天记录）
 */
public interface SearchModelInterface {
}
