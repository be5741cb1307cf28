/*
 * Pieces of XMPP addresses: the separator and the user and chat-room domains.
 */
package zenmeto.cn.xiaohui.user.util;

public class XmppConstants {

    public static final String XMPP_AT = "@";

    public static final String XMPP_DOMAIN = "chat.example";

    public static final String XMPP_ROOM_DOMAIN = "conference.chat.example";
}
