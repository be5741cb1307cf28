package zenmeto.cn.xiaohui.im.enterprisecontact.bo;

/**
 * A row of the enterprise directory lists: the row's view type (1024 department, 1025 member,
 * 1026 path, 1027 empty, 1028 check all).
 */
public interface ContactTypeInterface {
    int getItemViewType();
}
