/*
 * Stand-in for the XMPP server of the enterprises' chat servers (domain chat.example).
 */
package stubserver;

/** The XMPP server, on its own port. */
final class Xmpp {
    static void start(State state, int port) {
    }

    private Xmpp() {
    }
}
