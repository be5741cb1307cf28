/*
 * Extends MemberCell with a resource id and a MemberOperation, using plain accessors and no logic.
 */
package zenmeto.cn.xiaohui.model;

import zenmeto.cn.xiaohui.im.groupchat.discuss.MemberOperation;

public class OperationCell extends MemberCell {
    /**
     * An int with no initializer, so it reads 0 until setResourceId is called.
     */
    private int resourceId;
    private MemberOperation operation;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public MemberOperation getOperation() {
        return operation;
    }

    public void setOperation(MemberOperation operation) {
        this.operation = operation;
    }

    /**
     * Prints only these two fields and none from MemberCell.
     */
    @Override
    public String toString() {
        return "OperationCell{" +
                "resourceId=" + resourceId +
                ", operation=" + operation +
                '}';
    }
}
