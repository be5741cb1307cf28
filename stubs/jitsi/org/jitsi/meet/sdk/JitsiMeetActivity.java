// Stand-in for the Jitsi Meet SDK (org.jitsi.meet.sdk), which no registry here serves. The Jitsi
// Meet conference engine is not rebuilt here: its screen says so and closes, and no call is ever
// in progress.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class JitsiMeetActivity extends FragmentActivity {
    /** Whether a conference call is going on: never here. */
    public static boolean getCallingStatus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "会议引擎不可用", Toast.LENGTH_SHORT).show();
        finish();
    }
}
