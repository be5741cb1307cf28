package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

/**
 * What a fingerprint verification by FingerprintVerifyManager ends in.
 */
public interface FingerprintCallback {
    /**
     * The finger matched.
     */
    void onSucceeded();

    /**
     * A finger was read but did not match; the verification goes on.
     */
    void onFailed();

    /**
     * The user chose to enter the password instead.
     */
    void onUsepwd();

    /**
     * The verification was cancelled or ended with an error.
     */
    void onCancel();

    /**
     * The device has no usable fingerprint hardware.
     */
    void onHwUnavailable();

    /**
     * The device has the hardware but no finger enrolled.
     */
    void onNoneEnrolled();
}
