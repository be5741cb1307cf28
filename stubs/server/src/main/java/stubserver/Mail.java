/*
 * Stand-in for the mail module's backend ("/mail/domain/", MailApp's server URL).
 */
package stubserver;

/** The mail backend's calls. */
final class Mail {
    static void register(Http http) {
    }

    private Mail() {
    }
}
