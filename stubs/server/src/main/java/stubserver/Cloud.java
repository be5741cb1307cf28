/*
 * Stand-in for the chat server's cloud calls (desktops, SSH, VNC, site accounts, sharing, on-look rooms, XiaoZhi devices) and the instruct, face and cast-screen hosts.
 */
package stubserver;

/** The cloud tab's calls. */
final class Cloud {
    static void register(Http http) {
    }

    private Cloud() {
    }
}
