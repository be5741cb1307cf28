// Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils, which the served WebRTC build no longer
// has: the switches for WebRTC's own echo canceller, noise suppressor and gain control (instead of
// the phone's). The served audio device module reads none of them; they are kept as set.
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static boolean sEchoCanceler;
    private static boolean sNoiseSuppressor;
    private static boolean sGainControl;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        sEchoCanceler = enable;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        sNoiseSuppressor = enable;
    }

    public static synchronized void setWebRtcBasedAutomaticGainControl(boolean enable) {
        sGainControl = enable;
    }
}
