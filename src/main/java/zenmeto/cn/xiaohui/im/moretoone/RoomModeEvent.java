package zenmeto.cn.xiaohui.im.moretoone;

/**
 * The server switched a one-to-many room between single-chat and multi-chat mode.
 */
public class RoomModeEvent {
    private final String roomAtDomain;
    private final boolean singleChatMode;

    public RoomModeEvent(String roomAtDomain, boolean singleChatMode) {
        this.roomAtDomain = roomAtDomain;
        this.singleChatMode = singleChatMode;
    }

    public String getRoomAtDomain() {
        return roomAtDomain;
    }

    public boolean getSingleChatMode() {
        return singleChatMode;
    }
}
