package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

/**
 * One entry of the user's purchase list, a cloud item shown with the desktop icon.
 */
public class PurchaseListBean extends AbstractCloudAccount implements Serializable {
    public static final int SRC_MANUAL = 1;

    private String name;

    @Override
    protected int getDefaultSrcId() {
        return SRC_MANUAL;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getDisplayDesc() {
        return name;
    }
}
