/*
 * Stand-in for the meeting server ("/meeting/domain/") and the chat server's meeting calls: meetings kept in the state, and the meeting's signalling WebSocket.
 */
package stubserver;

/** The meeting calls and signalling. */
final class Meetings {
    static void register(Http http) {
    }

    private Meetings() {
    }
}
