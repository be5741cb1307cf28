package zenmeto.cn.xiaohui.videomeeting;

import org.robolectric.annotation.Implementation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SSLCertificateVerifier;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the WebRTC media engine, the native library that a device loads and Robolectric
 * does not have. With org.webrtc instrumented, the library's native calls do nothing; these say
 * that the library is loaded and hand out a factory and stream and track handles (and, with
 * {@link Connection}, connection handles), so the meeting's and the call's own code runs on (no
 * media flows).
 */
public final class ShadowWebRtcEngine {
    private ShadowWebRtcEngine() {
    }

    @Implements(className = "org.webrtc.NativeLibrary")
    public static class Library {
        @Implementation
        protected static boolean isLoaded() {
            return true;
        }
    }

    @Implements(className = "org.webrtc.PeerConnectionFactory")
    public static class Factory {
        @Implementation
        protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(android.content.Context context,
                PeerConnectionFactory.Options options, long audioDeviceModule,
                long audioEncoderFactory, long audioDecoderFactory, org.webrtc.VideoEncoderFactory encoderFactory,
                org.webrtc.VideoDecoderFactory decoderFactory, long audioProcessor, long fecControllerFactory,
                long networkControllerFactory, long networkStatePredictorFactory, long neteqFactory) {
            return ReflectionHelpers.callConstructor(PeerConnectionFactory.class, ClassParameter.from(long.class, 1L));
        }

        @Implementation
        protected static long nativeCreateLocalMediaStream(long factory, String label) {
            return 2;
        }

        @Implementation
        protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration configuration,
                MediaConstraints constraints, long observer, SSLCertificateVerifier verifier) {
            return 3;
        }

        @Implementation
        protected static long nativeCreateAudioSource(long factory, MediaConstraints constraints) {
            return 7;
        }

        @Implementation
        protected static long nativeCreateAudioTrack(long factory, String id, long source) {
            return 4;
        }

        @Implementation
        protected static long nativeCreateVideoSource(long factory, boolean screencast, boolean alignTimestamps) {
            return 8;
        }

        @Implementation
        protected static long nativeCreateVideoTrack(long factory, String id, long source) {
            return 5;
        }
    }

    @Implements(className = "org.webrtc.PeerConnection")
    public static class Connection {
        @Implementation
        protected static long createNativePeerConnectionObserver(PeerConnection.Observer observer) {
            return 6;
        }
    }
}
