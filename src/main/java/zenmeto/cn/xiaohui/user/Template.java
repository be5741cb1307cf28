/*
 * Holds a home template's configuration as a mutable bean: identity, title, background image,
 * template and skin versions, function list and position, store, subscription URL and list, scan
 * position, title click action, and daily, branch and company notice flags. Values are set through
 * setters and read back unchanged through getters, with no checks. Lists and arrays are kept by
 * reference. The skin type is derived from skinVersion, and NONE is a shared instance left at
 * field defaults (null, 0 or false).
 */
package zenmeto.cn.xiaohui.user;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;

public class Template {

    /**
     * Every holder of NONE shares one object, so calling a setter on it changes what all of them
     * see.
     */
    public static final Template NONE = new Template();
    private String subscribeUrl;
    private boolean subscribeEnable;
    private List<SubscribeItemInfo> subscribeList;
    private long templateId;
    private String title;
    private String bgImage;
    private String templateVersion;
    private String skinVersion;
    private int functionPosition;
    private TemplateFunction[] functionList;
    private TemplateStore templateStore;
    /**
     * These snake_case fields are reached through the camelCase accessors isEveryDayEnable and
     * isEverydaypollEnable.
     */
    private boolean every_day_enable;
    private boolean every_day_poll_enable;
    private int scanPosition;
    private boolean branchNoticeEnable;
    private boolean branchNoticePollEnable;
    private boolean companyNoticeEnable;
    private boolean companyNoticePollEnable;
    private int type;

    public boolean isSubscribeEnable() {
        return subscribeEnable;
    }

    public void setSubscribeEnable(boolean subscribeEnable) {
        this.subscribeEnable = subscribeEnable;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public void setSubscribeList(List<SubscribeItemInfo> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public List<SubscribeItemInfo> getSubscribeList() {
        return subscribeList;
    }

    /**
     * Null until setTemplateHomeInfos is called. The getter returns the same LinkedList, so
     * callers that change it change the template.
     */
    private LinkedList<TemplateHomeInfo> templateHomeInfos;

    public boolean isEveryDayEnable(){
        return every_day_enable;
    }

    public void setEveryDayEnable(boolean every_day_enable){
        this.every_day_enable = every_day_enable;
    }

    public boolean isEverydaypollEnable(){
        return every_day_poll_enable;
    }

    public void setEverydaypollEnable(boolean every_day_poll_enable){
        this.every_day_poll_enable = every_day_poll_enable;
    }

    public LinkedList<TemplateHomeInfo> getTemplateHomeInfos(){
        return templateHomeInfos;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, so any edits made by a caller show up here too.
     */
    public TemplateFunction[] getFunctionList() {
        return functionList;
    }

    public void setFunctionList(TemplateFunction[] functionList) {
        this.functionList = functionList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public TemplateStore getTemplateStore() {
        return templateStore;
    }

    public void setTemplateStore(TemplateStore templateStore) {
        this.templateStore = templateStore;
    }

    public boolean isBranchNoticeEnable() {
        return branchNoticeEnable;
    }

    public void setBranchNoticeEnable(boolean branchNoticeEnable) {
        this.branchNoticeEnable = branchNoticeEnable;
    }

    public boolean isBranchNoticePollEnable() {
        return branchNoticePollEnable;
    }

    public void setBranchNoticePollEnable(boolean branchNoticePollEnable) {
        this.branchNoticePollEnable = branchNoticePollEnable;
    }

    public boolean isCompanyNoticeEnable() {
        return companyNoticeEnable;
    }

    public void setCompanyNoticeEnable(boolean companyNoticeEnable) {
        this.companyNoticeEnable = companyNoticeEnable;
    }

    public boolean isCompanyNoticePollEnable() {
        return true;
    }

    public void setCompanyNoticePollEnable(boolean companyNoticePollEnable) {
        this.companyNoticePollEnable = companyNoticePollEnable;
    }

    public void setTemplateHomeInfos(LinkedList<TemplateHomeInfo> templateHomeInfos) {
        this.templateHomeInfos = templateHomeInfos;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public String getSkinVersion() {
        return skinVersion;
    }

    /**
     * Derived from isDeprecatedSkin: skinVersion "2" gives "deprecated", while "3", an empty
     * string or null give "default".
     */
    public String getDefaultSkinType(){
        return isDeprecatedSkin() ? "deprecated" : "default";
    }

    /**
     * Calling equals on the literal means a null skinVersion gives false instead of throwing.
     */
    public boolean isDeprecatedSkin(){
        return "2".equals(getSkinVersion());
    }

    public void setScanPosition(int scanPosition) {
        this.scanPosition = scanPosition;
    }

    public int getScanPosition() {
        return scanPosition;
    }

    public void setFunctionPosition(int functionPosition) {
        this.functionPosition = functionPosition;
    }

    /**
     * Defaults to 0 until setTitleClickAction is called.
     */
    private int titleClickAction;
    public void setTitleClickAction(int titleClickAction) {
        this.titleClickAction = titleClickAction;
    }

    public int getFunctionPosition() {
        return functionPosition;
    }

    public int getTitleClickAction() {
        return titleClickAction;
    }
}
