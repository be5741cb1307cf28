/*
 * Opens a Jitsi conference screen by packing the conference options and caller details into an
 * intent with the CONFERENCE action. The intent targets JitsiMeetActivity itself, not this
 * subclass. Only the options, friend id, caller name, avatar URL, hasVideo and isHost travel as
 * extras.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Context;
import android.content.Intent;

import org.jitsi.meet.sdk.CommonListener;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.ParticipantJoinedListener;

public class TestJitsiMeetingActivity extends JitsiMeetActivity {

    public static void launch(Context context, JitsiMeetConferenceOptions options, org.jitsi.meet.sdk.CancelCallListener cancelCallListener,
                       ParticipantJoinedListener callingParticipantJoinListener, String strFriendUserID,
                       String callerName, String callerAvatarURL, boolean hasVideo, boolean isHost, CommonListener commonListener) {
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        // The receiving activity must read these exact literal extra keys.
        intent.putExtra("JitsiMeetConferenceOptions", options);
        intent.putExtra("strFriendUserID", strFriendUserID);
        intent.putExtra("callerName", callerName);
        intent.putExtra("callerAvatarURL", callerAvatarURL);
        intent.putExtra("hasVideo", hasVideo);
        intent.putExtra("isHost", isHost);
        context.startActivity(intent);
    }


}
