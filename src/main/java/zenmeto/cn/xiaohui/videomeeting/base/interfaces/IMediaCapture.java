/*
 * Contract for a local media source: it starts and stops capture at a chosen width, height and
 * frame rate, picks or switches the camera, and turns audio and video on and off. It also shows
 * the preview in a ViewGroup and starts or stops screen sharing from an Intent. Operations that
 * may finish later report through an ICallback<String>, while the state getters return their
 * boolean or int at once.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import android.content.Intent;
import android.view.ViewGroup;

/**
 * 本地媒体捕捉对象接口
 */
public interface IMediaCapture {

    /**
     * 开始捕获
     */
    void startCapture(ICallback<String> callback);

    /**
     * 开始捕获
     */
    void startCapture(int width, int height, int framerate, ICallback<String> callback);

    /**
     * 停止捕获
     */
    void stopCapture(ICallback<String> callback);

    /**
     * 获取当前是前摄像头还是后摄像头
     */
    public int getCameraId();
    /**
     * 设置摄像头的id进行前后摄像头调用
     */
    void setCameraId(int cameraId, ICallback<String> callback);

    /**
     * 设置视频宽高
     */
    void changeCaptureFormat(int width, int height, int framerate);

    /**
     * 切换前后摄像头
     */
    void switchCamera(ICallback<String> callback);


    /**
     * This getter takes no callback and answers synchronously, unlike switchAudioFlag and
     * openAudio. Audio and video each have both a flag getter and a separate allow-state getter.
     */
    boolean getAudioFlag();

    /**
     * 切换音频开关状态
     */
    void switchAudioFlag(ICallback<String> callback);

    /**
     * 设置音频开关状态
     */
    void openAudio(boolean isOpened, ICallback<String> callback);

    //获取视频开启状态
    boolean getVideoFlag();

    /**
     * 切换视频开关状态
     */
    void switchVideoFlag(ICallback<String> callback);

    /**
     * 设置视频开关状态
     */
    void openVideo(boolean isOpened, ICallback<String> callback);

    /**
     * 获取音频开关状态
     */
    boolean getAudioAllowState();

    /**
     *获取视频开关状态
     */
    boolean getVideoAllowState();
    /**
     * 初始化音频和视频状态
     */
    void initAudioVideoFlag(boolean isAudioEnable, boolean isVideoEnable);

    /**
     * 设置本地媒体捕捉视频容器
     */
    void setMyCameraCaptureViewContainer(ViewGroup group);

    /**
     * 打开屏幕分享
     */
    void openScreenShare(Intent data, ICallback<String> callback);

    /**
     * 关闭屏幕分享
     */
    void closeScreenShare(ICallback<String> callback);

    /**
     * 得到屏幕分享开关状态
     */
    boolean getScreenShareStatus();

}
