/*
 * Stand-in for each enterprise's chat server ("/chat/domain/"): its IM calls (files, friends, the enterprise directory, rooms, stickers, announcements, customer service, chatlets, cloud print).
 */
package stubserver;

/** The chat server's IM calls. */
final class Im {
    static void register(Http http) {
    }

    private Im() {
    }
}
