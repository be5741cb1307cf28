/*
 * Lists the two message kinds and parses their names from strings.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import com.orhanobut.logger.Logger;

/**
 * 类型
 * /tip  通知类型的Message没有Chat无法关联
 *
 */
public enum  MessageType {
    /**
     * 聊天 Message
     */
    normal,
    /**
     *  通知 Message
     */
    tip;


    /**
     * Returns null after logging a warning when the text is null or matches no constant.
     */
    public static MessageType as(String messageType) {
        try {
            return MessageType.valueOf(messageType);
        }catch (Exception e){
            Logger.w("MessageType",e.getMessage(), e);
        }
        return null;
    }
}
