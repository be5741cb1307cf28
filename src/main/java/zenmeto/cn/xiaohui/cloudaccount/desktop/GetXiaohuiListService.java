/*
 * Wraps the server calls for the current user's devices: listing them, listing nearby ones,
 * logging in, locking, binding to a desktop, renaming and pinning. Most methods build a
 * ChatServerRequest, attach the session token from UserService, post it, and turn the reply into
 * one success or one failure callback. Both list calls share getXiaozhiList to turn the "data"
 * array into XiaoZhiBean objects. The auth-token and bound-device calls go to INSTRUCT_API instead
 * of the default host. The bound-device call authenticates with a caller-supplied Authorization
 * header instead of the session token.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.bean.XiaoZhiDeviceInfo;
import zenmeto.cn.xiaohui.model.XiaoZhiBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXiaohuiListService {
	/**
	 * Created lazily by getInstance and reused for the rest of the process.
	 */
	private static GetXiaohuiListService instance;
	private XiaozhiMessagePojo mXiaoZhiBean;
	private static final String TAG = "GetXiaohuiListService";
	/**
	 * Public and non-final, so it can be reassigned. The build(INSTRUCT_API) calls read it each
	 * time a request is built.
	 */
	public static String INSTRUCT_API = "https://instruct.example/";

	/**
	 * The outer null test skips locking once the instance exists. The inner test stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static GetXiaohuiListService getInstance() {
		if (instance == null) {
			synchronized (GetXiaohuiListService.class) {
				if (instance == null) {
					instance = new GetXiaohuiListService();
				}
			}
		}
		return instance;
	}

	/**
	 * On success the "data" array is parsed and handed to callback. On transport or server
	 * failure, the response code and message go to bizFailListener.
	 */
	public void getXiaozhiHistoryList(GetXiaoZhiListListener callback, BizFailListener bizFailListener) {
		ChatServerRequest.build().url("/business/user/powerdude/login/list")
				.param("token", UserService.getInstance().getCurrentUserToken())
				.success(jsonRestResponse -> {
					// optJSONArray gives null when "data" is missing or is not an array.
					// getXiaozhiList maps that to an empty list, so callback never gets null.
					JSONArray jsonArray = jsonRestResponse.optJSONArray("data");
					List<XiaoZhiBean> list = getXiaozhiList(jsonArray);
					callback.callback(list);

				}).fail(jsonRestResponse -> {
			bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
		}).post();
	}

	/**
	 * A single abstract method, so callers can pass a lambda. The list it receives may be the
	 * immutable empty list.
	 */
	@FunctionalInterface
	public interface GetXiaoZhiListListener {
		void callback(List<XiaoZhiBean> list);
	}

	/**
	 * Null or zero-length input returns Collections.emptyList(), which is immutable, so callers
	 * must not add to the result.
	 */
	private List<XiaoZhiBean> getXiaozhiList(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return Collections.emptyList();
		}

		List<XiaoZhiBean> list = new ArrayList<>();
		int length = jsonArray.length();

		for (int i = 0; i < length; i++) {
			XiaoZhiBean xiaoZhiBean = new XiaoZhiBean();
			// Each element must be a JSON object. A non-object element throws ClassCastException
			// here, and a JSON null makes the next line throw NullPointerException.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			// optString gives "" for a missing key, so absent string fields are never null.
			xiaoZhiBean.setMac(jsonObject.optString("mac"));
			xiaoZhiBean.setIp(jsonObject.optString("ip"));
			xiaoZhiBean.setScan_key(jsonObject.optString("scan_key"));
			xiaoZhiBean.setAliases(jsonObject.optString("aliases"));
			xiaoZhiBean.setUser_name(jsonObject.optString("user_name"));
			xiaoZhiBean.setHost_name(jsonObject.optString("host_name"));
			xiaoZhiBean.setLongitude(jsonObject.optString("longitude"));
			xiaoZhiBean.setLatitude(jsonObject.optString("latitude"));
			// optBoolean yields false when the key is absent, so missing flags read as disabled or
			// unavailable.
			xiaoZhiBean.setPunch_enable(jsonObject.optBoolean("punch_enable"));
			xiaoZhiBean.setAvailable(jsonObject.optBoolean("available"));
			xiaoZhiBean.remark = jsonObject.optString("remark");
			// optInt yields 0 when "top" is absent.
			xiaoZhiBean.top = jsonObject.optInt("top");
			xiaoZhiBean.lock = jsonObject.optBoolean("lock"); // 是否锁屏中
			xiaoZhiBean.nearby_enable = jsonObject.optBoolean("nearby_enable");
			list.add(xiaoZhiBean);
		}

		return list;

	}

	/**
	 * 获取附近电力精灵列表
	 */
	public void getNearXiaozhiList(String longitude, String latitude,
								   GetXiaoZhiListListener callback,
								   BizFailListener bizFailListener) {
		// Sends the coordinates as given, with no parsing. The reply is handled exactly like the
		// history list.
		ChatServerRequest.build().url("/business/user/powerdude/listnearby")
				.param("token", UserService.getInstance().getCurrentUserToken())
				.param("longitude", longitude)
				.param("latitude", latitude).success(jsonRestResponse -> {
			JSONArray jsonArray = jsonRestResponse.optJSONArray("data");
			List<XiaoZhiBean> list = getXiaozhiList(jsonArray);
			callback.callback(list);

		}).fail(jsonRestResponse -> {
			bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
		}).post();
	}


	/** 登录电力精灵 */
	public void powerdudeLogin(String desktopId,
							   String scanKey,
							   String longitude,
							   String latitude,
							   BizIgnoreResultListener callback,
							   BizFailListener bizFailListener) {

		// Login succeeds only when the top-level "code" is 0 and the URL-encoded JSON in "data"
		// decodes to an object whose "success" is true.
		ChatServerRequest.build().url("/business/user/powerdude/login")
				.param("token", UserService.getInstance().getCurrentUserToken())
				.param("desktop_id", desktopId)
				.param("scan_key", scanKey)
				.param("longitude", longitude)
				.param("latitude", latitude)
				.success(jsonRestResponse -> {
                    int code = jsonRestResponse.optInt("code");
                    // A missing "data" gives "". Decoding "" stays "", and new JSONObject("") then
                    // throws, so jsonObject stays null.
                    String encodedData = jsonRestResponse.optString("data");
                    JSONObject jsonObject = null;
                    try {
                        // The one-argument decode uses the platform default charset and turns '+'
                        // into a space.
                        jsonObject = new JSONObject(URLDecoder.decode(encodedData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean success = false;
                    String message = "";
                    // If the payload parsed and success is false, the call fails at once with the
                    // payload's message, or the fixed text when that message is empty.
                    if (jsonObject != null) {
                        success = jsonObject.optBoolean("success");
                        message = jsonObject.optString("message");
                        if (!success) {
                            bizFailListener.callback(code, (TextUtils.isEmpty(message) ? "启动云桌面失败" : message));
                            return;
                        }
                    }
                    // Reached either with no parsed payload, where success is still false, or with
                    // success true. Example: code 0 and undecodable data fails with code 0 and the
                    // fixed text. Code 0 with {"success":true} calls callback.
                    if (code == 0 && success) {
                        callback.callback();
                    } else {
                        bizFailListener.callback(code, (TextUtils.isEmpty(message) ? "启动云桌面失败" : message));
                    }
                }).fail(jsonRestResponse -> {
                    bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
                }).post();
    }

    /**
     * 获取控制中的电力精灵信息
     * */
    public void getConnectXiaoZhiInfo(String token,
                                      CallBack<XiaozhiMessagePojo> callBack,
                                      ReqCallBackFail backFail) {

        // A null parsed payload is passed to backFail with the server's code and message, so
        // callBack only ever receives a non-null object.
        getLogin2XiaoZhiInfo(token, new AbstractReqCallBackWithCommonBean<XiaozhiMessagePojo>(new TypeToken<XiaozhiMessagePojo>() {}) {
            @Override
            public void callBack(int code, String msg, XiaozhiMessagePojo reqResult) {
                if (reqResult == null) {
                    backFail.callback(code, msg);
                    return;
                }
                callBack.onCallBack(reqResult);
            }
        }, backFail);
    }

    /**
     * 获取控制中的电力精灵信息
     * */
    private void getLogin2XiaoZhiInfo(String token, AbstractReqCallBackWithCommonBean<XiaozhiMessagePojo> callBackWithCommonBean,
                                      ReqCallBackFail reqCallBackFail) {
        // Targets the instruct host with a bodiless GET. It uses the caller's token in the
        // Authorization header instead of the session token.
        ChatServerRequest.build(INSTRUCT_API)
                .url("/api/powerdude/getbind")
                .header("Authorization", token)
                .success(callBackWithCommonBean)
                .fail(reqCallBackFail)
                .get();
    }

    /**
     * Posts the session token, IM user, chat server id and chat server URI. A reply whose data is
     * null or "" is routed to backFail with its own code and message.
     */
    public void getXiaozhiAuthToken(CallBack<XiaozhiAuthTokenPojo> callBack, ReqCallBackFail backFail) {
        ChatServerRequest.build(INSTRUCT_API)
                .url("/auth/token")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("xiaohui", UserService.getInstance().getCurrentUser().getImUser())
                .param("chatserverId", UserService.getInstance().getCurrentUser().getChatServerId())
                .param("chatserverUri", ChatServerService.getInstance().getCurrentChatServerApi())
                .success(new AbstractReqCallBackWithBean<XiaozhiAuthTokenPojo>(new TypeToken<XiaozhiAuthTokenPojo>() {}) {
                    @Override
                    public void callBack(XiaozhiAuthTokenPojo authTokenPojo) {
                        if (TextUtils.isEmpty(authTokenPojo.getData())) {
                            backFail.callback(authTokenPojo.code, authTokenPojo.message);
                            return;
                        }
                        callBack.onCallBack(authTokenPojo);
                    }
                })
                .fail(backFail)
                .post();
    }


	/**
	 * Returns false unconditionally and reads no state.
	 */
	public boolean isControlLogin() {
		return false;
	}

	@Deprecated
    public void setConnectXiaoZhiBean(XiaozhiMessagePojo xiaoZhiBean) {

    }

    /**
     * 锁屏或者解锁
     */
    public void lockOrUnlockWin(boolean isLock, String scanKey,
                                ReqCallback successCallback,
                                ReqCallback failCallback) {
        // successOnMainThread(true) is set only on this request in this class. successCallback
        // receives the raw reply and this method does no code check, so the callback must check
        // the result itself.
        ChatServerRequest.build()
                .url("/business/user/powerdude/lock")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("lock", isLock)
                .param("scan_key", scanKey)
                .successOnMainThread(true)
                .success(successCallback)
                .fail(failCallback)
                .post();
    }

    /**
     * 登录或者退出电力精灵
     *
     * @param isLogin                 登录 true
     * @param scanKey
     */
    public void loginOrOut(boolean isLogin,
                           String scanKey,
                           BizIgnoreResultListener ignoreResultListener,
                           ReqCallBackFail reqCallBackFail) {
        // The token and scanKey are put into the query string unescaped, so they must already be
        // URL-safe. The boolean is formatted as "true" or "false".
        ChatServerRequest.build()
                .url(String.format("/business/user/powerdude/bind?token=%s&bind_state=%s&scan_key=%s",
                        UserService.getInstance().getCurrentUserToken(), isLogin, scanKey))
                .success(response -> {
                    // A delivered response still counts as failure unless its business code is 0.
                    if (response.code() == 0) {
                        ignoreResultListener.callback();
                    } else {
                        reqCallBackFail.callback(response.code(), response.message());
                    }
                })
                .fail(reqCallBackFail)
                .post();
    }

    /**
     * 解除绑定电力精灵
     *
     * @param deskId
     * @param scanKey
     * @param ignoreResultListener
     * @param reqCallBackFail
     */
    public void deskunBindXz(String deskId,
                             String scanKey,
                             BizIgnoreResultListener ignoreResultListener,
                             ReqCallBackFail reqCallBackFail) {
        // Same endpoint as deskBindXz, but with bindState=false to remove the binding.
        ChatServerRequest.build()
                .url(String.format("/business/user/desktop/bindPowerdude?token=%s&desktop_id=%s&scan_key=%s&bindState=%s",
                        UserService.getInstance().getCurrentUserToken(),
                        deskId, scanKey, false))
                .logTag(TAG)
                .success(response -> {
                    if (response.code() == 0) {
                        ignoreResultListener.callback();
                    } else {
                        reqCallBackFail.callback(response.code(), response.message());
                    }
                })
                .fail(reqCallBackFail)
                .post();
    }

    /**
     * 绑定新的电力精灵
     *
     */
    public void deskBindXz(String deskId,
                           String scanKey,
                           AbstractReqCallBackWithCommonBean<XiaoZhiDeviceInfo> callBackWithCommonBean,
                           ReqCallBackFail reqCallBackFail) {
        // Sends bindState=true. No code check is done here; the supplied common-bean callback
        // parses the device info and handles the code.
        ChatServerRequest.build()
                .url(String.format("/business/user/desktop/bindPowerdude?token=%s&desktop_id=%s&scan_key=%s&bindState=%s",
                        UserService.getInstance().getCurrentUserToken(),
                        deskId, scanKey, true))
                .logTag(TAG)
                .success(callBackWithCommonBean)
                .fail(reqCallBackFail)
                .post();
    }

    /**
     * 更新电力精灵备注
     */
    public void updateXiaoZhiRemark(String scanKey,
                                    String remark,
                                    BizIgnoreResultListener ignoreResultListener,
                                    ReqCallBackFail reqCallBackFail) {
        // Only the remark is URL-encoded (single-argument form, default charset, spaces become
        // '+'), so free text with '&' or non-ASCII survives. The remark must be non-null, since
        // URLEncoder.encode throws on null.
        ChatServerRequest.build()
                .url(String.format("/business/user/powerdude/remark?token=%s&scan_key=%s&remark=%s",
                        UserService.getInstance().getCurrentUserToken(), scanKey, URLEncoder.encode(remark)))
                .success(response -> {
                    if (response.code() == 0) {
                        ignoreResultListener.callback();
                    } else {
                        reqCallBackFail.callback(response.code(), response.message());
                    }
                })
                .fail(reqCallBackFail)
                .post();
    }


	public void topOrCancelTop(String scanKey,
							   boolean top,
							   BizIgnoreResultListener ignoreResultListener,
							   ReqCallBackFail reqCallBackFail) {
		// top is formatted as "true" or "false". Only business code 0 reaches
		// ignoreResultListener.
		ChatServerRequest.build()
				.url(String.format("/business/user/powerdude/top?token=%s&scan_key=%s&top=%s",
						UserService.getInstance().getCurrentUserToken(), scanKey, top))
				.success(response -> {
					if (response.code() == 0) {
						ignoreResultListener.callback();
					} else {
                        reqCallBackFail.callback(response.code(), response.message());
                    }
				})
				.fail(reqCallBackFail)
				.post();
	}
}
