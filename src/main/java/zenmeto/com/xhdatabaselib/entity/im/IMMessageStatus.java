package zenmeto.com.xhdatabaselib.entity.im;

import com.orhanobut.logger.Logger;

import java.io.Serializable;

/**
 * 发送状态
 */
public enum IMMessageStatus implements Serializable {
    /**
     * already created message, but not yet send
     */
    created,
    /**
     * message send success
     */
    send_success,
    /**
     * message send fail
     */
    send_fail,
    /**
     * message is sending
     */
    send_going,
    /**
     * draft
     */
    send_draft,
    /**
     * 文本审核未通过
     */
    text_censor_unqualified,
    /**
     * message received
     */
    receive_success,
    /**
     * the  image, video, audio is on downloading
     */
    receive_going,
    /**
     * message receive fail
     */
    receive_fail,
    /**
     * 消息被 withdraw
     */
    withdrawed,


    ;

    /**
     * A null or unrecognized name is logged and yields null rather than an exception. The lookup
     * is case-sensitive, so the name must match a constant exactly.
     */
    public static IMMessageStatus as(String imMessageStatus) {
        try {
            return IMMessageStatus.valueOf(imMessageStatus);
        }catch (Exception e){
            Logger.w("IMMessageStatus",e.getMessage(), e);
        }
        return null;
    }
}
