/*
 * Wraps an OkHttp WebSocket and forwards its open, message, close and failure events to a
 * WSocketClientDelegate. connect starts a socket and remembers its Request. onOpen accepts only
 * the socket of that request, and the other callbacks pass events on only from the socket stored
 * in webSocket, so events from a socket replaced by a later connect are dropped. close and send
 * act on the stored socket.
 */
package zenmeto.cn.xiaohui.videomeeting.base.websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WSocketClient extends WebSocketListener {

    private WSocketClientDelegate delegate=null;

    /**
     * The current socket, set by connect and again by onOpen.
     */
    private WebSocket webSocket=null;

    /**
     * Request of the latest connect; onOpen compares it by identity, which works because each
     * connect builds a new Request.
     */
    private Request request=null;

    public WSocketClient(WSocketClientDelegate delegate){
        this.delegate=delegate;
    }

    public void connect(String url){

        // An earlier socket is dropped before a new one is started.
        if(webSocket!=null) {
            webSocket.cancel();
        }

        // A new OkHttpClient with default settings is built for every connect.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();


        request = new Request.Builder()
                .url(url)
                .build();



        webSocket = client.newWebSocket(request, this);

    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The latest connect's socket, by its request: a quick server opens it before newWebSocket
        // returns, and it is the one the other callbacks compare with from here on.
        if(null!=delegate&&this.request==webSocket.request()) {
            this.webSocket=webSocket;
            delegate.onOpen();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // A null delegate, or a socket other than the current one, turns this and the other
        // callbacks into no-ops.
        if(null!=delegate&&this.webSocket==webSocket) {
            delegate.onMessage(text);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if(null!=delegate&&this.webSocket==webSocket) {
            delegate.onClose(code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if(null!=delegate&&this.webSocket==webSocket) {
            delegate.onError(t, response);
        }
    }

    public void close(){
        if(webSocket!=null) {
            // close(1000) starts a normal closing handshake and returns false if the socket is
            // already closing, closed or cancelled; cancel then drops it at once.
            if(!webSocket.close(1000, "manual close")) {
                webSocket.cancel();
            }
        }
    }

    public void send(String message) {
        // Before any connect there is no socket, and the message is discarded without notice.
        if(null!=this.webSocket) {
            this.webSocket.send(message);
        }
    }

}
