/*
 * Keeps app-version flags in the "system" KeyValueDao and checks a server for a newer build.
 * checkForUpdate picks a path by the current chat server id. For ids 2, 4, 6, 8 and 126 it asks
 * the chat server first and, if that reports nothing newer, asks the hot-tub server; other ids
 * make a single request through checkForUpdateInternal. Both paths judge newness against build
 * 4088 and the current version name. When a build is newer, they save its changelog URL, raw JSON,
 * version name and description under keys suffixed with the chat server id, which the getters
 * below read back.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.Lmsg;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class UpdateService {
	private static final String TAG = "UpdateService";

	/**
	 * Every saved flag and update entry lives in this one store, so the methods share state only
	 * through these keys.
	 */
	private KeyValueDao dao = KeyValueDao.getDao("system");

	private UpdateService() {
	}

	/**
	 * volatile makes the second null check in getInstance see a fully built instance, so only one
	 * is created across threads.
	 */
	private static volatile UpdateService instance;

	public static UpdateService getInstance() {
		if (instance == null) {
			synchronized (UserService.class) {
				if (instance == null) {
					instance = new UpdateService();
				}
			}
		}
		return instance;
	}

	private static final String CURRENT_VERSION = "CURRENT_VER";
	private static final String CURRENT_VER_NUM = "CURRENT_VER_NUM";
	private static final String HAS_SHOWED_ASSISTANT_TIPS = "SHOWED_ASSISTANT_TIPS";
	private static final String HAS_SHOWED_USER_PROTOCOL_DIALOG= "HAS_SHOWED_USER_PROTOCOL_DIALOG";

	public static String getFirstSegment(String name) {
		// Returns the text before the first dot, or the whole name when there is no dot; a null
		// name comes back as null.
		return (name != null && name.contains(".")) ? name.substring(0, name.indexOf(".")) : name;
	}

	/**
	 * With one dot, returns everything after it; with two or more, returns the text between the
	 * first and last dots, left-padded with 0 to two characters, so 4.9.1 yields 09 while 4.9
	 * yields 9.
	 */
	public static String getSecondSegment(String name) {
		String substring;
		if (name != null && name.contains(".")) {
			int firstIndex = name.indexOf(".");
			int lastIndex = name.lastIndexOf(".");
			if (firstIndex == lastIndex) {
				substring = name.substring(firstIndex + 1);
			} else {
				substring = name.substring(firstIndex + 1, lastIndex);
				if(substring.length() == 1) {
					substring = "0" + substring;
				}
			}
		} else {
			substring = "";
		}
		return substring;
	}

	/**
	 * Returns only the first character after the last dot, or empty when the name has fewer than
	 * two dots.
	 */
	private static String getThirdSegment(String name) {
		String sub = "";
		if (name != null && name.contains(".")) {
			int firstIndex = name.indexOf(".");
			int lastIndex = name.lastIndexOf(".");
			if (firstIndex == lastIndex) {//只有一处
				return sub;
			} else {
				String substring = name.substring(lastIndex + 1);
				if (substring.length() > 0) {
					sub = substring.substring(0, 1);
				}
			}
		}
		return sub;
	}

	/**
	 * Returns what follows that first character of the last segment, so 4.9.157 yields 57; a name
	 * with one dot or a one-character last segment gives empty.
	 */
	private static String getBuildTime(String name) {
		String sub = "";
		if (name != null && name.contains(".")) {
			int firstIndex = name.indexOf(".");
			int lastIndex = name.lastIndexOf(".");
			if (firstIndex == lastIndex) {//只有一处
				return sub;
			} else {
				String substring = name.substring(lastIndex + 1);
				if (substring.length() > 1) {
					sub = substring.substring(1);
				}
			}
		}
		return sub;
	}

	/**
	 * Every update key ends with the current chat server id, so each server keeps its own update
	 * record and switching servers changes which record is read.
	 */
	private String getChangeUrlKey() {
		return "CHANGELOG_URL_" + ChatServerService.getInstance().getCurrentChatServerId();
	}

	public String getVersionKeyForLatestVersion() {
		return "VERSION_KEY_FOR_LATEST_VERSION_" + ChatServerService.getInstance().getCurrentChatServerId();
	}

	public String getVersionKeyForUpdateUsage() {
		return "VERSION_KEY_FOR_UPDATE_USAGE_" + ChatServerService.getInstance().getCurrentChatServerId();
	}

	public String getVersionKeyForUpdateDescription() {
		return "VERSION_KEY_FOR_UPDATE_DESCRIPTION_" + ChatServerService.getInstance().getCurrentChatServerId();
	}

	private String getChangeUrlBean() {
		return "CHANGELOG_Bean_" + ChatServerService.getInstance().getCurrentChatServerId();
	}

	/**
	 * Stays true until cacheVerNum has stored 4088, and is true again for any build whose stored
	 * number differs.
	 */
	public boolean isFirstRun() {
		String ver = dao.get(CURRENT_VER_NUM);
		if (TextUtils.isEmpty(ver) || !"4088".equals(ver)) {
			return true;
		} else {
			return false;
		}
	}

	public void cacheVerNum() {
		dao.save(CURRENT_VER_NUM, "4088");
	}

	/**
	 * 是否已同意了用户协议了
	 */
	public boolean hasConfirmUserProtocol() {
		return dao.getBoolean(HAS_SHOWED_USER_PROTOCOL_DIALOG, false);
	}

	/**
	 * 不同意系统用户协议
	 */
	public void disagreeUserProtocol() {
		dao.save(HAS_SHOWED_USER_PROTOCOL_DIALOG, false);
	}

	/**
	 * 同意系统用户协议
	 */
	public void confirmUserProtocol() {
		dao.save(HAS_SHOWED_USER_PROTOCOL_DIALOG, true);
	}

	public boolean hasShowedAssistTips() {
		boolean v = dao.getBoolean(HAS_SHOWED_ASSISTANT_TIPS, false);
		return v;
	}

	public void cacheShowedAssistTips() {
		dao.save(HAS_SHOWED_ASSISTANT_TIPS, true);
	}

	/**
	 * 第一次运行新版本
	 */
	@Deprecated
	public void clearDataAfterFirstRunOfTheNewVersion() {
		String cachedCurrentVersion = dao.get(CURRENT_VERSION);
		// After the current name is saved, later calls see a match and skip the removal, so
		// changelog entries saved by an older build are dropped only once per version name.
		if (!TextUtils.equals("4.8.82309141032", cachedCurrentVersion)) {//当前版本与已缓存的版本名不一致，清除数据
			dao.save(CURRENT_VERSION, "4.8.82309141032");
			clearChangeLogUrl();
		}
	}

	private void clearChangeLogUrl() {
		dao.remove(getChangeUrlKey());
		dao.remove(getChangeUrlBean());
	}

	@Deprecated
	public boolean isUpdateAvailable() {
		return dao.has(getChangeUrlKey());
	}

	public String getChangelogUrl() {
		return dao.get(getChangeUrlKey());
	}

	public String getChangelogBean() {
		return dao.get(getChangeUrlBean());
	}

	public String getDownloadApkUrl() {
		// The download address is chosen by the ending of the saved changelog URL; no saved URL,
		// or any other ending, gives null.
		String changelogUrl = getChangelogUrl();
		if (TextUtils.isEmpty(changelogUrl)) {
			return null;
		}
		if (changelogUrl.endsWith("/app/show")) {
			// The APK path is appended to the current chat server's API base, so the result
			// follows whichever server is active.
			String serverUrlForHttp = NetReqInitHelp.getInstance().chatServerApi.getCurrentChatServerApi();
			return serverUrlForHttp + "/file/promotion/app/xiaohui.apk";
		}
		if (changelogUrl.endsWith("/android/show")) {
			return "https://app.vendor.example/api/update/android/download";
		}
		return null;
	}

	@SuppressLint("CheckResult")
	public void checkForUpdate(final CheckForUpdateListener successCallback, final BizFailListener failCallback) {
		long chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
		boolean isPassStrategy = false;
		if (chatServerId == 2L
				|| chatServerId == 4L
				|| chatServerId == 6L
				|| chatServerId == 8L
				|| chatServerId == 126L) {
			isPassStrategy = true;
		}
		if (isPassStrategy) {
			JsonRestRequest.RequestWrapper chatServerRequest = ChatServerRequest.build().url("/business/sys/promotion/app/latest");
			Observable<Boolean> data = checkUpdateObservable(chatServerRequest);
			// flatMap issues the second request only when the first emitted false; a true result
			// short-circuits to true.
			data.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(chatServerResult -> {
				Lmsg.i(TAG, "checkForUpdate in Rx 1 chat server result: " + chatServerResult);
				if (chatServerResult) {
					return Observable.just(true);
				}
				JsonRestRequest.RequestWrapper hotHubRequest = HotTubRestRequest.build().url("/api/update/android/latest");
				return checkUpdateObservable(hotHubRequest);
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
				Lmsg.i(TAG, "checkForUpdate in Rx , 3 final result: " + result);
				CheckForUpdateResult res = new CheckForUpdateResult();
				res.setUpdateAvailable(result);
				successCallback.callback(res);
			}, (throwable) -> {
				failCallback.callback(-999, throwable.getLocalizedMessage());
			});
		} else {
			checkForUpdateInternal(successCallback, failCallback);
		}
	}

	private Observable<Boolean> checkUpdateObservable(JsonRestRequest.RequestWrapper request) {
		return Observable.unsafeCreate(observer -> {
			ReqCallback first0 = obj -> {
				// A missing versionCode defaults to 1, which is below 4088 and so reports no
				// update.
				long versionCode = obj.optLong("versionCode", 1);
				String versionName = obj.optString("versionName", "");
				String description = obj.optString("description", "");
				if (versionCode < 4088L) {
					observer.onNext(false);
				} else if (TextUtils.equals(versionName, "4.8.82309141032")) {
					observer.onNext(false);
				} else {
					long currentVersionNum = getVersionName2Num("4.8.82309141032");
					long versionNum = getVersionName2Num(versionName);
					// A build is newer when its code exceeds 4088, when its derived number exceeds
					// the current name's, or when the numbers tie and its build-time text sorts
					// later by String.compareTo. For example, 4.9.1 derives 4091, above the 4088
					// derived from the current name.
					if (versionCode > 4088L || versionNum > currentVersionNum || (versionNum == currentVersionNum && getBuildTime(versionName).compareTo(getBuildTime("4.8.82309141032")) > 0)) {
						// The four entries are staged in one ContentValues and written by a single
						// commit call.
						ContentValues editor = dao.getContentValues();
						dao.saveWithoutCommit(editor, getChangeUrlKey(), obj.optString("changeLogUrl", null));
						dao.saveWithoutCommit(editor, getChangeUrlBean(), obj.toString());
						dao.saveWithoutCommit(editor, getVersionKeyForLatestVersion(), versionName);
						dao.saveWithoutCommit(editor, getVersionKeyForUpdateDescription(), description);
						dao.commit(editor);
						observer.onNext(true);
					} else {
						observer.onNext(false);
					}
				}
				observer.onComplete();
			};
			// A failed request emits false instead of an error, so a chat-server failure still
			// falls through to the hot-tub request in checkForUpdate.
			request.success(first0).fail((obj) -> {
				Lmsg.i(TAG, "chatServerUpdateObservable fail, onError");
				observer.onNext(false);
				observer.onComplete();
			}).get();
		});
	}

	//检查新版本，未配置小慧服务器地址时从hottub服务器检查
	private void checkForUpdateInternal(final CheckForUpdateListener successCallback, final BizFailListener failCallback) {
		JsonRestRequest.RequestWrapper wrapper;
		if (StringUtils.isNotBlank("")) {
			wrapper = ChatServerRequest.build().url("/business/sys/promotion/app/latest");
		} else {
			wrapper = HotTubRestRequest.build().url("/api/update/android/latest");
		}
		wrapper.success(obj -> {
			long versionCode = obj.optLong("versionCode", 1);
			String versionName = obj.optString("versionName", "");
			String description = obj.optString("description", "");
			CheckForUpdateResult res = new CheckForUpdateResult();
			// Applies the same decision as checkUpdateObservable, but the result object also
			// carries the changelog URL back to the caller.
			if (versionCode < 4088L) {
				res.setUpdateAvailable(false);
			} else {
				if (TextUtils.equals(versionName, "4.8.82309141032")) {
					res.setUpdateAvailable(false);
				} else {
					long currentVersionNum = getVersionName2Num("4.8.82309141032");
					long versionNum = getVersionName2Num(versionName);
					if (versionCode > 4088L || versionNum > currentVersionNum
							|| (versionNum == currentVersionNum && getBuildTime(versionName).compareTo(getBuildTime("4.8.82309141032")) > 0)) {
						res.setUpdateAvailable(true);
						String changelogUrl = obj.optString("changeLogUrl", null);
						res.setChangelogUrl(changelogUrl);

						if (!TextUtils.isEmpty(changelogUrl)) {
							Uri changeUrlUri = Uri.parse(changelogUrl);
							String host = changeUrlUri.getHost();
						}
						ContentValues editor = dao.getContentValues();
						dao.saveWithoutCommit(editor, getChangeUrlKey(), res.getChangelogUrl());
						dao.saveWithoutCommit(editor, getChangeUrlBean(), obj.toString());
						dao.saveWithoutCommit(editor, getVersionKeyForLatestVersion(), versionName);
						dao.saveWithoutCommit(editor, getVersionKeyForUpdateDescription(), description);
						dao.commit(editor);
					} else {
						res.setUpdateAvailable(false);
					}
				}
			}
			successCallback.callback(res);
		}).fail(obj -> {
			failCallback.callback(obj.code(), obj.message());
		}).get();
	}

	/**
	 * Concatenates the three segments into digits, so 4.9.1 becomes 4 + 09 + 1 = 4091; a segment
	 * containing non-digits makes Long.parseLong throw NumberFormatException.
	 */
	public long getVersionName2Num(String versionName) {
		String versionNum = UpdateService.getFirstSegment(versionName)
				+ UpdateService.getSecondSegment(versionName)
				+ UpdateService.getThirdSegment(versionName);
		if (StringUtils.isNotBlank(versionNum)) {
			return Long.parseLong(versionNum);
		}
		return 0;
	}

	public interface GetDownLoadUrlListener {
		void callback1(String realDownloadUrl);
	}


	public static interface CheckForUpdateListener {
		void callback(CheckForUpdateResult result);
	}
}
