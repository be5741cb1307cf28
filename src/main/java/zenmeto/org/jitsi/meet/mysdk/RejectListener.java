package zenmeto.org.jitsi.meet.mysdk;

import zenmeto.com.xhbizlib.model.call.CallExtra;

/**
 * Told when the callee rejects the call, with the text reply chosen (null for none).
 */
public interface RejectListener {
    void callback(CallExtra callExtra, String rejectReply);
}
