// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk): told when a call is cancelled; the project
// hands one over and calls none of its members.
package org.jitsi.meet.sdk;

public interface CancelCallListener {
}
