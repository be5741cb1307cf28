package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Verifies the user's fingerprint for the wallet. build() first checks the device: no hardware
 * (or Android before 6.0) ends in onHwUnavailable, no enrolled finger in onNoneEnrolled. With
 * noAuthenticate(true) it stops there (a support check); otherwise it asks for a finger, through
 * the system prompt (Android 9 and later, whose "use password" button ends in onUsepwd) or the
 * fingerprint sensor directly.
 */
public class FingerprintVerifyManager {
    private final CancellationSignal cancellationSignal = new CancellationSignal();

    private FingerprintVerifyManager(Builder builder) {
        Activity activity = builder.activity;
        FingerprintCallback callback = builder.callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onHwUnavailable();
            return;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            callback.onHwUnavailable();
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return;
        }
        if (builder.noAuthenticate) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            authenticateWithPrompt(activity, callback);
        } else {
            fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callback.onCancel();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onFailed();
                }
            }, null);
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private void authenticateWithPrompt(Activity activity, FingerprintCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle("指纹验证")
                .setNegativeButton("使用密码", activity.getMainExecutor(), (dialog, which) -> callback.onUsepwd())
                .build();
        prompt.authenticate(cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onCancel();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }
        });
    }

    /**
     * Stops a verification that is still waiting for a finger.
     */
    public void cancelFinger() {
        if (!cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private boolean noAuthenticate;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder callback(@NonNull FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * @param noAuthenticate true to only check the device and ask for no finger
         */
        public Builder noAuthenticate(boolean noAuthenticate) {
            this.noAuthenticate = noAuthenticate;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
