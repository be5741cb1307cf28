/*
 * Keeps the chat server record of the signed-in user and fetches company and domain lists over
 * HTTP. Each server's settings are stored as one JSON string per server id in a key-value store:
 * getChatServer reads it and updateCurrentChatServer writes it. The singleton also keeps the last
 * loaded record in memory. Server responses are turned into ChatServerInfo by
 * getChatServerInfo(JSONObject), which uses the same key constants as the stored form. List
 * lookups hand out a cached list first when one exists, then ask the network and refresh the
 * cache, and static fields remember the company a cross-domain call started from.
 */
package zenmeto.cn.xiaohui.system;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServerService {

	private static final String TAG = "ChatServerService";

	/**
	 * These JSON key names serve both the stored record (getChatServer and
	 * updateCurrentChatServer) and the parsing of server responses, so renaming one changes both
	 * formats at once.
	 */
	public static final String COMPANY_NAME = "company_name";
	public static final String COMPANY_DOMAIN = "domain";
	public static final String OPENFIRE_XMPP_HOST = "openfire_xmpp_host";
	public static final String OPENFIRE_XMPP_PORT = "openfire_xmpp_port";
	public static final String CHATSERVER_API = "chatserver_api";
	public static final String CHATSERVER_ID = "chatserver_id";
	public static final String CACHE_SERVER = "openfire_chatlet_cache";
	public static final String VILA_API = "villa_api";
	public static final String RECOMMEND_ENABLE = "recommend_enable";
	public static final String RECOMMEND_IMAGE = "recommend_image";
	public static final String SEARCH_ENABLE = "search_enable";
	public static final String COMPANY_LOGO_URL = "company_logo_url";
	public static final String CHAMELEON_API = "chameleon_api";
	public static final String SPACE_API = "space_api";
	public static final String MAIL_API = "mail_api";
	public static final String MEETING_API = "meeting_api";
	public static final String OFFICE_API = "office_api";
	public static final String OFFICEAGENT_API = "officeagent_api";
	public static final String OFFICEFILE_API = "officefile_api";
	public static final String CLOUDPRINT_API = "cloudprint_api";
	public static final String CALLING_API = "calling_api";
	public static final String COBOT_URL = "cobot_url";
	public static final String ELASTIC_API = "elastic_api";
	public static final String POINT_API = "point_api";
	/**
	 * Prefixes for store keys: the recommend list cache, the per-IM-user domain list cache and the
	 * per-server record key.
	 */
	public static String CURRENT_CHAT_SERVER_KEY = "CURRENT_CHAT_SERVER_KEY";
	public static String CURRENT_CHAT_DOMAIN_SERVER_KEY = "CURRENT_CHAT_DOMAIN_SERVER_KEY";
	public static String CHAT_SERVER_KEY_PRE = "CHAT_SERVER_KEY_PRE_";
	/**
	 * Origin of a cross-domain call; -1 and the empty string mean nothing is recorded, which is
	 * the state resetCallOriginChatInfo restores.
	 */
	private static long acrossDomainCallChatServerId = -1;
	private static String ACROSS_DOMAIN_CALL_COMPANY_NAME = "";
	/**
	 * Store key for the unfiltered result of the last searchByDomain call; filters are applied
	 * when it is read back.
	 */
	public static final String ALL_CHATSERVERS = "all_chatservers";
	/**
	 * Read only from server responses in getChatServerInfo(JSONObject); the stored per-server
	 * record does not include it.
	 */
	public static String FREEZE_TIME = "freeze_time";
	/** The host of the domain lists and the product page config. */
	public static String SERVICE_MAIN_HOST = "https://service-main.example";

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile ChatServerService chatServerService;

	private ChatServerService() {
	}

	@NonNull
	public static ChatServerService getInstance() {
		// The first check skips the lock once the instance exists; the second, inside the lock,
		// stops two threads that both saw null from each creating one.
		if (chatServerService == null) {
			synchronized (ChatServerService.class) {
				if (chatServerService == null) {
					chatServerService = new ChatServerService();
				}
			}
		}
		return chatServerService;
	}

	public static String DEFAULT_CHAT_SERVER_NAME = "default";

	/**
	 * Read from the current user on every call, not from the cached currentChatServer, so the two
	 * can disagree until the cache is replaced.
	 */
	public long getCurrentChatServerId() {
		return UserService.getInstance().getCurrentUser().getChatServerId();
	}

	/**
	 * Reloads the record from the store for the given id and caches it in memory; nothing is
	 * written back.
	 */
	public void setCurrentChatServerId(long chatServerId) {
		currentChatServer = getChatServer(chatServerId);
	}

	public void setCurrentChatServerInfo(ChatServerInfo chatServerInfo) {
		this.currentChatServer = chatServerInfo;
	}

	/**
	 * Loads lazily on first use and then keeps returning the cached object, even if the user's
	 * server id changes later; switching servers needs setCurrentChatServerId,
	 * setCurrentChatServerInfo or updateCurrentChatServer.
	 */
	public ChatServerInfo getCurrentChatServer() {
		if (currentChatServer == null) {
			currentChatServer = getChatServer(getCurrentChatServerId());
		}
		return currentChatServer;
	}

	//判断当前公司是否来自新API(判断Space API的host和配置的API一样)
	public boolean isCurrentFromNewSpaceApi(String configApi) {
		// Uses the field directly rather than getCurrentChatServer, so before anything has been
		// loaded this returns false instead of reading the store.
		if (currentChatServer != null) {
			String spaceApi = currentChatServer.getSpaceApi();
			String configDomain = StringUtils.getDomainNameWithPort(configApi);
			if (StringUtils.isNotBlank(spaceApi)) {
				String spaceDomain = StringUtils.getDomainNameWithPort(spaceApi);
				// Compares what StringUtils.getDomainNameWithPort returns for each URL; a blank
				// space API gives false without calling it.
				return Objects.equals(configDomain, spaceDomain);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A null argument is ignored; otherwise the record is saved to the store and becomes the
	 * in-memory current server.
	 */
	public void setCurrentChatServer(ChatServerInfo chatServer) {
		if (chatServer != null) {
			updateCurrentChatServer(chatServer);
		}
	}

	/**
	 * Never returns null. When no record is stored, or the stored text is not valid JSON (the
	 * JSONObject constructor throws), the fresh empty ChatServerInfo is returned; the opt getters
	 * give defaults such as an empty string, 0 or false for missing keys.
	 */
	public ChatServerInfo getChatServer(long chatServerId) {
		ChatServerInfo chatServer = new ChatServerInfo();
		// Each server id has its own store, named "chatserver_" plus the id, and inside it a key
		// of CHAT_SERVER_KEY_PRE plus the id; for id 42 that is store "chatserver_42", key
		// "CHAT_SERVER_KEY_PRE_42".
		KeyValueDao dao = getChatServerDao(chatServerId);
		String chatServerJson = dao.get(CHAT_SERVER_KEY_PRE + chatServerId);
		if (!TextUtils.isEmpty(chatServerJson)) {
			try {
				JSONObject chatServerObj = new JSONObject(chatServerJson);
				chatServer.setChatServerId(chatServerObj.optLong(CHATSERVER_ID));
				chatServer.setChatServerApi(chatServerObj.optString(CHATSERVER_API));
				chatServer.setCompanyName(chatServerObj.optString(COMPANY_NAME));
				chatServer.setDomain(chatServerObj.optString(COMPANY_DOMAIN));
				chatServer.setOpenfireXmppHost(chatServerObj.optString(OPENFIRE_XMPP_HOST));
				chatServer.setOpenfireXmppPort(chatServerObj.optInt(OPENFIRE_XMPP_PORT));
				chatServer.setCacheServer(chatServerObj.optString(CACHE_SERVER));
				chatServer.setVilaApi(chatServerObj.optString(VILA_API));
				chatServer.setRecommendEnable(chatServerObj.optBoolean(RECOMMEND_ENABLE));
				chatServer.setRecommendImage(chatServerObj.optString(RECOMMEND_IMAGE));
				chatServer.setSearchEnable(chatServerObj.optBoolean(SEARCH_ENABLE));
				chatServer.setCompanyLogoUrl(chatServerObj.optString(COMPANY_LOGO_URL));
				chatServer.setChameleonApi(chatServerObj.optString(CHAMELEON_API));
				chatServer.setSpaceApi(chatServerObj.optString(SPACE_API));
				chatServer.setMailApi(chatServerObj.optString(MAIL_API));
				chatServer.setMeetingApi(chatServerObj.optString(MEETING_API));
				chatServer.setOfficeApi(chatServerObj.optString(OFFICE_API));
				chatServer.setOfficeAgentApi(chatServerObj.optString(OFFICEAGENT_API));
				chatServer.setOfficeFileApi(chatServerObj.optString(OFFICEFILE_API));
				chatServer.setCloudPrintApi(chatServerObj.optString(CLOUDPRINT_API));
				chatServer.setCallingApi(chatServerObj.optString(CALLING_API));
				chatServer.setCobotUrl(chatServerObj.optString(COBOT_URL));
				chatServer.setPointApi(chatServerObj.optString(POINT_API));
				chatServer.setElasticApi(chatServerObj.optString(ELASTIC_API));
			} catch (JSONException e) {
				LogUtils.e(TAG, e);
			}
		}
		return chatServer;
	}

	/**
	 * In-memory copy of the current server; filled by getCurrentChatServer on demand and replaced
	 * by the set and update methods.
	 */
	private ChatServerInfo currentChatServer; // 当前聊天服务器信息

	/**
	 * Unlike getCurrentChatServer this reads the store afresh, so it reflects the last saved
	 * record, not the cached object.
	 */
	public boolean isInitedApi() {
		ChatServerInfo chatServer = getChatServer(getCurrentChatServerId());
		return isInitedApi(chatServer);
	}

	private boolean isInitedApi(ChatServerInfo chatServer) {
		String currentChatServerApi = chatServer.getChatServerApi();
		boolean isInitedChatServerApi = !TextUtils.isEmpty(currentChatServerApi);
		String cacheServerApi = chatServer.getCacheServerApi();
		boolean isInitedCompanyLogoUrl = StringUtils.isNotBlank(chatServer.getCompanyLogoUrl());
		//cacheServerApi不为空且以'https://'开头才是最新配置
		boolean isInitedCacheServerApi = !TextUtils.isEmpty(cacheServerApi) &&
				cacheServerApi.startsWith("https://");
		boolean isInitedSpace = StringUtils.isNotBlank(chatServer.getSpaceApi());
		boolean isInitedMail = StringUtils.isNotBlank(chatServer.getMailApi());

		return isInitedChatServerApi && isInitedCacheServerApi && isInitedCompanyLogoUrl && isInitedSpace && isInitedMail;
	}


	public String getSpaceApi() {
		ChatServerInfo chatServer = getCurrentChatServer();
		return chatServer.getSpaceApi();
	}

	/**
	 * Validity is whatever StringUtils.isUrl accepts; an empty record gives an empty string here.
	 */
	public boolean isSpaceApiInited() {
		String spaceApi = getSpaceApi();
		return StringUtils.isUrl(spaceApi);
	}


	private KeyValueDao getChatServerDao(long chatServerId) {
		return KeyValueDao.getDao("chatserver_" + chatServerId);
	}

	private KeyValueDao getChatServerListDao() {
		return KeyValueDao.getDao("chatserver_list");
	}


	public String getCurrentChatServerApi() {
		ChatServerInfo chatServer = getCurrentChatServer();
		return chatServer.getChatServerApi();
	}

	/**
	 * Looks in the cached recommend list stored under the (-1, 1) key, which getRecommandDomain
	 * writes when called with recommendEnable -1 and searchEnable 1. Returns the API of the entry
	 * whose id matches the current user's server id, or an empty string when the cache is empty or
	 * holds no match.
	 */
	public String getCurrentChatServerApiFromAllDomainList() {
		KeyValueDao dao = getChatServerListDao();
		String chatServerListJson = dao.get(getRecommendDomainCacheKey(String.valueOf(-1), String.valueOf(1)));
		List<ChatServerInfo> rList = GsonUtil.jsonToList(chatServerListJson, new TypeToken<List<ChatServerInfo>>() {
		}.getType());
		if (rList != null && rList.size() > 0) {
			User user = UserService.getInstance().getCurrentUser();
			long cid = user.getChatServerId();
			for (ChatServerInfo info : rList) {
				if (info.getChatServerId() == cid) {
					return info.getChatServerApi();
				}
			}
		}
		return "";
	}

	public String getCurrentCacheServerApi() {
		ChatServerInfo chatServer = getCurrentChatServer();
		return chatServer.getCacheServerApi();
	}

	@Deprecated
	public boolean isPublicChatServer() {
		return isPublicChatServer(getCurrentChatServerId());
	}

	@Deprecated
	public boolean isPublicChatServer(long chatServerId) {
		return chatServerId == 1;
	}

	/**
	 * The current template's title wins when it is non-empty; otherwise the company name form from
	 * getCompatibleCompanyName is used.
	 */
	public String getCompatibleTitle() {
		Template t = TemplateService.getInstance().getCurrentTemplate();
		String title = t.getTitle();
		if (!TextUtils.isEmpty(title)) {
			return title;
		}
		return getCompatibleCompanyName();
	}

	public String getCompatibleCompanyName() {
		// The two literals differ, so the else branch runs and the name gets ".rc" appended; a
		// company "Acme" yields "Acme.rc".
		if ("release".equals("rc")) {
			return getCompanyName();
		} else {
			return String.format("%s.%s", getCompanyName(), "rc");
		}
	}

	/**
	 * Fetches a fresh record by company name and saves it as current. Each failure lowers the
	 * count by one and retries; starting at 3, the first failure retries with 2, the second with
	 * 1, and the third reaches 0 and calls failListener, so there are three requests in all.
	 */
	public void loadChatServerIfNotInit0(int retryCount, BizIgnoreResultListener listener, final BizFailListener failListener) {
		ChatServerInfo chatServer;
		long chatServerId = getCurrentChatServerId();
		// Id 0 is taken as a logged-out user; the fail listener is called at once and no request
		// is made.
		if (chatServerId == 0) {
			failListener.callback(-1, "chatserver id not found, not login");
			return;
		}
		final ChatServerService service = this;
		chatServer = getChatServer(chatServerId);
		String companyName = chatServer.getCompanyName();
		// The company name comes from the stored record, so a server that was never saved locally
		// cannot be refreshed this way.
		if (TextUtils.isEmpty(companyName)) {
			failListener.callback(-1, "company name not found.");
			return;
		}
		getChatServerInfo(companyName, (chatServerInfo) -> {
			service.updateCurrentChatServer(chatServerInfo);
			listener.callback();
		}, (code, message) -> {
			Log.e(TAG, "code:" + code + "msg:" + message);
			int tryTime = retryCount - 1;
			if (tryTime == 0) {
				failListener.callback(code, message);
			} else {
				service.loadChatServerIfNotInit0(tryTime, listener, failListener);
			}

		});
	}

	/**
	 * Loads only from local storage, without a network request, and caches the result in memory
	 * before calling the listener.
	 */
	public void loadChatServerAndInit(BizIgnoreResultListener listener, BizFailListener failListener) {
		ChatServerInfo chatServer;
		long chatServerId = getCurrentChatServerId();
		if (chatServerId == 0) {
			failListener.callback(-1, "chatserver id not found, not login");
			return;
		}
		chatServer = getChatServer(chatServerId);
		currentChatServer = chatServer;
		if (currentChatServer == null) {
			failListener.callback(-1, "chatServer not found, not login");
		} else {
			listener.callback();
		}
	}

	public String getCompanyName() {
		ChatServerInfo chatServer = getCurrentChatServer();
		return chatServer.getCompanyName();
	}

	public String getCompanyLogo() {
		ChatServerInfo chatServer = getCurrentChatServer();
		return chatServer.getCompanyLogoUrl();
	}

	/**
	 * Serialises every field to JSON under the shared key constants, saves it under the server's
	 * own store and key, then makes it the in-memory current server. The save comes first; if
	 * building the JSON throws, the in-memory server is left unchanged. Freeze time is not among
	 * the saved keys.
	 */
	public void updateCurrentChatServer(@NonNull ChatServerInfo chatServerInfo) {
		try {
			long chatServerId = chatServerInfo.getChatServerId();
			JSONObject chatServerObj = new JSONObject();
			chatServerObj.put(COMPANY_NAME, chatServerInfo.getCompanyName());
			chatServerObj.put(COMPANY_DOMAIN, chatServerInfo.getDomain());
			chatServerObj.put(OPENFIRE_XMPP_HOST, chatServerInfo.getOpenfireXmppHost());
			chatServerObj.put(OPENFIRE_XMPP_PORT, chatServerInfo.getOpenfireXmppPort());
			chatServerObj.put(CHATSERVER_API, chatServerInfo.getChatServerApi());
			chatServerObj.put(CHATSERVER_ID, chatServerId);
			chatServerObj.put(VILA_API, chatServerInfo.getVilaApi());
			chatServerObj.put(CACHE_SERVER, chatServerInfo.getCacheServerApi());
			chatServerObj.put(RECOMMEND_ENABLE, chatServerInfo.isRecommendEnable());
			chatServerObj.put(RECOMMEND_IMAGE, chatServerInfo.getRecommendImage());
			chatServerObj.put(SEARCH_ENABLE, chatServerInfo.isSearchEnable());
			chatServerObj.put(COMPANY_LOGO_URL, chatServerInfo.getCompanyLogoUrl());
			chatServerObj.put(CHAMELEON_API, chatServerInfo.getChameleonApi());
			chatServerObj.put(SPACE_API, chatServerInfo.getSpaceApi());
			chatServerObj.put(MAIL_API, chatServerInfo.getMailApi());
			chatServerObj.put(MEETING_API, chatServerInfo.getMeetingApi());
			chatServerObj.put(OFFICE_API, chatServerInfo.getOfficeApi());
			chatServerObj.put(OFFICEAGENT_API, chatServerInfo.getOfficeAgentApi());
			chatServerObj.put(OFFICEFILE_API, chatServerInfo.getOfficeFileApi());
			chatServerObj.put(CLOUDPRINT_API, chatServerInfo.getCloudPrintApi());
			chatServerObj.put(CALLING_API, chatServerInfo.getCallingApi());
			chatServerObj.put(POINT_API, chatServerInfo.getPointApi());
			chatServerObj.put(ELASTIC_API, chatServerInfo.getElasticApi());
			chatServerObj.put(COBOT_URL, chatServerInfo.getCobotUrl());
			getChatServerDao(chatServerId).save(CHAT_SERVER_KEY_PRE + chatServerId, chatServerObj.toString());
			setCurrentChatServerInfo(chatServerInfo);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Fire-and-forget request; both outcomes are only logged and nothing is returned to the
	 * caller.
	 */
	public void userTouch(String userId) {
		HotTubRestRequest.build()
				.url("/hottub/chatserver/user/touch")
				.param("id", userId)
				.success((resp) -> {
					LogUtils.i(TAG, "userTouch success " + resp);
				}).fail((s) -> {
			LogUtils.i(TAG, "userTouch fail " + s);
		}).get();

	}

	/**
	 * Looks up a server by company name; the result is parsed by getChatServerInfo(JSONObject) and
	 * delivered on the main thread, and nothing is stored.
	 */
	public void getRegisterChatServerInfo(final String companyName, ServerListener listener, BizFailListener failListener) {
		final ChatServerService service = this;
		HotTubRestRequest.build()
				.url("/hottub/chatserver/get")
				.param("company_name", companyName)
				.successOnMainThread(true)
				.success((response -> {
					ChatServerInfo info = service.getChatServerInfo(response);
					listener.callback(info);
				})).fail((response -> failListener.callback(response.code(), response.message()))).get();
	}

	/**
	 * 刷新当前账号的聊天服务器路由信息
	 */
	public void getChatServerInfo(final String companyName, ServerListener listener, BizFailListener failListener) {
		// The company name is passed and the id left null; the overload below does the reverse.
		SmartCloudBossRouteService.Companion.newInstance().loadChatServerData(companyName, null, listener, failListener);
	}

	/**
	 * 刷新当前账号的聊天服务器路由信息
	 */
	public void getChatServerInfo(long chatServerId, ServerListener listener, BizFailListener failListener) {
		SmartCloudBossRouteService.Companion.newInstance().loadChatServerData(null, chatServerId, listener, failListener);
	}

	/**
	 * After parsing, the domain from the response is replaced by the domain that was asked for, so
	 * the listener always sees the requested value.
	 */
	public void getByDomain(String domain, ServerListener listener, BizFailListener failListener) {
		final ChatServerService service = this;
		HotTubRestRequest.build()
				.url("/hottub/chatserver/get")
				.param("domain", domain)
				.success((resp) -> {
					ChatServerInfo info = service.getChatServerInfo(resp);
					info.setDomain(domain);
					listener.callback(info);
				})
				.fail((response -> failListener.callback(response.code(), response.message()))).get();
	}

	/**
	 * The id is sent as a string. Both callbacks are kept off the main thread, so listeners that
	 * touch the UI must switch threads themselves.
	 */
	public void getById(String chatServerId, final ServerListener listener, BizFailListener failListener) {
		final ChatServerService service = this;
		HotTubRestRequest.build()
				.url("/hottub/chatserver/get")
				.param("chatserver_id", chatServerId)
				.successOnMainThread(false)
				.failOnMainThread(false)
				.success((resp) -> {
					ChatServerInfo info = service.getChatServerInfo(resp);
					listener.callback(info);
				})
				.fail((response -> failListener.callback(response.code(), response.message())))
				.get();
	}

	@NonNull
	protected ChatServerInfo getChatServerInfo(JSONObject resp) {
		ChatServerInfo info = new ChatServerInfo();
		info.setCompanyName(resp.optString(COMPANY_NAME));
		info.setDomain(resp.optString(COMPANY_DOMAIN));
		info.setOpenfireXmppHost(resp.optString(OPENFIRE_XMPP_HOST));
		info.setOpenfireXmppPort(resp.optInt(OPENFIRE_XMPP_PORT, 5222));
		info.setChatServerApi(resp.optString(CHATSERVER_API));
		info.setChatServerId(resp.optLong(CHATSERVER_ID));
		info.setCacheServer(resp.optString(CACHE_SERVER));
		info.setVilaApi(resp.optString(VILA_API));
		info.setRecommendEnable(resp.optBoolean(RECOMMEND_ENABLE));
		info.setRecommendImage(resp.optString(RECOMMEND_IMAGE));
		info.setSearchEnable(resp.optBoolean(SEARCH_ENABLE));
		info.setCompanyLogoUrl(resp.optString(COMPANY_LOGO_URL));
		info.setChameleonApi(resp.optString(CHAMELEON_API));
		info.setSpaceApi(resp.optString(SPACE_API));
		info.setMailApi(resp.optString(MAIL_API));
		info.setMeetingApi(resp.optString(MEETING_API));
		info.setOfficeApi(resp.optString(OFFICE_API));
		info.setOfficeAgentApi(resp.optString(OFFICEAGENT_API));
		info.setOfficeFileApi(resp.optString(OFFICEFILE_API));
		info.setCloudPrintApi(resp.optString(CLOUDPRINT_API));
		info.setCallingApi(resp.optString(CALLING_API));
		info.setCobotUrl(resp.optString(COBOT_URL));
		info.setPointApi(resp.optString(POINT_API));
		info.setElasticApi(resp.optString(ELASTIC_API));
		info.setFreezeTime(resp.optLong(FREEZE_TIME));
		return info;
	}

	public void getRecommandDomain(int recommendEnable, int searchEnable, ServersListener listener, BizFailListener failListener) {
		getRecommandDomain(recommendEnable, searchEnable, null, listener, failListener);
	}

	/**
	 * Shared by getMineDomainInfoList; set to true once a cached list is found, and copied to a
	 * local before the request so the callbacks use this call's value.
	 */
	boolean isCache = false;

	/**
	 * 获取轻域厅名称域名列表
	 */
	public void getRecommandDomain(int recommendEnable, int searchEnable, ServersListener cacheListener, ServersListener listener, BizFailListener failListener) {
		// The cached list is only handed out when a cache listener is given and the list is
		// non-empty; the network request is made either way.
		if (cacheListener != null) {
			KeyValueDao dao = getChatServerListDao();
			// The cache key is built from both flags, so each flag combination keeps its own list;
			// recommendEnable -1 and searchEnable 1 give "CURRENT_CHAT_SERVER_KEY-11".
			String chatServerListJson = dao.get(getRecommendDomainCacheKey(String.valueOf(recommendEnable), String.valueOf(searchEnable)));
			List<ChatServerInfo> rList = GsonUtil.jsonToList(chatServerListJson, new TypeToken<List<ChatServerInfo>>() {
			}.getType());
			if (!CommonUtils.isListEmpty(rList)) {
				cacheListener.callback(rList);
			}
		}
		JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
				.url(SERVICE_MAIN_HOST + "/wisdom/api/chameleonChatserver/queryForRecommend");
		// -1 means no recommend filter, so the parameter is left out of the request; searchEnable
		// is always sent.
		if (recommendEnable != -1) {
			requestWrapper.param("recommendEnable", recommendEnable);
		}
		requestWrapper.param("searchEnable", searchEnable);
		final ChatServerService that = this;
		requestWrapper.success(new AbstractReqCallBackWithBean<ChatServerInfo.ChatServerInfoResp>(new TypeToken<ChatServerInfo.ChatServerInfoResp>() {
		}) {
			@Override
			public void callBack(ChatServerInfo.ChatServerInfoResp resp) {
				// Only a response with a list is cached; an empty response gives the listener an
				// empty list and leaves the earlier cache in place.
				if (resp != null && resp.response != null) {
					that.getChatServerListDao().save(getRecommendDomainCacheKey(String.valueOf(recommendEnable), String.valueOf(searchEnable)), GsonUtil.objToJsonStr(resp.response));
					listener.callback(resp.response);
				} else {
					listener.callback(new ArrayList<>());
				}
			}
		}).fail((response) ->
				failListener.callback(response.code(), response.message())
		).successOnMainThread(true).get();
	}

	/**
	 * 获取所有我的域名列表
	 */
	public void getMineDomainInfoList(AcrossServersListener listener, BizFailListener failListener) {

		isCache = false;
		KeyValueDao dao = getChatServerListDao();
		// The cache key includes the current IM user name, so different accounts on the device
		// keep separate lists.
		String chatServerListJson = dao.get(getMineDomainCacheKey());
		if (!TextUtils.isEmpty(chatServerListJson)) {
			List<AcrossChatServerInfo> rList = GsonUtil.jsonToList(chatServerListJson, new TypeToken<List<AcrossChatServerInfo>>() {
			}.getType());
			if (!CommonUtils.isListEmpty(rList)) {
				LogUtils.i(TAG, "getMineDomainInfoList from cache:" + Arrays.toString(rList.toArray()));
				listener.callback(rList);
			}
			// Once a cached list exists, the network callbacks below only refresh the cache and do
			// not call the listeners again. This flag is reset at the start of each call.
			isCache = true;
		}

		User user = UserService.getInstance().getCurrentUser();
		final ChatServerService that = this;
		// Copied into a final local because the lambdas need an effectively final value and the
		// field may be reset by a later call before this request finishes.
		final boolean cached = isCache;

		HotTubRestRequest.build()
				.param("chatserver_id", user.getChatServerId())
				.param("im_user_name", user.getImUser())
				.url("/hottub/user/group/listMyGroup")
				.success(new AbstractReqCallBackWithBean<AcrossChatServerInfo.ChatServerInfoResp>(new TypeToken<AcrossChatServerInfo.ChatServerInfoResp>() {
				}) {
					@Override
					public void callBack(AcrossChatServerInfo.ChatServerInfoResp resp) {
						// The cache is updated on every successful response, even when the
						// listener was already served from the cache.
						if (resp != null && resp.data != null) {
							that.getChatServerListDao().save(getMineDomainCacheKey(), GsonUtil.objToJsonStr(resp.data));
							if (listener != null && !cached) {
								LogUtils.i(TAG, "getMineDomainInfoList from net:" + resp.data);
								listener.callback(resp.data);
							}
						} else {
							if (listener != null && !cached) {
								LogUtils.i(TAG, "getMineDomainInfoList from net with empty data:" + resp);
								listener.callback(new ArrayList<>());
							}
						}
					}
				}).fail(response -> {
			// With a cached list already delivered, a network failure is dropped without calling
			// failListener.
			if (!cached) {
				LogUtils.i(TAG, "getMineDomainInfoList from net failure:" + response);
				failListener.callback(response.code(), response.message());
			}
		}).successOnMainThread(true)
				.get();
	}

	/**
	 * Plain concatenation of the prefix and the two flag strings, for example "1" and "0" give
	 * "CURRENT_CHAT_SERVER_KEY10".
	 */
	private String getRecommendDomainCacheKey(String recommendEnable, String searchEnable) {
		return CURRENT_CHAT_SERVER_KEY + recommendEnable + searchEnable;
	}

	private String getMineDomainCacheKey() {
		return CURRENT_CHAT_DOMAIN_SERVER_KEY + UserService.getInstance().getCurrentIMName();
	}

	public void searchByDomain(String domain, boolean onlyRecommand, boolean onlySearchable, boolean successOnMainThread, ServersListener listener, BizFailListener failListener) {
		// Offline, the cached search result is filtered and returned through the listener;
		// failListener is not called and no request is made.
		if (!BaseApplication.getBaseApp().isConnected()) {
			List<ChatServerInfo> list = getCacheChatServerInfos(onlyRecommand, onlySearchable);
			listener.callback(list);
			return;
		}
		JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build()
				.url("/hottub/chatserver/searchByDomain");
		// A blank domain sends no domain parameter.
		if (StringUtils.isNotBlank(domain)) {
			requestWrapper.param("domain", domain);
		}
		final ChatServerService service = this;
		requestWrapper.success(response -> {
			JSONArray jsonArray = response.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				// The whole unfiltered array is cached, so any later filter combination can be
				// served from it offline.
				service.getChatServerListDao().save(ALL_CHATSERVERS, jsonArray.toString());
				LinkedList<ChatServerInfo> list = getChatServerInfos(jsonArray, onlyRecommand, onlySearchable);
				listener.callback(list);
			} else {
				// An empty or missing data array clears the cache, so the next offline call
				// returns an empty list.
				service.getChatServerListDao().remove(ALL_CHATSERVERS);
				listener.callback(Collections.emptyList());
			}
		}).fail((response -> failListener.callback(response.code(), response.message()))).successOnMainThread(successOnMainThread).get();
	}

	@NonNull
	private LinkedList<ChatServerInfo> getChatServerInfos(JSONArray jsonArray, boolean onlyRecommand, boolean onlySearchable) {
		LinkedList<ChatServerInfo> list = new LinkedList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ChatServerInfo info = getChatServerInfo(jsonObject);
			boolean b1 = !onlyRecommand || info.isRecommendEnable();
			boolean b2 = !onlySearchable || info.isSearchEnable();
			if (b1 && b2) {
				list.add(info);
			}
		}
		return list;
	}

	@NonNull
	public List<ChatServerInfo> getCacheChatServerInfos(boolean onlyRecommand, boolean onlySearchable) {
		KeyValueDao dao = getChatServerListDao();
		String jsonString = dao.get(ALL_CHATSERVERS);
		List<ChatServerInfo> list;
		if (StringUtils.isNotBlank(jsonString)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				list = getChatServerInfos(jsonArray, onlyRecommand, onlySearchable);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
				list = Collections.emptyList();
			}

		} else {
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * 按公司名获取聊天服务器信息，失败时重试，重试次数用完回调null
	 */
	public void getChatServerRecursively(String companyName, ServerListener listener, int retryCount) {
		// Counts down to zero; starting at 2, a first failure retries with 1, a second failure
		// calls again with 0 and the listener receives null. A count of 0 or less gives null at
		// once with no request.
		if (retryCount <= 0) {
			listener.callback(null);
			return;
		}
		final ChatServerService service = this;
		getChatServerInfo(companyName, listener, (code, message) -> {
			Log.e(TAG, "get chat server info failed, code:" + code + " msg:" + message);
			service.getChatServerRecursively(companyName, listener, retryCount - 1);
		});
	}

	//智能体文件检查接口
	public void agentFileCheck(String fileUrl, MessageCallListener messageCallListener) {
		// The request goes to the current server's office agent API. Success and failure both
		// report code and message through the same callback, so the caller tells them apart by the
		// code.
		ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().getOfficeAgentApi())
				.url("/office/agent/file/check")
				.successOnMainThread(true)
				.failOnMainThread(true)
				.param("url", fileUrl)
				.success(response -> {
					LogUtils.i("agentFileCheck  success", "" + response.message());
					if (messageCallListener != null) {
						messageCallListener.callback(response.code(), response.message());
					}
				})
				.fail(response -> {
					LogUtils.i("agentFileCheck  fail", "" + response.message());
					if (messageCallListener != null) {
						messageCallListener.callback(response.code(), response.message());
					}
				})
				.post();
	}

	public void saveCallOriginChatInfo() {
		this.saveCallOriginChatInfo("");
	}

	/**
	 * Clears any earlier origin, then records the current server id and company name so the
	 * getters below can report where a cross-domain call began.
	 */
	public void saveCallOriginChatInfo(String roomId) {
		resetCallOriginChatInfo();
		acrossDomainCallChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
		ACROSS_DOMAIN_CALL_COMPANY_NAME = ChatServerService.getInstance().getCurrentChatServer().getCompanyName();
	}

	/**
	 * Restores the "nothing recorded" values that the getters return before any save.
	 */
	public void resetCallOriginChatInfo() {
		acrossDomainCallChatServerId = -1;
		ACROSS_DOMAIN_CALL_COMPANY_NAME = "";
	}

	public void getProductBuyServiceNew(ProductListener listener, BizFailListener failListener) {
		String TypeDom = SERVICE_MAIN_HOST;
		// The two literals differ, so the request always goes to SERVICE_MAIN_HOST.
		if ("release".equalsIgnoreCase("rc")) {
			TypeDom = "https://service-alt.example";
		}
		ChatServerRequest.build(TypeDom)
				.url("/wisdom/api/page/config/1")
				.successOnMainThread(true)
				.failOnMainThread(true)
				.param("id", 1)
				.success(response -> {
					LogUtils.i("agentFileCheck  success", "" + response.message());
					// Reads jumpLink and imageUrl from the "response" object; without that object
					// the listener gets two nulls, and a missing field inside it gives an empty
					// string.
					JSONObject jsons = response.optJSONObject("response");
					if (jsons != null) {
						if (listener != null) {
							listener.callback(jsons.optString("jumpLink"), jsons.optString("imageUrl"));
						}
					} else {
						if (listener != null) {
							listener.callback(null, null);
						}
					}
				})
				.fail(response -> {
					LogUtils.i("agentFileCheck  fail", "" + response.message());
					if (failListener != null) {
						failListener.callback(response.code(), response.message());
					}
				})
				.get();
	}


	/**
	 * Receives the code and message of both the success and the failure of agentFileCheck.
	 */
	public interface MessageCallListener {
		public void callback(int code, String message);
	}

	/**
	 * Receives the link and image URL from getProductBuyServiceNew, or two nulls when the response
	 * has no config object.
	 */
	public interface ProductListener {
		public void callback(String link, String imageUrl);
	}


	/**
	 * Receives the user's domain list from getMineDomainInfoList, either from the cache or from
	 * the network.
	 */
	public interface AcrossServersListener {
		void callback(List<AcrossChatServerInfo> list);
	}

	/**
	 * Receives a list of servers from the recommend and search lookups, possibly empty but never
	 * null in the shown calls.
	 */
	public interface ServersListener {
		void callback(List<ChatServerInfo> list);
	}

	/**
	 * Receives a single server; getChatServerRecursively passes null once its retries are used up.
	 */
	public interface ServerListener {
		void callback(ChatServerInfo chatServerInfo);
	}


	/**
	 * Returns the company name saved by saveCallOriginChatInfo, or an empty string after a reset
	 * or before any save.
	 */
	public String getAcrossDomainCallOriginalCompanyName() {
		return ACROSS_DOMAIN_CALL_COMPANY_NAME;
	}

	/**
	 * Returns the saved origin server id, or -1 when nothing is recorded.
	 */
	public long getAcrossDomainCallChatServerId() {
		return acrossDomainCallChatServerId;
	}

}
