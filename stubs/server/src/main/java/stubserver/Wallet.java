/*
 * Stand-in for the chat server's wallet calls and the wallet's boss host.
 */
package stubserver;

/** The wallet's calls. */
final class Wallet {
    static void register(Http http) {
    }

    private Wallet() {
    }
}
