/*
 * Stand-in for the chat server's user and office calls (profile, to-dos, notice board, attendance, feedback, settings, statistics) and the other hosts they name.
 */
package stubserver;

/** The user and office calls. */
final class Office {
    static void register(Http http) {
    }

    private Office() {
    }
}
