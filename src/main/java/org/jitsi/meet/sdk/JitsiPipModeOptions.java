/*
 * Holds picture-in-picture sizing settings: a width, a height and an aspect-ratio numerator and
 * denominator for the audio case and again for the video case, plus two flags. The no-argument
 * constructor and the setters build it by hand. The Bundle constructor and asBundle carry the same
 * ten values across an Android Bundle, using the field names as keys, so a Bundle from asBundle
 * rebuilds an equal set of values. Nothing ties the fields together: sizes and ratio parts are
 * stored exactly as given, without checks.
 */
package org.jitsi.meet.sdk;

import android.os.Bundle;

public class JitsiPipModeOptions {

    /**
     * 是否为音频通话
     */
    private boolean isAudioCall;

    /**
     * 是否初始化进入pip模式
     */
    private boolean isIniPipMode;

    /**
     * 画中画音频状态宽度
     */
    private int pipAudioModeWidth;

    /**
     * 画中画音频状态高度
     */
    private int pipAudioModeHeight;

    /**
     * 画中画音频状态宽高比的分子
     */
    private int pipAudioNumerator;

    /**
     * 画中画音频状态宽高比的分母
     */
    private int pipAudioDenominator;

    /**
     * 画中画视频状态宽度
     */
    private int pipVideoModeWidth;

    /**
     * 画中画视频状态高度
     */
    private int pipVideoModeHeight;

    /**
     * 画中画视频状态宽高比的分子
     */
    private int pipVideoNumerator;

    /**
     * 画中画视频状态宽高比的分母
     */
    private int pipVideoDenominator;

    public boolean isAudioCall() {
        return isAudioCall;
    }

    public void setAudioCall(boolean audioCall) {
        isAudioCall = audioCall;
    }

    public int getPipAudioModeWidth() {
        return pipAudioModeWidth;
    }

    public int getPipAudioModeHeight() {
        return pipAudioModeHeight;
    }

    public int getPipVideoModeWidth() {
        return pipVideoModeWidth;
    }

    public int getPipVideoModeHeight() {
        return pipVideoModeHeight;
    }

    public int getPipAudioNumerator() {
        return pipAudioNumerator;
    }

    public int getPipAudioDenominator() {
        return pipAudioDenominator;
    }

    public int getPipVideoNumerator() {
        return pipVideoNumerator;
    }

    public int getPipVideoDenominator() {
        return pipVideoDenominator;
    }

    public void setPipAudioModeWidth(int pipAudioModeWidth) {
        this.pipAudioModeWidth = pipAudioModeWidth;
    }

    public void setPipAudioModeHeight(int pipAudioModeHeight) {
        this.pipAudioModeHeight = pipAudioModeHeight;
    }

    public void setPipVideoModeWidth(int pipVideoModeWidth) {
        this.pipVideoModeWidth = pipVideoModeWidth;
    }

    public void setPipVideoModeHeight(int pipVideoModeHeight) {
        this.pipVideoModeHeight = pipVideoModeHeight;
    }

    public void setPipAudioNumerator(int pipAudioNumerator) {
        this.pipAudioNumerator = pipAudioNumerator;
    }

    public void setPipAudioDenominator(int pipAudioDenominator) {
        this.pipAudioDenominator = pipAudioDenominator;
    }

    public void setPipVideoNumerator(int pipVideoNumerator) {
        this.pipVideoNumerator = pipVideoNumerator;
    }

    public void setPipVideoDenominator(int pipVideoDenominator) {
        this.pipVideoDenominator = pipVideoDenominator;
    }

    public boolean isIniPipMode() {
        return isIniPipMode;
    }

    public void setIniPipMode(boolean iniPipMode) {
        isIniPipMode = iniPipMode;
    }

    public JitsiPipModeOptions() {
    }

    /**
     * No defaults are passed to the getters here, unlike the toast options, so a missing key gives
     * false for a flag and 0 for a number. A null Bundle leaves every field at those same Java
     * defaults.
     */
    public JitsiPipModeOptions(Bundle options) {
        if (options != null) {
            isAudioCall = options.getBoolean("isAudioCall");
            isIniPipMode = options.getBoolean("isIniPipMode");
            pipAudioModeWidth = options.getInt("pipAudioModeWidth");
            pipAudioModeHeight = options.getInt("pipAudioModeHeight");
            // Each ratio is kept as two separate integers and is never reduced or divided, so 16
            // and 9 stay 16 and 9. A Bundle lacking both keys yields 0 over 0.
            pipAudioNumerator = options.getInt("pipAudioNumerator");
            pipAudioDenominator = options.getInt("pipAudioDenominator");
            // For example, a Bundle holding only pipVideoModeWidth = 320 yields a width of 320 and
            // zero for the other three video values.
            pipVideoModeWidth = options.getInt("pipVideoModeWidth");
            pipVideoModeHeight = options.getInt("pipVideoModeHeight");
            pipVideoNumerator = options.getInt("pipVideoNumerator");
            pipVideoDenominator = options.getInt("pipVideoDenominator");
        }
    }

    /**
     * Package-private, so only code in org.jitsi.meet.sdk can turn these options into a Bundle.
     * Every field is written, including zero values, so the Bundle constructor reads back exactly
     * the same state.
     */
    Bundle asBundle(){
        Bundle options = new Bundle();
        options.putBoolean("isAudioCall", isAudioCall);
        options.putBoolean("isIniPipMode", isIniPipMode);
        options.putInt("pipAudioModeWidth", pipAudioModeWidth);
        options.putInt("pipAudioModeHeight", pipAudioModeHeight);
        options.putInt("pipAudioNumerator", pipAudioNumerator);
        options.putInt("pipAudioDenominator", pipAudioDenominator);
        options.putInt("pipVideoModeWidth", pipVideoModeWidth);
        options.putInt("pipVideoModeHeight", pipVideoModeHeight);
        options.putInt("pipVideoNumerator", pipVideoNumerator);
        options.putInt("pipVideoDenominator", pipVideoDenominator);
        return options;
    }
}
