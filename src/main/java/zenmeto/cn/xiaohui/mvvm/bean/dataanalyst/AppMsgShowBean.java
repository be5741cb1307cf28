/*
 * Holds the time a message was shown as an analytics event with code app_msg_show and type 11,
 * which getActualBean maps back to this class.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

public class AppMsgShowBean extends BaseDataAnalystUserBean {

    private long msgShowTime;

    public AppMsgShowBean() {
        init();
    }

    public void setMsgShowTime(long msgShowTime) {
        this.msgShowTime = msgShowTime;
    }

    @Override
    public String initEventCode() {
        return "app_msg_show";
    }

    @Override
    public int getType() {
        return TYPE_APP_MSG_SHOW;
    }

    @Override
    public String toString() {
        return "AppMsgShowBean{" +
                "msgShowTime=" + msgShowTime +
                '}';
    }
}
