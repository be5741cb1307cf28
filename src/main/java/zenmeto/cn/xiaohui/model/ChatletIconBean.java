/*
 * Holds a leftClick string and a popupDisplayHeight number behind plain accessors, and toString
 * prints both.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

public class ChatletIconBean implements Serializable {
    private String leftClick;

    public String getLeftClick() {
        return leftClick;
    }

    public void setLeftClick(String leftClick) {
        this.leftClick = leftClick;
    }

    public double getPopupDisplayHeight() {
        return popupDisplayHeight;
    }

    public void setPopupDisplayHeight(double popupDisplayHeight) {
        this.popupDisplayHeight = popupDisplayHeight;
    }

    /**
     * A double that stays 0.0 until it is set. The setter stores any value, including negatives or
     * NaN.
     */
    private double popupDisplayHeight;

    @Override
    public String toString() {
        return "ChatletIconBean{" +
                "leftClick='" + leftClick + '\'' +
                ", popupDisplayHeight=" + popupDisplayHeight +
                '}';
    }
}
