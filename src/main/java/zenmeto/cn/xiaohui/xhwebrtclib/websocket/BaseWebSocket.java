/*
 * Keeps one OkHttp WebSocket alive for a subclass that supplies the protocol. createWebSocket
 * opens the socket, and the listener callbacks act only when they come from the socket currently
 * stored, so a replaced or closed socket is ignored. A main-looper Handler runs three delayed
 * jobs: a reconnect timer that each open or ping restarts, a drain of text that send could not
 * deliver, and a check that calls connectTimeOut if the link is still down. Failures reconnect
 * after a doubling delay capped at one minute, and close or dispose cancels the socket, empties
 * the queue and removes every pending Handler job.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog;
import zenmeto.cn.xiaohui.xhwebrtclib.IDispose;
import zenmeto.cn.xiaohui.xhwebrtclib.event.ReconnectEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseWebSocket extends WebSocketListener implements IDispose {
	private static final String TAG = "VideoCall>>BaseWebSocket";
	public static final int MESSAGE_RECONNECT_DELAY = 1;//重连延时发送
	public static final int MESSAGE_SEND_PENDING_DATA = 3;

	public static final int CHECK_CONNECTED = 4;
	public static final int CONNECTED_TIME_OUT = 1000 * 60;//关闭websocket  超时时间

	/**
	 * This is the current socket. Callbacks compare against it by reference, and close sets it to
	 * null so late callbacks from the old socket do nothing.
	 */
	private WebSocket webSocket = null;
	/**
	 * Created on the first failed send; it holds at most 1024 distinct strings in arrival order.
	 */
	private Queue<String> pendingSendDataQueue = null;
	private boolean connected = false;//websocket已连接 标志
	private boolean inited = false;//websocket初始化完成标志 （包括登陆等 操作）

	/**
	 * Multiplier, in seconds, for the failure backoff; onFailure doubles it and onOpen resets it
	 * to 1.
	 */
	private long retryCount = 1;
	private static final int COLSE_RESULT_CODE = 1006;

	protected abstract int getWsPingInterval();// 发送ping interval

	protected abstract void connectTimeOut();//websocket连接超时

	protected abstract void handleMessage(String text);

	protected abstract void webSocketConnected(boolean isReconnect);

	public abstract void reopenWebSocketConnect();

	/**
	 * Bound to the main looper, so reopenWebSocketConnect, sendPendingData and connectTimeOut run
	 * on the UI thread when they are scheduled through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_RECONNECT_DELAY:
					reopenWebSocketConnect();
					break;
				case MESSAGE_SEND_PENDING_DATA:
					sendPendingData();
					break;
				case CHECK_CONNECTED:
					LogUtils.i(TAG, "CHECK_CONNECTED---is web socket connected:" + connected);
					if (!connected) {
						//连接超时后 认为是无用的websocket 关闭
						connectTimeOut();
					}
					break;
			}
		}
	};

	@Override
	public void onOpen(WebSocket webSocket, Response response) {
		LogUtils.i(TAG, "onOpen response:" + response.toString());
		AVCallLog.i("websocket连接成功");
		// Events from any other socket are dropped, because after reconnect swaps in a new socket
		// the old one may still report.
		if (this.webSocket == webSocket) {
			connected = true;
			retryCount = 1;
			EventBus.getDefault().post(new ReconnectEvent(false));
			// reconnect unless a ping arrives within the ping interval
			handler.removeMessages(MESSAGE_RECONNECT_DELAY);
			handler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_DELAY, getWsPingInterval());

			boolean isReconnect = response.request().url().toString().contains("&replace=1");//链接带&replace 表示重连
			webSocketConnected(isReconnect);

			// Text queued while offline is flushed through the Handler rather than sent here; any
			// drain already posted is removed first so only one runs.
			if (null != pendingSendDataQueue && pendingSendDataQueue.size() > 0) {
				handler.removeMessages(MESSAGE_SEND_PENDING_DATA);
				handler.sendEmptyMessage(MESSAGE_SEND_PENDING_DATA);
			}
		}
	}

	@Override
	public void onMessage(WebSocket webSocket, String text) {
		LogUtils.i(TAG, "onMessage text:" + text);
		if (this.webSocket == webSocket) {
			handleMessage(text);
		}
	}

	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		LogUtils.i(TAG, "onClosed code:" + code + " reason:" + reason);
		if (this.webSocket == webSocket) {
			connected = false;
			// Only abnormal-closure code 1006 reopens; a normal close such as the 1000 sent by
			// close or reconnect leaves the socket down.
			if (COLSE_RESULT_CODE == code) {
				reopenWebSocketConnect();
			}
		}
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		LogUtils.e(TAG, "onFailure: " + t);
		if (response != null) {
			LogUtils.i(TAG, "onFailure response:" + response.toString());
		}

		// 重连 timeout
		if (this.webSocket == webSocket) {

			connected = false;
			// Example: retryCount 1 gives a 1 s delay and becomes 2, then 2 s, 4 s, and so on up
			// to 32 s. At 64 the 64 s delay is cut to 60 s and retryCount stops doubling, so later
			// failures retry every minute until onOpen resets it.
			long delayTimeout = retryCount * 1000;
			if (delayTimeout >= 60 * 1000) {
				delayTimeout = 60 * 1000;
			}
			if (delayTimeout < 60 * 1000) {
				retryCount *= 2;
			}
			handler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_DELAY, delayTimeout);
		}
	}

	public void createWebSocket(final String url) {
		AVCallLog.i("连接websocket："+url);
		OkHttpClient client = new OkHttpClient.Builder()
				.build();
		Request request = new Request.Builder().url(url).build();
		// newWebSocket connects asynchronously, and connected stays false until onOpen fires for
		// this socket, so sends made before then are queued.
		webSocket = client.newWebSocket(request, this);

	}

	public void reconnect(final String url) {
		if (null != webSocket) {
			// The socket that createWebSocket stores replaces this one, so any later callbacks
			// from the old socket fail the identity check.
			webSocket.cancel();
			webSocket.close(1000, "reconnect close");
		}
		try {
			EventBus.getDefault().post(new ReconnectEvent(true));
			createWebSocket(url);
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}

	}


	public void send(String data) {
		LogUtils.i(TAG, "send data=" + data);


		// Null or empty text is neither sent nor queued.
		if (TextUtils.isEmpty(data)) {
			return;
		}

		boolean send = false;
		if (connected && null != webSocket) {
			send = webSocket.send(data);
		}
		if (!send) {
			LogUtils.w(TAG, "send failed!!");
			if (null == pendingSendDataQueue) {
				pendingSendDataQueue = new LinkedBlockingQueue<>(1024);
			}
			// Duplicates are skipped by equals, and offer drops the text without error when 1024
			// entries are already held.
			if (!pendingSendDataQueue.contains(data)) {
				pendingSendDataQueue.offer(data);
			}
			//发送失败，延时检查连接状态
			int connectDelay = CONNECTED_TIME_OUT - getWsPingInterval();
			handler.sendEmptyMessageDelayed(CHECK_CONNECTED, connectDelay);
		}
	}

	protected boolean receivePing(JSONObject json) {
		// ping received, restart the reconnect timer
		handler.removeMessages(MESSAGE_RECONNECT_DELAY);
		handler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_DELAY, getWsPingInterval());
		return true;
	}

	@Override
	public void dispose() {
		try {
			close();
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	/**
	 * Works even when no socket exists: it still empties the queue and clears the flags and
	 * Handler jobs.
	 */
	public void close() {
		LogUtils.i(TAG, "web socket is closed. ");
		if (null != webSocket) {
			webSocket.cancel();
			webSocket.close(1000, "manual close");
			webSocket = null;
		}
		if (null != pendingSendDataQueue) {
			pendingSendDataQueue.clear();
		}
		reset();
	}

	/**
	 * Removing all three message types stops a pending reconnect, drain or timeout check from
	 * acting after close.
	 */
	private void reset() {
		connected = false;
		inited = false;
		handler.removeMessages(MESSAGE_RECONNECT_DELAY);
		handler.removeMessages(MESSAGE_SEND_PENDING_DATA);
		handler.removeMessages(CHECK_CONNECTED);
	}


	private void sendPendingData() {
		if (null != pendingSendDataQueue && pendingSendDataQueue.size() > 0) {

			// Sends one queued text per run and reschedules itself every 30 ms until poll returns
			// null. A text that fails again goes back to the tail through send.
			String message = pendingSendDataQueue.poll();
			if (null != message) {
				send(message);
				handler.sendEmptyMessageDelayed(MESSAGE_SEND_PENDING_DATA, 30);//延迟发送
			}
		}

	}
}
