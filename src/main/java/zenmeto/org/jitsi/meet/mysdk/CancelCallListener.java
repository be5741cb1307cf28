package zenmeto.org.jitsi.meet.mysdk;

/**
 * Told when a call ends before or after it was answered: who ended it, how long it lasted in
 * seconds (null when it never connected) and whether the ring timed out.
 */
public interface CancelCallListener {
    void callback(boolean isFriendCanceled, Long lastTime, boolean isTimeout);
}
