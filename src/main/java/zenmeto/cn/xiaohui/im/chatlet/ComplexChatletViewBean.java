/*
 * Holds the display settings of a complex chatlet on top of the common chatlet fields: its type,
 * scope, popup height ratio, and how a touch outside the popup is handled.
 */
package zenmeto.cn.xiaohui.im.chatlet;

public class ComplexChatletViewBean extends CommonChatletViewBean {
    private String type;
    private double popupDisplayHeight; // pagesheet 比例
    private String scope;
    private TouchOutsideAction touchOutsideAction;

    public ComplexChatletViewBean() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public double getPopupDisplayHeight() {
        return popupDisplayHeight;
    }

    public void setPopupDisplayHeight(double popupDisplayHeight) {
        this.popupDisplayHeight = popupDisplayHeight;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public TouchOutsideAction getTouchOutsideAction() {
        return touchOutsideAction;
    }

    public void setTouchOutsideAction(TouchOutsideAction touchOutsideAction) {
        this.touchOutsideAction = touchOutsideAction;
    }


    public enum TouchOutsideAction {
        notify("notify"), //通知，提示用户确认
        cancel("cancel"), //直接取消
        recoding("recoding");//对话框外部点击，可接收到外部点击

        private String action;

        TouchOutsideAction(String action) {
            this.action = action;
        }

        /**
         * Maps a text value to an action after trimming it. Matching is case-sensitive, and null
         * or unknown text falls back to cancel, e.g. " notify " gives notify but "Notify" gives
         * cancel.
         */
        public static TouchOutsideAction get(String action) {
            TouchOutsideAction[] values = values();
            if (action != null) {
                String lowerCase = action.trim();
                for (TouchOutsideAction v : values) {
                    if (v.action.equals(lowerCase)) {
                        return v;
                    }
                }
            }
            return cancel;
        }

    }

}
