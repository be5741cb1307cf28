/*
 * Parses a scanned string into a map of its URI query parameters, keeping the raw string under
 * "url", and answers type and freshness questions about it. The constructor parses once, and all
 * getters read that same map. getParams returns the mutable map itself. isTimeValid compares the
 * code's t parameter with the app time from SystemTimeService.
 */
package zenmeto.cn.xiaohui.scan;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class ScanResult {
	public static final String THIRD_PARTY_POWERONE = "1";
	public static final String THIRD_PARTY_VILLA = "3";
	public static final String THIRD_PARTY_SHOU_DIAN_CLOUD = "2";
	public static final String THIRD_PARTY_YES_PMP = "4";


	public static final String TYPE_NDB = "ndb";
	public static final String TYPE_BIND_THIRD_PARTY = "7";
	public static final String TYPE_LOGIN_THIN_CLIENT = "3";
	public static final String TYPE_BIND_POWERONE = "1";
	public static final String TYPE_LOGIN_CLOUDACCOUNT_FOR_WIN_XIAOZHI = "37";
	public static final String TYPE_LOGIN_CLOUDACCOUNT_LIMITED = "36";
	public static final String TYPE_LOGIN_POWERONE = "2";
	public static final String TYPE_LOGIN_THIRD_PARTY = "8";
	public static final String TYPE_ENCRYPT_DESKTOP = "4";
	public static final String TYPE_SHARE_DESKTOP = "5";
	public static final String TYPE_SHARE_DESKTOP_GROUP = "6";
	public static final String TYPE_SHARE_SITEACCOUNT = "11";
	public static final String TYPE_SHARE_DESKFILE = "13";
	public static final String TYPE_SHARE_LOOKPLAY = "14";
	public static final String TYPE_SHARE_SSH_DESKTOP = "15";
	public static final String TYPE_SHARE_VNC_DESKTOP = "17";
	public static final String TYPE_PERMITION_BIND = "18";
	public static final String TYPE_LOGIN_OLD_SPACE = "23";
	public static final String TYPE_VIDEOMEETING_PLAYDESK = "24";
	public static final String TYPE_YIYUN_SPACE_SHARE = "25";
	public static final String TYPE_BIND_EMBEDMENT_NEW = "31";//二维码开启移动硬件服务
	public static final String TYPE_SECOND_SCAN_VERIFY = "28";
	public static final String TYPE_BIND_SOFTEMBEDMENT = "26";
	public static final String TYPE_BIND_EMBEDMENT = "30";//打开桌面上内嵌的应用
	public static final String TYPE_APPLY_JOINGROUPCODE = "32";
	public static final String TYPE_ADD_DYNAMIC_PASSWORD_DESKTOP = "27";
	public static final String TYPE_DOMAIN_PROMOTION = "33";//域推广主页二维码
	public static final String TYPE_LOGIN_H5_XIAO_HUI = "16";//扫此码打开第三方H5
	public static final String TYPE_VIDEOMEETING = "22";
	public static final String TYPE_VIDEOMEETING_SHARE = "34";
	public static final String TYPE_LOGIN_NEW_SPACE = "35";
	public static final String TYPE_THIRD_DESKTOP = "20";
	public static final String TYPE_CLOUDDESKFILE = "12";
	public static final String TYPE_NEW_SPACE_SHARE = "10";
	public static final String TYPE_LOGIN_CLOUDACCOUNT = "10";
	public static final String TYPE_CLOUDY_XZ_NO_NETWORK_CODE = "39";
	public static final String TYPE_CLOUDY_DESKTOP = "38";
	public static final String TYPE_AUTH_PD = "40";
	public static final String TYPE_LOGIN_CAST_SCREEN_MANAGE = "41";
	public static final String TYPE_LOGIN_NEW_H5_XIAO_ZHI = "42";
	public static final String PARAM_URL = "url";
	public static final String PARAM_TIME = "t";
	public static final String PARAM_VERSION = "v";
	public static final String PARAM_THIRD_PARTY = "a";
	public static final String PARAM_LOGIN_USER = "s";
	public static final String PARAM_SHOP = "s";
	public static final String PARAM_TYPE = "T";
	public static final String PARAM_UUID = "k";
	public static final String PARAM_FIRSTSCANKEY = "p";
	public static final String PARAM_POID = "poid";
	public static final String PARAM_HTTP = "http";
	public static final String PARAM_HTTPS = "https";
	public static final String TYPE_ADD_FRIEND = "9";
	public static final String TYPE_GROUP_CHAT_BIND = "19";
	//报名签到码和活动签到码
	public static final String TYPE_MEETING_CHECK_IN = "47";
	public static final String TYPE_NEW_UNIFORM_SCAN = "50";

	private static final String TAG = "ScanResult";
	/**
	 * Thirty minutes in milliseconds (1,800,000), so t is compared as a millisecond timestamp.
	 */
	private static final Long THIRTY_MIN = 30 * 60 * 1000L;
	private final SystemTimeService systemTimeService = SystemTimeService.getInstance();
	/**
	 * Holds the raw url plus every query parameter. Keys are case-sensitive, so T (type) and t
	 * (time) are separate entries.
	 */
	private final Map<String, String> params = new ArrayMap<>();

	public ScanResult(String scanResult) throws ScanException {
		parse(scanResult);
	}

	public String getType() {
		return params.get(PARAM_TYPE);
	}

	/**
	 * A null or empty type never matches, even when the code has no T parameter.
	 */
	public boolean isType(String type) {
		return !TextUtils.isEmpty(type) && type.equals(params.get(PARAM_TYPE));
	}

	/**
	 * Returns true when any listed type matches, and false for an empty list. After the first
	 * match, || skips the remaining isType calls.
	 */
	public boolean inType(List<String> type) {
		boolean typeIsConstrants = false;
		for (String scanResultType : type) {
			typeIsConstrants = typeIsConstrants || isType(scanResultType);
		}
		return typeIsConstrants;
	}

	/**
	 * The raw string is stored first, so a query parameter named url overwrites it. A
	 * non-hierarchical string such as "mailto:x" makes getQueryParameterNames throw
	 * UnsupportedOperationException, which is rethrown as ScanException. A string with no query
	 * keeps only the url entry, and a repeated name keeps its first value.
	 */
	private void parse(String result) throws ScanException {
		params.put(PARAM_URL, result);
		LogUtils.d(TAG, "scanQrcode result=" + result);
		try {
			Uri uri = Uri.parse(result);
			for (String parameterName : uri.getQueryParameterNames()) {
				params.put(parameterName, uri.getQueryParameter(parameterName));
			}
		} catch (Exception e) {
			throw new ScanException();
		}
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getParam(String key) {
		return params.get(key);
	}

	//二维码未过期或不带时间信息时回调validListener，否则回调invalidListener
	public void isTimeValid(TimeValidListener validListener, TimeInvalidListener invalidListener) {
		// Codes without a type or without t are treated as never expiring.
		if (!params.containsKey(PARAM_TYPE)) {
			validListener.callback();
			return;
		}
		if (!params.containsKey(PARAM_TIME)) {
			validListener.callback();
			return;
		}
		long systemTime = systemTimeService.getAppccSystemTime();
		try {
			long time = Long.parseLong(params.get(PARAM_TIME));
			// Example: with t = 1,000,000 and system time 2,700,000 the difference is 1,700,000,
			// under 1,800,000, so the code is valid. At system time 2,800,000 it is exactly
			// 1,800,000, so the code is invalid. A t later than the system time gives a negative
			// difference and counts as valid.
			if (systemTime - time < THIRTY_MIN) {
				validListener.callback();
			} else {
				invalidListener.callback();
			}
		} catch (NumberFormatException ex) {
			// A t that is not a number counts as expired.
			invalidListener.callback();
		}
	}

	@Override
	public String toString() {
		return "ScanResult{" +
				"params=" + params +
				", systemTimeService=" + systemTimeService +
				'}';
	}

	/**
	 * Both callback interfaces are package-private, so only code in this package can pass
	 * listeners to isTimeValid.
	 */
	interface TimeValidListener {
		void callback();
	}

	interface TimeInvalidListener {
		void callback();
	}
}
