/*
 * Pairs a rejection reason's name with its numeric id. getName hands the name to
 * InputDropsPopupWindow.DropBean users, and toString prints both fields.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget;

import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow;

import org.jetbrains.annotations.NotNull;

public class RejectReasonInfo implements InputDropsPopupWindow.DropBean {

    public String name;
    public int id;

    public RejectReasonInfo( String name, int id) {
        this.name = name;
        this.id = id;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RejectReasonInfo{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}
