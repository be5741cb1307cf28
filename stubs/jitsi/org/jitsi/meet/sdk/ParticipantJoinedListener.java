// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk): told when someone joins; the project
// hands one over and calls none of its members.
package org.jitsi.meet.sdk;

public interface ParticipantJoinedListener {
}
