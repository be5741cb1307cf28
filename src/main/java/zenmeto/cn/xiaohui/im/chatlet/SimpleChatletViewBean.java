package zenmeto.cn.xiaohui.im.chatlet;

/**
 * A simple chatlet of the panel, as the chatlet list gives it; ComplexChatletViewBean adds how
 * its page pops up.
 */
public class SimpleChatletViewBean extends CommonChatletViewBean {
}
