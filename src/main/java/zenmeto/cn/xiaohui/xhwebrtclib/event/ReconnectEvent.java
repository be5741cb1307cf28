package zenmeto.cn.xiaohui.xhwebrtclib.event;

/**
 * Posted by the signalling socket: true when it starts reconnecting, false once it is open.
 */
public class ReconnectEvent {
  boolean isReconnect;

  public ReconnectEvent(boolean isReconnect) {
    this.isReconnect = isReconnect;
  }

  public boolean isReconnect() {
    return isReconnect;
  }
}
