/*
 * Keeps track of the signed-in account and its per-account settings through one process-wide
 * instance. A "currentPointer" key-value store remembers which user id, IM user name and token are
 * current, and a separate store per user id ("user_" + id) holds that account's profile and
 * server-supplied switches. Reads go through small in-memory caches, each guarded by its own lock.
 * getUser copies every stored key into a fresh User object, while saveSystemPropsWithoutCommit and
 * the save* methods write those same keys back. Logout listeners are kept in a list and called in
 * the order they were added.
 */
package zenmeto.cn.xiaohui.user;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.model.AbstractLogoutListener;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserService {
	private static final String TAG = "UserService";
	private static volatile UserService instance;
	/**
	 * Store named "currentPointer" that holds only the three pointer keys below; it is created
	 * once, in the private constructor.
	 */
	private KeyValueDao pointerDao;
	/**
	 * These three keys live in pointerDao, not in any per-user store, so they survive unloadUser
	 * clearing a user's store (apart from the token, which unloadUser removes explicitly).
	 */
	private static final String CURRENT_USER_ID = "current_user_id";
	private static final String CURRENT_IM_USER_NAME = "current_im_user_name";
	private static final String CURRENT_USER_TOKEN = "current_user_token";
	/**
	 * Public keys from here on name entries in a per-user store; most are read back one by one in
	 * getUser and many are written by saveSystemPropsWithoutCommit.
	 */
	public static final String QR_CODE_UUID_KEY = "user.custom.qr.code.uuid";
	public static final String USER_GROUP_ID =    "user.associate.group.id";
	public static final String USER_AVATAR_KEY =  "user.avatar";
	public static final String USER_AVATAR_URL_KEY = "user.avatar_url";
	public static final String USER_TOKEN_KEY = "user.token";
	public static final String USER_MOBILE_KEY = "user.mobile";
	public static final String USER_CHAT_SERVER_ID_KEY = "user.chatServerId";
	public static final String USER_XIAOHUI_ID_KEY = "user.xiaohuiId";
	public static final String USER_XIAOHUI_ID_CHANGED = "user.xiaohuiIdChanged";
	public static final String USER_MAIL = "user.mail";
	public static final String USER_NICKNAME_KEY = "user.nickname";
	public static final String USER_NICKNAME_LIST_KEY = "user.tag.nickname";
	public static final String USER_BRANCH_KEY = "user.branchs";
	public static final String USER_COMPANY_NAME = "user.companyName";
	public static final String USER_HAS_FACE_RECOGNIZED = "user.has_face_recognized";
	public static final String USER_EMPTY_PASSWORD = "user.empty.password";
	public static final String USER_AUTH_MAIL = "user.auth.mail";
	public static final String USER_IM_ENABLE = "user.im.enable";
	public static final String USER_FACE_IDENTIFICATION = "user.face_identification";
	public static final String USER_FACE_CREATE_TIME = "user.face_create_time";
	public static final String USER_IM_USER = "user.im.user";
	public static final String USER_IM_PWD = "user.im.pwd";
	public static final String USER_IM_ROBOT_NAME = "user.im.robot_name";
	public static final String USER_IM_ROBOT_AVATAR = "user.im_robot.robot.avatar";
	public static final String USER_HEAD_SHAPE = "user.head.shape";
	public static final String USER_TAKEN_SYS_DESKTOP = "user.desktop.taken";
	public static final String USER_GRADE = "user.grade";
	public static final int ANDROID = 1;
	public static final String USER_IS_PUBLIC_IDENTITY = "user.public";

	public static final String USER_FRIEND_ENABLE = "user.friend.enable";
	public static final String USER_AUTO_REGISTER = "user.auto.register";
	public static final String USER_NEED_BUY_VIP = "user.vip.need.buy";
	public static final String USER_NEED_AUTH_EMAIL = "user.email.need.auth";
	public static final String USER_BLACKLIST = "user.blacklist";
	public static final String SYSTEM_TRIAL_DESKTOP_ENABLE = "sys.desktop.enable";
	public static final String SYSTEM_TRIAL_DESKTOP_EXPIRE = "sys.desktop.default.expire";
	public static final String SYSTEM_ADV_ENABLE = "sys.adv.enable";
	public static final String SYSTEM_VERSION_SALABLE = "version.salable";
	public static final String SYSTEM_SERVER_VERSION = "server.version";
	public static final String SYSTEM_SKIN_VERSION = "sys.skin_version";
	public static final String SYSTEM_TEMPLATE_ID = "sys.template_id";
	public static final String TEMPLATE_INFO = "template_info";
	public static final String SYS_PROPS = "sys_props";
	public static final String AUTH_LIST = "auth_list";
	public static final String BRANCH_COMPANIES = "branchCompanies";
	/**
	 * Same string as BRANCH_COMPANIES, so getUser's reads through PUBLIC_COMPANIES and
	 * BRANCH_COMPANIES return the same stored entry.
	 */
	public static final String PUBLIC_COMPANIES = "branchCompanies";
	public static final String ADMIN_LIST = "admin_list";
	public static final String USER_THIRDPARTY_P0WERONE_BIND_ENABLE = "user.thirdparty.powerone.bind.enable";
	public static final String USER_DESKTOP_QR_SHARE_ENABLE = "user.desktop.qr.share.enable";
	public static final String USER_DESKTOP_MOBILE_SHARE_ENABLE = "user.desktop.mobile.share.enable";
	public static final String USER_DESKTOP_GROUP_QR_SHARE_ENABLE = "user.desktopgroup.qr.share.enable";
	public static final String USER_DESKTOP_GROUP_MOBILE_SHARE_ENABLE = "user.desktopgroup.mobile.share.enable";
	public static final String USER_THIRDPARTY_QR_SHARE_ENABLE = "user.thirdparty.qr.share.enable";
	public static final String USER_THIRDPARTY_MOBILE_SHARE_ENABLE = "user.thirdparty.mobile.share.enable";
	public static final String USER_DESKTOP_FILE_QR_SHARE_ENABLE = "user.desktopfile.qr.share.enable";
	public static final String USER_DESKTOP_FILE_MOBILE_SHARE_ENABLE = "user.desktopfile.mobile.share.enable";
	public static final String USER_DESKTOP_PLAY_QR_SHARE_ENABLE = "user.desktopplay.qr.share.enable";
	public static final String USER_DESKTOP_PLAY_MOBILE_SHARE_ENABLE = "user.desktopplay.mobile.share.enable";
	public static final String USER_SSH_QR_SHARE_ENABLE = "user.ssh.qr.share.enable";
	public static final String USER_SSH_MOBILE_SHARE_ENABLE = "user.ssh.mobile.share.enable";
	public static final String USER_VNC_QR_SHARE_ENABLE = "user.vnc.qr.share.enable";
	public static final String USER_VNC_MOBILE_SHARE_ENABLE = "user.vnc.mobile.share.enable";
	public static final String CHAT_SERVER_ENTERPRISE = "chat.server.enterprise";
	public static final String MIX_CHAT_ENABLE = "mix.chat.enable";//混聊开关

	public static final String USER_AUDIO_VIDEO_CALLING = "videocall.enable";
	public static final String USER_GROUP_CHAT_AUTHORITY = "user.groupchat.authority";
	public static final String USER_FILE_AUTHORITY = "user.file.authority";
	public static final String USER_MEETING_AUTHORITY = "user.meeting.authority";
	public static final String FUNCTION0625 = "function0625";
	public static final String WALLET_ENABLE = "power.wallet.enable";
	public static final String PUBLIC_VERSION_USER = "version.public";
	public static final String QUIT_ALLOW_ENTER = "message.client.lookback.disable";//群成员退出群聊之后，是否有权限进入当前群聊
	public static final String GROUP_MANAGER_WITHDRAW = "message.client.withdraw.enable";//群主是否可以撤销所有人消息
	public static final String READ_STATE_SHOW = "message.client.reader.show";
	public static final String ACROSS_FILE_SEND_SIZE = "cross.file.transmit.max.size";//跨端传送文件的限制大小
	public static final String GROUP_GRADE = "group.chat.grade.enable";//群聊分级是否开启
	public static final String READER_SHOW_TIME = "message.client.reader.show.update.time";

	//水印相关  普通文件水印展示 office文件水印展示 普通文件水印颜色 office文件水印颜色 普通文档水印类型 office文档水印类型 移动端普通文件水印展示 移动端office文件水印展示 普能文档水印内容 Office文档水印内容
	public static final String WATERMARK_COMMON_FILE_DISPLAY = "watermark.common.file.display";
	public static final String WATERMARK_OFFICE_FILE_DISPLAY = "watermark.office.file.display";
	public static final String WATERMARK_COMMON_FILE_COLOR = "watermark.common.file.color";
	public static final String WATERMARK_OFFICE_FILE_COLOR = "watermark.office.file.color";
	public static final String WATERMARK_COMMON_FILE_TYPE = "watermark.common.file.type";
	public static final String WATERMARK_OFFICE_FILE_TYPE = "watermark.office.file.type";
	public static final String WATERMARK_COMMON_FILE_MOBILE = "watermark.common.file.mobile";
	public static final String WATERMARK_OFFICE_FILE_MOBILE = "watermark.office.file.mobile";
	public static final String WATERMARK_COMMON_FILE_CONTENT = "watermark.common.file.content";
	public static final String WATERMARK_OFFICE_FILE_CONTENT = "watermark.office.file.content";

	/**
	 * Registration-ordered listeners; a LinkedList keeps insertion order, so callLogoutListeners
	 * invokes them first-added first.
	 */
	private List<AbstractLogoutListener> logoutListeners = new LinkedList<>();
	/**
	 * Lazily filled copies of the pointer values; an empty value counts as "not loaded" and makes
	 * the next getter read the store again.
	 */
	private String cacheCurrentUserId,cacheCurrentImUser, cacheCurrentToken;
	/**
	 * One lock per cached value, so loading the token does not wait on a thread that is loading
	 * the user id, and so on.
	 */
	private Object lockUserId = new Object();
	private Object lockImUserName = new Object();
	private Object lockUserToken = new Object();
	/**
	 * The fields from here to joinCompanyList are held only on the singleton in memory; nothing in
	 * this class writes them to a store, so they start at false, null or 0 in each new process.
	 */
	private boolean hasDeletePower;
	private String currentIMName;
	private boolean showReadStatus; //群聊天是否显示已读未读
	private long showReaderTimeStamp;
	private String joinCompanyList;  //加入的企业列表信息
	/**
	 * Private so that getInstance is the only way to obtain the object and its single pointerDao.
	 */
	private UserService() {
		pointerDao = KeyValueDao.getDao("currentPointer");
	}
	@NotNull
	public static UserService getInstance() {
		if (instance == null) {
			synchronized (UserService.class) {
				if (instance == null) {
					instance = new UserService();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the cached id, loading it from pointerDao when the cache is null or "". If the store
	 * has nothing, the empty result is returned and the next call tries the store again.
	 */
	public String getCurrentUserId() {
		synchronized (lockUserId) {
			if (TextUtils.isEmpty(cacheCurrentUserId)) {
				cacheCurrentUserId = pointerDao.get(CURRENT_USER_ID);
			}
			return cacheCurrentUserId;
		}
	}

	public boolean isHasDeletePower() {
		return hasDeletePower;
	}

	public void setHasDeletePower(boolean hasDeletePower) {
		this.hasDeletePower = hasDeletePower;
	}

	public String getCurrentIMName() {
		return currentIMName;
	}

	public void setCurrentIMName(String currentIMName) {
		this.currentIMName = currentIMName;
	}

	/**
	 * Resolves the IM user name in two stages: cache or pointer store first, then the current
	 * User's imUser. The lock is released before getCurrentUser, which takes the instance monitor
	 * in getUser, so this lock is never held while waiting for that one. The second block
	 * re-checks the cache because another thread may have set it in the meantime. Example: with no
	 * stored name and imUser "bob", the result is "bob" and is cached; with no imUser either, ""
	 * is cached, which still counts as empty, so the next call repeats both lookups.
	 */
	public String getCurrentImUserName() {
		synchronized (lockImUserName) {
			if (TextUtils.isEmpty(cacheCurrentImUser)) {
				cacheCurrentImUser = pointerDao.get(CURRENT_IM_USER_NAME);
			}
			if (!TextUtils.isEmpty(cacheCurrentImUser)) return cacheCurrentImUser;
		}
		String imUser = getCurrentUser().getImUser();
		synchronized (lockImUserName) {
			if (TextUtils.isEmpty(cacheCurrentImUser)) {
				cacheCurrentImUser = TextUtils.isEmpty(imUser) ? "" : imUser;
			}
			return cacheCurrentImUser;
		}
	}

	/**
	 * Cache is updated under the lock first, then persisted, so readers in this process see the
	 * new id even before the store write completes.
	 */
	public void setCurrentUserId(String userId) {
		synchronized (lockUserId) {
			cacheCurrentUserId = userId;
		}
		pointerDao.save(CURRENT_USER_ID, userId);
	}

	public void setCurrentImUserName(String imUserName) {
		synchronized (lockImUserName) {
			cacheCurrentImUser = imUserName;
		}
		pointerDao.save(CURRENT_IM_USER_NAME, imUserName);
	}

	/**
	 * Builds a composite key by string concatenation, e.g. chatServerId 7 and imUser "alice" give
	 * "7_alice"; a null imUser yields "7_null".
	 */
	public String getUserId(User user) {
		return user.getChatServerId() + "" + "_" + user.getImUser();
	}

	/**
	 * Loads a full User for whatever id getCurrentUserId returns, including "" or null when no
	 * user is current.
	 */
	public User getCurrentUser() {
		return getUser(getCurrentUserId());
	}

	/**
	 * Builds a new User on every call; the store is read once through getAllKeys and each field is
	 * then taken from that map. Synchronized on the instance so that concurrent loads run one at a
	 * time. If any step throws, the exception is logged and the partly filled User is returned:
	 * fields set before the failing line keep their values and the rest keep User's defaults.
	 */
	public synchronized User getUser(String userId) {
		User user = new User();
		KeyValueDao userDao = getUserDao(userId);
		try {
			Map<String,String> map = userDao.getAllKeys();
			user.setChatServerId(userDao.getLong(map, USER_CHAT_SERVER_ID_KEY));
			user.setImUser(userDao.get(map, USER_IM_USER));
			user.setImPwd(userDao.get(map, USER_IM_PWD));
			user.setXiaohuiHao(userDao.get(map, USER_XIAOHUI_ID_KEY));
			// The token always comes from getCurrentUserToken, not from the store of the userId
			// passed in.
			user.setToken(getCurrentUserToken());
			user.setCompanyName(userDao.get(map, USER_COMPANY_NAME));
			user.setMobile(userDao.get(map, USER_MOBILE_KEY));
			user.setTrueName(userDao.get(map, USER_NICKNAME_KEY));
			user.setBranch(userDao.get(map, USER_BRANCH_KEY));
			user.setNicknames(JSONConstructor.arrayBuilder(userDao.get(map, USER_NICKNAME_LIST_KEY)).build());
			user.setAvatarURL(userDao.get(map, USER_AVATAR_URL_KEY));
			user.setHasFaceRecognized(userDao.getBoolean(map, USER_HAS_FACE_RECOGNIZED));
			user.setFaceIdentification(userDao.get(map, USER_FACE_IDENTIFICATION));
			user.setFaceCreateTime(userDao.getLong(map, USER_FACE_CREATE_TIME));
			// Boolean.parseBoolean is true only for "true" in any letter case; a missing entry
			// (null) or any other text gives false.
			user.setUpdateXiaohuiId(Boolean.parseBoolean(userDao.get(map, USER_XIAOHUI_ID_CHANGED)));
			user.setMail(userDao.get(map, USER_MAIL));
			user.setAuthMail(Boolean.parseBoolean(userDao.get(map, USER_AUTH_MAIL)));
			user.setEmptyPwd(Boolean.parseBoolean(userDao.get(map, USER_EMPTY_PASSWORD)));
			user.setImEnable(Boolean.parseBoolean(userDao.get(map, USER_IM_ENABLE)));
			user.setUserTakenDesktop(Boolean.parseBoolean(userDao.get(map, USER_TAKEN_SYS_DESKTOP)));
			user.setUserGrade(UserGrade.from(userDao.get(map, USER_GRADE)));
			user.setAvatar(userDao.get(map, USER_AVATAR_KEY));
			user.setSupportAutoRegister(userDao.getBoolean(map, USER_AUTO_REGISTER));
			user.setNeedBuyVip(userDao.getBoolean(map, USER_NEED_BUY_VIP));
			user.setFriendEnable(userDao.getBoolean(map, USER_FRIEND_ENABLE));
			user.setNeedAuthEmail(userDao.getBoolean(map, USER_NEED_AUTH_EMAIL));
			user.setTrialDesktopEnable(userDao.getBoolean(map, SYSTEM_TRIAL_DESKTOP_ENABLE));
			user.setTrialDesktopExpire(userDao.getLong(map, SYSTEM_TRIAL_DESKTOP_EXPIRE));
			user.setAdvertiseEnable(userDao.getBoolean(map, SYSTEM_ADV_ENABLE));
			user.setSalableVersionEnable(userDao.getBoolean(map, SYSTEM_VERSION_SALABLE));
			user.setCurrentServerVersion(userDao.get(map, SYSTEM_SERVER_VERSION));
			user.setDesktopQRShareEnable(userDao.getBoolean(map, USER_DESKTOP_QR_SHARE_ENABLE));
			user.setDesktopMobileShareEnable(userDao.getBoolean(map, USER_DESKTOP_MOBILE_SHARE_ENABLE));
			user.setDesktopGroupQRShareEnable(userDao.getBoolean(map, USER_DESKTOP_GROUP_QR_SHARE_ENABLE));
			user.setDesktopGroupMobileShareEnable(userDao.getBoolean(map, USER_DESKTOP_GROUP_MOBILE_SHARE_ENABLE));
			user.setThirdPartyPowerOneBindEnable(userDao.getBoolean(map, USER_THIRDPARTY_P0WERONE_BIND_ENABLE));
			user.setThirdPartyQRShareEnable(userDao.getBoolean(map, USER_THIRDPARTY_QR_SHARE_ENABLE));
			user.setThirdPartyMobileShareEnable(userDao.getBoolean(map, USER_THIRDPARTY_MOBILE_SHARE_ENABLE));
			user.setDesktopFileQRShareEnable(userDao.getBoolean(map, USER_DESKTOP_FILE_QR_SHARE_ENABLE));
			user.setDesktopFileMobileShareEnable(userDao.getBoolean(map, USER_DESKTOP_FILE_MOBILE_SHARE_ENABLE));
			user.setDesktopPlayQRShareEnable(userDao.getBoolean(map, USER_DESKTOP_PLAY_QR_SHARE_ENABLE));
			user.setDesktopPlayMobileShareEnable(userDao.getBoolean(map, USER_DESKTOP_PLAY_MOBILE_SHARE_ENABLE));
			user.setSshQRShareEnable(userDao.getBoolean(map, USER_SSH_QR_SHARE_ENABLE));
			user.setSshMobileShareEnable(userDao.getBoolean(map, USER_SSH_MOBILE_SHARE_ENABLE));
			user.setVncQRShareEnable(userDao.getBoolean(map, USER_VNC_QR_SHARE_ENABLE));
			user.setVncMobileShareEnable(userDao.getBoolean(map, USER_VNC_MOBILE_SHARE_ENABLE));
			user.setAudioVideoCallingEnable(userDao.getBoolean(map, USER_AUDIO_VIDEO_CALLING));
			user.setSkinVersion(userDao.get(map, SYSTEM_SKIN_VERSION));
			user.setEnterprise(userDao.getBoolean(map, CHAT_SERVER_ENTERPRISE));
			user.setMixChatEnable(userDao.getBoolean(map,MIX_CHAT_ENABLE));
			user.setUserBlacklistEnable(userDao.getBoolean(map, USER_BLACKLIST));
			user.setFunction0625(userDao.getBoolean(map, FUNCTION0625));
			user.setUserHeadShape(userDao.getBoolean(map, USER_HEAD_SHAPE));
			user.setWalletEnable(userDao.getBoolean(map, WALLET_ENABLE));
			user.setAuthList(userDao.get(map, AUTH_LIST));
			user.setPublicVersionUserInfo(userDao.get(map, PUBLIC_COMPANIES));
			user.setImRobotName(userDao.get(map,USER_IM_ROBOT_NAME));
			user.setImRobotAvatar(userDao.get(map,USER_IM_ROBOT_AVATAR));
			user.setWatermarkCommonFileDisplay(userDao.getBoolean(map,WATERMARK_COMMON_FILE_DISPLAY));
			user.setWatermarkOfficeFileDisplay(userDao.getBoolean(map,WATERMARK_OFFICE_FILE_DISPLAY));
			user.setWatermarkCommonFileColor(userDao.get(map,WATERMARK_COMMON_FILE_COLOR));
			user.setWatermarkOfficeFileColor(userDao.get(map,WATERMARK_OFFICE_FILE_COLOR));
			user.setWatermarkCommonFiletype(userDao.getInt(map,WATERMARK_COMMON_FILE_TYPE));
			user.setWatermarkOfficeFiletype(userDao.getInt(map,WATERMARK_OFFICE_FILE_TYPE));
			user.setWatermarkCommonFileMobile(userDao.getBoolean(map,WATERMARK_COMMON_FILE_MOBILE));
			user.setWatermarkOfficeFileMobile(userDao.getBoolean(map,WATERMARK_OFFICE_FILE_MOBILE));
			user.setWatermarkCommonFileContent(userDao.get(map,WATERMARK_COMMON_FILE_CONTENT));
			user.setWatermarkOfficeFileContent(userDao.get(map,WATERMARK_OFFICE_FILE_CONTENT));
			user.setAdminList(userDao.get(map,ADMIN_LIST));
			user.setPublicVersionEnable(userDao.getBoolean(map,PUBLIC_VERSION_USER));
			// The stored flag is inverted: a stored true for QUIT_ALLOW_ENTER sets
			// allowEnterGroupWhileQuit to false, and a missing or false entry makes it true.
			user.setAllowEnterGroupWhileQuit(!userDao.getBoolean(map,QUIT_ALLOW_ENTER));
			user.setAllowGroupManagerWithdraw(userDao.getBoolean(map,GROUP_MANAGER_WITHDRAW));
			user.setAlreadyReadControlTimestamp(userDao.getLong(map,READER_SHOW_TIME));
			user.setJoinCompanyList(userDao.get(map,BRANCH_COMPANIES));
			user.setMaxAcrossFileSendSize(userDao.getInt(map,ACROSS_FILE_SEND_SIZE));
			user.setEnableGroupGrade(userDao.getBoolean(map,GROUP_GRADE));
		} catch (Exception e) {
			LogUtils.e(TAG,e);
		}
		return user;
	}

	public KeyValueDao getCurrentUserDao() {
		return getUserDao(getCurrentUserId());
	}

	/**
	 * Each user's data goes into its own store named by prefixing the id, e.g. "42" maps to
	 * "user_42"; a null id becomes "user_null" by string concatenation.
	 */
	public KeyValueDao getUserDao(String userId) {
		return KeyValueDao.getDao("user_" + userId);
	}

	/**
	 * Looks in three places in order: the cache, the pointer store, then the USER_TOKEN_KEY entry
	 * in the current user's own store. Whatever the last lookup returns is cached, so an empty
	 * result is retried on the next call. Because the whole search holds lockUserToken, getUserDao
	 * and getCurrentUserId run while that lock is held.
	 */
	public String getCurrentUserToken() {
		synchronized (lockUserToken) {
			if (TextUtils.isEmpty(cacheCurrentToken)) {
				cacheCurrentToken = pointerDao.get(CURRENT_USER_TOKEN);
			}
			if (TextUtils.isEmpty(cacheCurrentToken)) {
				KeyValueDao userDao = getUserDao(getCurrentUserId());
				if (userDao != null) {
					cacheCurrentToken = userDao.get(USER_TOKEN_KEY);
				}
			}
			return cacheCurrentToken;
		}
	}

	/**
	 * Same pattern as setCurrentUserId: cache under the lock, then persist. Only the pointer store
	 * is written; the per-user USER_TOKEN_KEY entry is left unchanged.
	 */
	public void setCurrentUserToken(String currentUserToken) {
		synchronized (lockUserToken) {
			cacheCurrentToken = currentUserToken;
		}
		pointerDao.save(CURRENT_USER_TOKEN, currentUserToken);
	}

	/**
	 * Persists the flag as the text "true" in the current user's store, which getUser later parses
	 * back with Boolean.parseBoolean.
	 */
	public void setUserTakenTialDesktop() {
		getCurrentUserDao().save(USER_TAKEN_SYS_DESKTOP, Boolean.TRUE.toString());
		getCurrentUser().setUserTakenDesktop(true);
	}

	/**
	 * Iterates with a for-each iterator, so a callback must not add or remove listeners on this
	 * service, or the iterator throws ConcurrentModificationException.
	 */
	public void callLogoutListeners() {
		for (AbstractLogoutListener listener : logoutListeners) {
			listener.callback();
		}
	}

	public void addLogoutListener(AbstractLogoutListener listener) {
		logoutListeners.add(listener);
	}

	/**
	 * Removes every listener whose tag equals the argument, not just the first; Objects.equals
	 * also matches listeners whose tag is null when tag is null. Removal goes through the iterator
	 * so that the list can be changed during the walk.
	 */
	public void removeLogoutListener(@NotNull String tag) {
		Iterator<AbstractLogoutListener> iterator = logoutListeners.iterator();
		while (iterator.hasNext()) {
			if (Objects.equals(iterator.next().getTag(), tag)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Removes only the first element equal to listener; if the same listener was added twice, one
	 * copy stays.
	 */
	public void removeLogoutListener(AbstractLogoutListener listener) {
		logoutListeners.remove(listener);
	}

	/**
	 * Wipes the token from both the cache and the pointer store and clears the given user's whole
	 * store, all under lockUserToken so a concurrent getCurrentUserToken cannot reload the old
	 * token midway. The current user id and IM user name pointers and caches are not touched.
	 */
	public void unloadUser(String userId) {
		synchronized (lockUserToken) {
			cacheCurrentToken = "";
			pointerDao.remove(CURRENT_USER_TOKEN);
			KeyValueDao userDao = getUserDao(userId);
			if (userDao != null) {
				userDao.clear();
			}
		}
	}

	/**
	 * An empty or null key is ignored and the previously stored avatar key stays in place.
	 */
	public void saveAvatarKey(String userId, String key) {
		KeyValueDao userDao = getUserDao(userId);
		if (!TextUtils.isEmpty(key)) {
			userDao.save(USER_AVATAR_KEY, key);
		}
	}

	/**
	 * Same rule as saveAvatarKey: an empty url leaves the old value stored.
	 */
	public void saveAvatarUrl(String userId, String url) {
		KeyValueDao userDao = getUserDao(userId);
		if (!TextUtils.isEmpty(url)) {
			userDao.save(USER_AVATAR_URL_KEY, url);
		}
	}

	/**
	 * Saves without checking the value, so an empty uuid is written as given.
	 */
	public void saveQrCodeUuid(String userId, String uuid) {
		KeyValueDao userDao = getUserDao(userId);
		userDao.save(QR_CODE_UUID_KEY, uuid);
	}

	/**
	 * An empty version removes the entry instead of storing "", so getUser then reads the entry as
	 * missing.
	 */
	public void saveSkinVersion(String userId, String skinVersion) {
		KeyValueDao userDao = getUserDao(userId);
		if (TextUtils.isEmpty(skinVersion)) {
			userDao.remove(SYSTEM_SKIN_VERSION);
		} else {
			userDao.save(SYSTEM_SKIN_VERSION, skinVersion);
		}
	}

	/**
	 * Stored as the array's JSON text, which getUser hands back unparsed through setAuthList; a
	 * null array leaves the previous list in place.
	 */
	public void saveAuthList(String userId, JSONArray authList) {
		KeyValueDao userDao = getUserDao(userId);
		if (authList != null) {
			userDao.save(AUTH_LIST, authList.toString());
		}
	}

	/**
	 * Stages every server system property into the caller's ContentValues through
	 * saveWithoutCommit; nothing in this method commits them, so the caller has to finish the
	 * write. The org.json opt* calls fill in defaults for missing keys (false, 0 or ""), so each
	 * of these keys is overwritten with a default when the server omits it.
	 */
	public void saveSystemPropsWithoutCommit(KeyValueDao userDao, ContentValues editor, JSONObject systemProps) {
		userDao.saveWithoutCommit(editor, USER_AUTO_REGISTER, systemProps.optBoolean(USER_AUTO_REGISTER));
		userDao.saveWithoutCommit(editor, USER_NEED_BUY_VIP, systemProps.optBoolean(USER_NEED_BUY_VIP));
		userDao.saveWithoutCommit(editor, USER_FRIEND_ENABLE, systemProps.optBoolean(USER_FRIEND_ENABLE));
		userDao.saveWithoutCommit(editor, USER_NEED_AUTH_EMAIL, systemProps.optBoolean(USER_NEED_AUTH_EMAIL));
		userDao.saveWithoutCommit(editor, SYSTEM_TRIAL_DESKTOP_ENABLE, systemProps.optBoolean(SYSTEM_TRIAL_DESKTOP_ENABLE));
		userDao.saveWithoutCommit(editor, SYSTEM_TRIAL_DESKTOP_EXPIRE, systemProps.optLong(SYSTEM_TRIAL_DESKTOP_EXPIRE));
		userDao.saveWithoutCommit(editor, SYSTEM_ADV_ENABLE, systemProps.optBoolean(SYSTEM_ADV_ENABLE));
		userDao.saveWithoutCommit(editor, SYSTEM_VERSION_SALABLE, systemProps.optBoolean(SYSTEM_VERSION_SALABLE));
		userDao.saveWithoutCommit(editor, SYSTEM_SERVER_VERSION, systemProps.optString(SYSTEM_SERVER_VERSION));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_QR_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_GROUP_QR_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_GROUP_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_GROUP_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_GROUP_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_THIRDPARTY_P0WERONE_BIND_ENABLE, systemProps.optBoolean(USER_THIRDPARTY_P0WERONE_BIND_ENABLE));
		userDao.saveWithoutCommit(editor, USER_THIRDPARTY_QR_SHARE_ENABLE, systemProps.optBoolean(USER_THIRDPARTY_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_THIRDPARTY_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_THIRDPARTY_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_FILE_QR_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_FILE_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_FILE_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_FILE_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_PLAY_QR_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_PLAY_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_DESKTOP_PLAY_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_DESKTOP_PLAY_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_SSH_QR_SHARE_ENABLE, systemProps.optBoolean(USER_SSH_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_SSH_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_SSH_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_VNC_QR_SHARE_ENABLE, systemProps.optBoolean(USER_VNC_QR_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, USER_VNC_MOBILE_SHARE_ENABLE, systemProps.optBoolean(USER_VNC_MOBILE_SHARE_ENABLE));
		userDao.saveWithoutCommit(editor, CHAT_SERVER_ENTERPRISE, systemProps.optBoolean(CHAT_SERVER_ENTERPRISE));
		userDao.saveWithoutCommit(editor, USER_AUDIO_VIDEO_CALLING, systemProps.optBoolean(USER_AUDIO_VIDEO_CALLING));
		userDao.saveWithoutCommit(editor, MIX_CHAT_ENABLE, systemProps.optBoolean(MIX_CHAT_ENABLE));
		userDao.saveWithoutCommit(editor, USER_BLACKLIST, systemProps.optBoolean(USER_BLACKLIST));
		userDao.saveWithoutCommit(editor,FUNCTION0625,systemProps.optBoolean(FUNCTION0625));
		userDao.saveWithoutCommit(editor,USER_HEAD_SHAPE,systemProps.optBoolean(USER_HEAD_SHAPE));
		userDao.saveWithoutCommit(editor,WALLET_ENABLE,systemProps.optBoolean(WALLET_ENABLE));
		userDao.saveWithoutCommit(editor,WATERMARK_COMMON_FILE_DISPLAY,systemProps.optBoolean(WATERMARK_COMMON_FILE_DISPLAY));
		userDao.saveWithoutCommit(editor,WATERMARK_OFFICE_FILE_DISPLAY,systemProps.optBoolean(WATERMARK_OFFICE_FILE_DISPLAY));
		userDao.saveWithoutCommit(editor,WATERMARK_COMMON_FILE_COLOR,systemProps.optString(WATERMARK_COMMON_FILE_COLOR));
		userDao.saveWithoutCommit(editor,WATERMARK_OFFICE_FILE_COLOR,systemProps.optString(WATERMARK_OFFICE_FILE_COLOR));
		userDao.saveWithoutCommit(editor,WATERMARK_COMMON_FILE_TYPE,systemProps.optInt(WATERMARK_COMMON_FILE_TYPE));
		userDao.saveWithoutCommit(editor,WATERMARK_OFFICE_FILE_TYPE,systemProps.optInt(WATERMARK_OFFICE_FILE_TYPE));
		userDao.saveWithoutCommit(editor,WATERMARK_COMMON_FILE_MOBILE,systemProps.optBoolean(WATERMARK_COMMON_FILE_MOBILE));
		userDao.saveWithoutCommit(editor,WATERMARK_OFFICE_FILE_MOBILE,systemProps.optBoolean(WATERMARK_OFFICE_FILE_MOBILE));
		userDao.saveWithoutCommit(editor,WATERMARK_COMMON_FILE_CONTENT,systemProps.optString(WATERMARK_COMMON_FILE_CONTENT));
		userDao.saveWithoutCommit(editor,WATERMARK_OFFICE_FILE_CONTENT,systemProps.optString(WATERMARK_OFFICE_FILE_CONTENT));
		userDao.saveWithoutCommit(editor,PUBLIC_VERSION_USER,systemProps.optBoolean(PUBLIC_VERSION_USER));
		userDao.saveWithoutCommit(editor,QUIT_ALLOW_ENTER,systemProps.optBoolean(QUIT_ALLOW_ENTER));
		userDao.saveWithoutCommit(editor,GROUP_MANAGER_WITHDRAW,systemProps.optBoolean(GROUP_MANAGER_WITHDRAW));
		// Unlike the keys above, this timestamp is written only when it is a non-empty digit
		// string, e.g. "1700000000" is stored as a long, while "", "-5" or "12a" leave any earlier
		// value untouched. A digit string too long for a long makes Long.valueOf throw
		// NumberFormatException.
		String showTime = systemProps.optString(READER_SHOW_TIME);
		if(!TextUtils.isEmpty(showTime) && TextUtils.isDigitsOnly(showTime)){
			userDao.saveWithoutCommit(editor,READER_SHOW_TIME,Long.valueOf(showTime));
		}
	}

	public boolean isShowReadStatus() {
		return showReadStatus;
	}

	public void setShowReadStatus(boolean showReadStatus) {
		this.showReadStatus = showReadStatus;
	}

	public long getShowReaderTimeStamp() {
		return showReaderTimeStamp;
	}

	public void setShowReaderTimeStamp(long showReaderTimeStamp) {
		this.showReaderTimeStamp = showReaderTimeStamp;
	}

	public String getJoinCompanyList() {
		return joinCompanyList;
	}

	public void setJoinCompanyList(String joinCompanyList) {
		this.joinCompanyList = joinCompanyList;
	}

	/**
	 * A null store is skipped; the value is read back in getUser with getInt under the same key.
	 */
	public void saveMaxAcrossFileSendSize(KeyValueDao userDao, int maxAcrossFileSendSize) {
		if(userDao != null){
			userDao.save(ACROSS_FILE_SEND_SIZE,maxAcrossFileSendSize);
		}
	}
	/**
	 * A null store is skipped; getUser reads this flag back with getBoolean into enableGroupGrade.
	 */
	public void saveEnableGroupGrade(KeyValueDao userDao, boolean enableGroupGrade) {
		if(userDao != null){
			userDao.save(GROUP_GRADE,enableGroupGrade);
		}
	}

	/**
	 * Loads the current user on each call and returns true exactly when that user's enterprise
	 * flag (CHAT_SERVER_ENTERPRISE) is false or missing.
	 */
	public boolean isYesPMPVersion(){
		User user = UserService.getInstance().getCurrentUser();
		return !user.isEnterprise();
	}

}
