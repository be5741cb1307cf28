package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.R;

/**
 * The "add" and "remove" cells at the end of a group's member grid, with their icons.
 */
public enum MemberOperation {
    ADD(R.drawable.icon_add_member),
    MIN(R.drawable.icon_delete_member);

    private final int operationResId;

    MemberOperation(int operationResId) {
        this.operationResId = operationResId;
    }

    public int getOperationResId() {
        return operationResId;
    }
}
