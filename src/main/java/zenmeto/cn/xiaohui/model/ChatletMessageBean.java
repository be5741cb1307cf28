/*
 * Pairs a leftClick string with a list of RightClickBean entries, exposed through plain accessors
 * and printed by toString.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;
import java.util.List;

public class ChatletMessageBean implements Serializable {
    private String leftClick;
    /**
     * Stored and returned by reference and may be null. toString then prints null; otherwise it
     * prints each element's toString.
     */
    private List<RightClickBean> rightClick;

    public String getLeftClick() {
        return leftClick;
    }

    public void setLeftClick(String leftClick) {
        this.leftClick = leftClick;
    }

    public List<RightClickBean> getRightClick() {
        return rightClick;
    }

    public void setRightClick(List<RightClickBean> rightClick) {
        this.rightClick = rightClick;
    }

    @Override
    public String toString() {
        return "ChatletMessageBean{" +
                "leftClick='" + leftClick + '\'' +
                ", rightClick=" + rightClick +
                '}';
    }
}
