package zenmeto.cn.xiaohui.videomeeting.bean.event;

/**
 * The host changed: from is the member the sethost signal is about, host whether that member is
 * now host; oldHost and newHost name the two hosts when the signal gives them.
 */
public class SwitchHostEvent {
    private String from;
    private boolean host;
    private String oldHost;
    private String newHost;

    public String getFrom() {
        return from;
    }

    public boolean getHost() {
        return host;
    }

    public String getOldHost() {
        return oldHost;
    }

    public String getNewHost() {
        return newHost;
    }

    @Override
    public String toString() {
        return "SwitchHostEvent[from=" + from + ",host=" + host + ",oldHost=" + oldHost + ",newHost=" + newHost + "]";
    }
}
