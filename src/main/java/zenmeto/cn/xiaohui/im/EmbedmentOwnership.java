package zenmeto.cn.xiaohui.im;

import java.io.Serializable;

/**
 * Which embedded application a chat target belongs to. It travels with ConversationSearchBean, so
 * it is serializable.
 */
public class EmbedmentOwnership implements Serializable {
    private static final long serialVersionUID = 1L;
}
