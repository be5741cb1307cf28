// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), which no registry here serves: the options
// of a conference, handed to JitsiMeetActivity in its intent.
package org.jitsi.meet.sdk;

import java.io.Serializable;

public class JitsiMeetConferenceOptions implements Serializable {
}
