package zenmeto.org.jitsi.meet.mysdk;

/**
 * Told when the callee accepts the call.
 */
public interface AcceptListener {
    void callback();
}
