/*
 * Local binder returned by the meeting service. Through IMeetingBinder it gives bound clients the
 * service implementation's media capture, material sharing, meeting operator and audio components.
 * VideoMeetingManager registers the caller's listener here, then passes getService, which is this
 * same binder, to the caller.
 */
package zenmeto.cn.xiaohui.videomeeting.base.binder;

import android.os.Binder;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial;
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager;

public final class MeetingBinder extends Binder implements IMeetingBinder {
    /**
     * Set once by the constructor. addMeetingListener skips the call when this or the listener is
     * null, while the getters call it directly.
     */
    private MeetingServiceImpl service;

    public MeetingBinder(MeetingServiceImpl service) {
        this.service = service;
    }


    @Override
    public IMediaCapture getMediaCaptureService() {
        return service.getMediaCaptureImpl();
    }

    @Override
    public IShareMaterial getShareMaterialService() {
        return service.getShareMaterialImpl();
    }

    @Override
    public IMeetingOperator getMeetingOperatorService() {
        return service.getMeetingOperatorImpl();
    }

    public IMeetingBinder getService() {
        return this;
    }

    public void addMeetingListener(IMeetingListener listener) {
        if (service != null && listener != null) {
            service.addMeetingListener(listener);
        }
    }

    @Override
    public AudioModuleManager getAudioModuleManager() {
        return service.getAudioModuleManager();
    }

    @Override
    public MeetingServiceImpl getMeetingServiceImpl() {
        return service;
    }
}
