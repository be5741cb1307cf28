/*
 * Holds one chat server's connection settings and service endpoints, which Gson fills from JSON
 * keys named in @SerializedName. Fields without that annotation are matched by their Java names or
 * set through their setters. Several endpoint fields are public as well as having getters and
 * setters, so they can be read either way. The nested ChatServerInfoResp carries a result code, a
 * message and a list of these objects.
 */
package zenmeto.cn.xiaohui.system;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天服务器的相关信息 服务器信息 聊天服务器还和企业没有半毛钱关系，就是连接服务器
 */
public class ChatServerInfo implements Serializable {
    //聊天服务器id
    @SerializedName("chatserver_id")
    private long chatServerId;
    //聊天的api
    @SerializedName("chatserver_api")
    private String chatServerApi;

    /**
     * Company shown for this server; the class comment says the server itself is not tied to any
     * company.
     */
    @SerializedName("company_name")
    private String companyName;

    //本地添加域名缓存加速
    private String domain;

    /**
     * No JSON key is mapped here, so it stays null until setFirstDomainLetter is called.
     */
    private String firstDomainLetter;

    /**
     * Public, so callers can read it directly or through getPointApi; the two always agree because
     * both use this one field.
     */
    @SerializedName("point_api")
    public String pointApi;

    //聊天服务器域名
    @SerializedName("openfire_chatlet_cache")
    private String cacheServer;

    /**
     * Has no annotation, so Gson matches a JSON key spelled exactly "vilaApi"; otherwise only
     * setVilaApi fills it.
     */
    private String vilaApi;

    /**
     * Read and written only through getCobotUrl and setCobotUrl.
     */
    @SerializedName("cobot_url")
    private String cobotUrl;
    //open fire端口,再转xmpp domain的时候需要填入
    @SerializedName("openfire_xmpp_port")
    private int openfireXmppPort;
    /**
     * Read together with openfireXmppPort when an XMPP address is built.
     */
    @SerializedName("openfire_xmpp_host")
    private String openfireXmppHost;

    /**
     * A primitive, so a missing key leaves it false and the feature off.
     */
    @SerializedName("recommend_enable")
    private boolean recommendEnable;

    /**
     * Image for the recommend feature.
     */
    @SerializedName("recommend_image")
    private String recommendImage;

    @SerializedName("search_enable")
    private boolean searchEnable;
    @SerializedName("mail_api")
    private String mailApi;
    @SerializedName("officeagent_api")
    public String officeAgentApi;
    @SerializedName("cloudprint_api")
    public String cloudPrintApi;
    @SerializedName("elastic_api")
    public String elasticApi;
    @SerializedName("meeting_api")
    private String meetingApi;
    @SerializedName("space_api")
    private String spaceApi;
    @SerializedName("chameleon_api")
    private String chameleonApi;
    /**
     * Boxed Long, so it is null when the JSON lacks the key; callers must check before unboxing,
     * or they get a NullPointerException.
     */
    @SerializedName("freeze_time")
    private Long freezeTime;
    @SerializedName("office_api")
    public String officeApi;
    @SerializedName("officefile_api")
    public String officeFileApi;
    /**
     * Has no getter or setter; it is reached only as a public field.
     */
    @SerializedName("openfire_bosh")
    public String openfireBosh;

    /**
     * Has no annotation, so it is filled only from a JSON key named "callingApi" or through
     * setCallingApi.
     */
    public String callingApi;
    public int sort;// 排序,从0到..顺序增加

    /**
     * Has no JSON mapping; it is filled only through setCompanyLogoUrl.
     */
    private String companyLogoUrl;

    /**
     * With a no-argument constructor, Gson builds the object through it, and every key missing
     * from the JSON keeps its default: null, 0 or false.
     */
    public ChatServerInfo() {
    }

    public void setFirstDomainLetter(String firstDomainLetter) {
        this.firstDomainLetter = firstDomainLetter;
    }

    public String getFirstDomainLetter() {
        return firstDomainLetter;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCacheServer() {
        return cacheServer;
    }

    /**
     * Stays 0 when the JSON has no chatserver_id, which isPublicChatServer treats as not public.
     */
    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public String getOpenfireXmppHost() {
        return openfireXmppHost;
    }

    public void setOpenfireXmppHost(String openfireXmppHost) {
        this.openfireXmppHost = openfireXmppHost;
    }

    /**
     * Returns 0 when openfire_xmpp_port was absent.
     */
    public int getOpenfireXmppPort() {
        return openfireXmppPort;
    }

    public void setOpenfireXmppPort(int openfireXmppPort) {
        this.openfireXmppPort = openfireXmppPort;
    }

    public void setCacheServer(String cacheServer) {
        this.cacheServer = cacheServer;
    }

    /**
     * Returns the same field as getCacheServer, so the two getters always give the same value.
     */
    public String getCacheServerApi() {
        return cacheServer;
    }

    /**
     * Only an id of exactly 1 counts as public; for example, 1 gives true, and 2 or the default 0
     * give false.
     */
    public boolean isPublicChatServer() {
        return chatServerId == 1;
    }

    public void setVilaApi(String vilaApi) {
        this.vilaApi = vilaApi;
    }

    public String getVilaApi() {
        return vilaApi;
    }

    public void setRecommendEnable(boolean recommendEnable) {
        this.recommendEnable = recommendEnable;
    }

    public boolean isRecommendEnable() {
        return recommendEnable;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    public String getRecommendImage() {
        return recommendImage;
    }

    public void setSearchEnable(boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    public boolean isSearchEnable() {
        return searchEnable;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getChameleonApi() {
        return chameleonApi;
    }

    public void setChameleonApi(String chameleonApi) {
        this.chameleonApi = chameleonApi;
    }

    public String getSpaceApi() {
        return spaceApi;
    }

    public void setSpaceApi(String spaceApi) {
        this.spaceApi = spaceApi;
    }

    public String getMailApi() {
        return mailApi;
    }

    public void setMailApi(String mailApi) {
        this.mailApi = mailApi;
    }

    public String getMeetingApi() {
        return meetingApi;
    }

    public void setMeetingApi(String meetingApi) {
        this.meetingApi = meetingApi;
    }

    public String getOfficeApi() {
        return officeApi;
    }

    public void setOfficeApi(String officeApi) {
        this.officeApi = officeApi;
    }

    public String getOfficeAgentApi() {
        return officeAgentApi;
    }

    public void setOfficeAgentApi(String officeAgentApi) {
        this.officeAgentApi = officeAgentApi;
    }

    public String getOfficeFileApi() {
        return officeFileApi;
    }

    public void setOfficeFileApi(String officeFileApi) {
        this.officeFileApi = officeFileApi;
    }

    public String getCloudPrintApi() {
        return cloudPrintApi;
    }

    public void setCloudPrintApi(String cloudPrintApi) {
        this.cloudPrintApi = cloudPrintApi;
    }

    public Long getFreezeTime () {
        return freezeTime;
    }

    public void setFreezeTime (Long freezeTime) {
        this.freezeTime = freezeTime;
    }

    public String getCobotUrl() {
        return cobotUrl;
    }

    public void setCobotUrl(String cobotUrl) {
        this.cobotUrl = cobotUrl;
    }

    public String getCallingApi() {
        return callingApi;
    }

    public void setCallingApi(String callingApi) {
        this.callingApi = callingApi;
    }

    public String getPointApi() {
        return pointApi;
    }

    /**
     * The parameter is named after the JSON key, but it sets the same pointApi field that Gson
     * fills.
     */
    public void setPointApi(String point_api) {
        this.pointApi = point_api;
    }

    public String getElasticApi() {
        return elasticApi;
    }

    public void setElasticApi(String elasticApi) {
        this.elasticApi = elasticApi;
    }

    /**
     * Wraps a list of servers with a result code and a message; response may be null when the JSON
     * has no such key.
     */
    public static class ChatServerInfoResp implements Serializable {
        public int resCode;
        public String resMsg;
        public List<ChatServerInfo> response;
    }
}
