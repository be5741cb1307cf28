// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk): a listener of the conference screen; the
// project hands one over and calls none of its members.
package org.jitsi.meet.sdk;

public interface CommonListener {
}
