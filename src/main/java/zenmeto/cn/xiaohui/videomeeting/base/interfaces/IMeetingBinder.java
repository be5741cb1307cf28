package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager;

/**
 * What the bound meeting service hands its clients: the media, share-material and operator
 * services, the audio module and the service implementation.
 */
public interface IMeetingBinder {
    IMediaCapture getMediaCaptureService();

    IShareMaterial getShareMaterialService();

    IMeetingOperator getMeetingOperatorService();

    AudioModuleManager getAudioModuleManager();

    MeetingServiceImpl getMeetingServiceImpl();
}
