package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

/**
 * An object of the meeting service that holds resources and releases them in dispose().
 */
public interface IDispose {
    void dispose();
}
