package zenmeto.cn.xiaohui.xhwebrtclib;

/**
 * An object that holds resources and releases them in dispose().
 */
public interface IDispose {
    void dispose();
}
