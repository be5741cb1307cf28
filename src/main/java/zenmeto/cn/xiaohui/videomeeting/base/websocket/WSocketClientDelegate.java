package zenmeto.cn.xiaohui.videomeeting.base.websocket;

import okhttp3.Response;

/**
 * Receives the events of the meeting's signalling socket (WSocketClient).
 */
public interface WSocketClientDelegate {
    void onOpen();

    void onClose(int code, String reason);

    void onError(Throwable t, Response response);

    void onMessage(String message);
}
