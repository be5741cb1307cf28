/*
 * Stand-in for the one-to-one calls' signalling WebSocket (janus WebSocketManager.SIGNAL_HOST, "/signal").
 */
package stubserver;

/** The calls' signalling. */
final class Calls {
    static void register(Http http) {
    }

    private Calls() {
    }
}
