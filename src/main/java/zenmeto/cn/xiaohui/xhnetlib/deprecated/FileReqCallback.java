package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Success or failure callback of a FileRequest.
 */
public interface FileReqCallback {
    void callback(FileResponse response);
}
