/*
 * Holds the signed-in user's profile, chat login, feature switches and watermark settings as
 * mutable fields, and plain setters fill most of them. Three methods parse server JSON text into
 * fields. setAuthList turns an array of permission strings into boolean flags and also sets a
 * delete flag on the UserService singleton. setPublicVersionUserInfo copies keys from the first
 * company object, and setNicknames turns a JSONArray into a list. Chat addresses are built by
 * adding the fixed domain from getImDomain to imUser or imRobotName, while a few getters derive
 * their result by comparing stored codes or by recomputing and caching a value that toString later
 * prints.
 */
package zenmeto.cn.xiaohui.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field starts at its Java default except enableNoticeBoard, which starts true. Setters
 * store values without checks, so the object holds whatever the last setter call or JSON parse
 * wrote.
 */
public class User {
    /**
     * The PUBLIC_* keys are read only by setPublicVersionUserInfo, each from the first object of
     * the company array; a key missing there stores the matching opt default instead.
     */
    public static final String PUBLIC_VERSION_ADMIN = "admin";
    public static final String PUBLIC_VERSION_BRANCH_ID = "branchId";
    public static final String PUBLIC_VERSION_BRANCH_NAME = "branchName";
    //认证模式
    public static final String PUBLIC_AUTH_MODEL = "authenticationModel";
    public static final String PUBLIC_CONTRACT_PASS = "contractPass";
    //个人认证签名
    public static final String PUBLIC_SIGN_NAME = "signName";
    private long chatServerId;
    protected String companyName;
    private String trueName;
    private String branch;
    private String mobile;
    private String xiaouhiId;
    private String avatar;
    /**
     * updateXiaohuiId, authMail and emptyPwd are boxed Booleans, so they stay null until set,
     * whereas the primitive flags default to false.
     */
    private Boolean updateXiaohuiId;
    private String mail;
    private Boolean authMail;
    private Boolean emptyPwd;
    private boolean imEnable;
    private String imUser;
    private String imPwd;
    private boolean userTakenDesktop;
    /**
     * Stored by reference; this class never inspects the grade.
     */
    private UserGrade userGrade;
    private String avatarURL;
    private boolean hasFaceRecognized;
    private String faceIdentification;
    private Long faceCreateTime;
    /**
     * id and token are independent strings; getToken turns a null or empty token into "", but
     * getId returns its field as stored.
     */
    private String id;
    private String token;
    /**
     * Kept as raw JSON text; isPublicVersionAndHaveNoCompany compares it with "[]" character for
     * character.
     */
    private String joinCompanyList;
    private boolean tacit;
    private boolean supportAutoRegister;
    private boolean needBuyVip;
    private boolean friendEnable;
    private boolean needAuthEmail;  //需要绑定邮箱
    private boolean trialDesktopEnable;//是否可以试用
    /**
     * Stored as a raw long; this class does no comparison against the current time.
     */
    private long trialDesktopExpire;
    private boolean advertiseEnable; //是否开启广告

    private boolean desktopQRShareEnable;
    private boolean desktopMobileShareEnable;
    private boolean desktopGroupQRShareEnable;
    private boolean desktopGroupMobileShareEnable;
    private boolean thirdPartyPowerOneBindEnable;
    private boolean thirdPartyQRShareEnable;
    private boolean thirdPartyMobileShareEnable;
    private boolean desktopFileQRShareEnable;
    private boolean desktopFileMobileShareEnable;
    private boolean desktopPlayQRShareEnable;
    private boolean desktopPlayMobileShareEnable;
    private boolean sshQRShareEnable;
    private boolean sshMobileShareEnable;
    private boolean vncQRShareEnable;
    private boolean vncMobileShareEnable;
    private boolean salableVersionEnable; //商用化版本
    private boolean publicVersionEnable;
    /**
     * Written only inside isPublicVersionAndHaveNoCompany and read by toString, so the printed
     * value stays false until that getter has run at least once.
     */
    private boolean isPublicVersionAndHaveNoCompany;
    private boolean isAllowEnterGroupWhileQuit;
    private boolean isAllowGroupManagerWithdraw;
    private boolean isPublicVersionAdmin;
    //公共版的branchId,branchName
    private int publicVersionBranchId;
    /**
     * Set together with publicVersionBranchId, the admin flag, the authentication model, the
     * contract state and the sign name by setPublicVersionUserInfo, all from the same JSON object.
     */
    private String publicVersionBranchName;

    /**
     * 认证模式
     * 1:个人认证
     * 2:公司认证
     */
    private int authenticationModel;
    //合同签署状态，2表示未通过
    private int contractPass;
    //签名
    private String signName;

    private boolean meetingAuthority;
    private boolean groupChatAuthority;
    private boolean fileAuthority;

    private long templateId;//换肤id
    private String skinVersion;
    /**
     * Null until setNicknames runs; after that it is either a mutable LinkedList or an immutable
     * empty list, depending on the input.
     */
    private List<String> nicknames;
    private boolean companyNoticeAddEnable;
    /**
     * The only field with an initializer. setAuthList can switch it off but never on, so only
     * setEnableNoticeBoard can turn it back on.
     */
    private boolean enableNoticeBoard = true;
    private boolean relationBookEnable;
    /*是否企业版*/
    private boolean enterprise;
    private boolean userHeadShape;
    private String imRobotName;
    private String imRobotAvatar;
    private long groupId;
    private boolean audioVideoCallingEnable;
    private boolean mixChatEnable;
    private boolean function0625;
    //钱包开关
    private boolean walletEnable;
    /**
     * watermarkCommonFileDisplay 控制是否展示 普通文件水印
     * watermarkOfficeFileDisplay 控制是否展示 文档文件水印
     */
    private boolean watermarkCommonFileDisplay;
    /**
     * Each watermark property comes as a separate common-file and office-file pair; only the color
     * getters transform their value, and the other getters return the field as stored.
     */
    private boolean watermarkOfficeFileDisplay;
    private String watermarkCommonFileColor;
    private String watermarkOfficeFileColor;
    private int watermarkCommonFiletype;
    private int watermarkOfficeFiletype;
    private boolean watermarkCommonFileMobile;
    private boolean watermarkOfficeFileMobile;
    private String watermarkCommonFileContent;
    private String watermarkOfficeFileContent;
    private boolean userBlacklistEnable;
    private boolean officeFileReadEnable;
    private String adminList;
    private String currentServerVersion;
    //跨平台传输文件大小最大值
    private int maxAcrossFileSendSize;
    //分组等级开关
    private boolean enableGroupGrade;
    private long alreadyReadControlTimestamp;
    /**
     * setAuthList matches these strings exactly, and each match sets one flag.
     * NOTICE_BOARD_VIEW_HANDLE disables the notice board, while the other entries enable their
     * feature.
     */
    public static final String NOTICE_BOARD_VIEW_HANDLE = "user.company.notice.view.enable"; //公告查看权限
    public static final String USER_MUCROOM_CREATE_ENABLE = "user.mucroom.create.enable";
    public static final String USER_MEETING_CREATE_ENABLE = "user.meeting.create.enable";
    public static final String USER_FILE_THIRDPARTY_OPEN_ENABLE = "user.file.thirdparty.open.enable";
    public static final String USER_COMPANY_NOTICE_ADD_ENABLE = "user.company.notice.add.enable";
    public static final String USER_RELATION_BOOK_ENABLE = "user.relation.book.enable";
    public static final String USER_OFFICE_FILE_READ_ENABLE = "user.office.file.read.enable";
    /**
     * SYNC_MESSAGE_DELETE is the only entry whose effect lands outside this object, in the
     * UserService singleton.
     */
    public static final String SYNC_MESSAGE_DELETE = "message.sync.delete.enable";

    public String getToken() {
        // A null or empty token comes back as "", so callers never get null from this getter.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImRobotName() {
        return imRobotName;
    }

    /**
     *
     * @return 对应机器人名称@服务器地址
     */
    public String getImRobotNameAtDomain() {
        if (TextUtils.isEmpty(imRobotName)) {
            return "_" + getUserAtDomain();
        }
        return imRobotName + "@" + getImDomain();
    }

    /**
     * 返回对应的微机器人id
     */
    public String getImCobotNameAtDomain() {
        return "cobot_" +getUserAtDomain();
    }

    public void setImRobotName(String imRobotName) {
        this.imRobotName = imRobotName;
    }

    public String getImRobotAvatar() {
        return imRobotAvatar;
    }

    public void setImRobotAvatar(String imRobotAvatar) {
        this.imRobotAvatar = imRobotAvatar;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Reads and writes the field xiaouhiId; the accessor name and the field name are spelled
     * differently.
     */
    public String getXiaohuiHao() {
        return xiaouhiId;
    }

    public void setXiaohuiHao(String xiaouhiId) {
        this.xiaouhiId = xiaouhiId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getUpdateXiaohuiId() {
        return updateXiaohuiId;
    }

    public void setUpdateXiaohuiId(Boolean updateXiaohuiId) {
        this.updateXiaohuiId = updateXiaohuiId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean getAuthMail() {
        return authMail;
    }

    public void setAuthMail(boolean authMail) {
        this.authMail = authMail;
    }

    public Boolean getEmptyPwd() {
        return emptyPwd;
    }

    public void setEmptyPwd(Boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public boolean getImEnable() {
        return imEnable;
    }

    public void setImEnable(boolean imEnable) {
        this.imEnable = imEnable;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    /**
     * Returns a constant, so every address built in this class has the same domain whatever
     * chatServerId or currentServerVersion hold.
     */
    public String getImDomain() {
        return "chat.example";
    }

    @Nullable
    public String getUserAtDomain() {
        // Returns null instead of "@chat.example" when imUser is null or empty. Callers that join
        // this value into a string, as the robot getters do, get the text "null".
        if (TextUtils.isEmpty(imUser)) {
            return null;
        }
        return imUser + "@" + getImDomain();
    }

    public String getJoinCompanyList() {
        return joinCompanyList;
    }

    public void setJoinCompanyList(String joinCompanyList) {
        this.joinCompanyList = joinCompanyList;
    }

    public String getImPwd() {
        return imPwd;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public void setUserTakenDesktop(boolean userTakenDesktop) {
        this.userTakenDesktop = userTakenDesktop;
    }

    public boolean isUserTakenDesktop() {
        return userTakenDesktop;
    }

    public void setUserGrade(UserGrade userGrade) {
        this.userGrade = userGrade;
    }

    public UserGrade getUserGrade() {
        return userGrade;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public boolean isHasFaceRecognized() {
        return hasFaceRecognized;
    }

    public void setHasFaceRecognized(boolean hasFaceRecognized) {
        this.hasFaceRecognized = hasFaceRecognized;
    }

    public String getFaceIdentification() {
        return faceIdentification;
    }

    public void setFaceIdentification(String faceIdentification) {
        this.faceIdentification = faceIdentification;
    }

    public Long getFaceCreateTime() {
        return faceCreateTime;
    }

    public void setFaceCreateTime(Long faceCreateTime) {
        this.faceCreateTime = faceCreateTime;
    }

    public boolean isSupportAutoRegister() {
        return supportAutoRegister;
    }

    public void setSupportAutoRegister(boolean supportAutoRegister) {
        this.supportAutoRegister = supportAutoRegister;
    }

    public boolean isNeedBuyVip() {
        return needBuyVip;
    }

    public void setNeedBuyVip(boolean needBuyVip) {
        this.needBuyVip = needBuyVip;
    }

    public boolean isFriendEnable() {
        return friendEnable;
    }

    public void setFriendEnable(boolean friendEnable) {
        this.friendEnable = friendEnable;
    }

    public boolean isNeedAuthEmail() {
        return needAuthEmail;
    }

    public void setNeedAuthEmail(boolean needAuthEmail) {
        this.needAuthEmail = needAuthEmail;
    }

    public boolean isTrialDesktopEnable() {
        return trialDesktopEnable;
    }

    public void setTrialDesktopEnable(boolean trialDesktopEnable) {
        this.trialDesktopEnable = trialDesktopEnable;
    }

    public long getTrialDesktopExpire() {
        return trialDesktopExpire;
    }

    public void setTrialDesktopExpire(long trialDesktopExpire) {
        this.trialDesktopExpire = trialDesktopExpire;
    }

    public void setAdvertiseEnable(boolean advertiseEnable) {
        this.advertiseEnable = advertiseEnable;
    }

    public boolean isAdvertiseEnable() {
        return advertiseEnable;
    }

    public void setDesktopQRShareEnable(boolean desktopQRShareEnable) {
        this.desktopQRShareEnable = desktopQRShareEnable;
    }

    public void setDesktopMobileShareEnable(boolean desktopMobileShareEnable) {
        this.desktopMobileShareEnable = desktopMobileShareEnable;
    }

    public void setDesktopGroupQRShareEnable(boolean desktopGroupQRShareEnable) {
        this.desktopGroupQRShareEnable = desktopGroupQRShareEnable;
    }

    public void setDesktopGroupMobileShareEnable(boolean desktopGroupMobileShareEnable) {
        this.desktopGroupMobileShareEnable = desktopGroupMobileShareEnable;
    }

    public void setThirdPartyPowerOneBindEnable(boolean thirdPartyPowerOneBindEnable) {
        this.thirdPartyPowerOneBindEnable = thirdPartyPowerOneBindEnable;
    }

    public void setThirdPartyQRShareEnable(boolean thirdPartyQRShareEnable) {
        this.thirdPartyQRShareEnable = thirdPartyQRShareEnable;
    }

    public void setThirdPartyMobileShareEnable(boolean thirdPartyMobileShareEnable) {
        this.thirdPartyMobileShareEnable = thirdPartyMobileShareEnable;
    }

    public void setDesktopFileQRShareEnable(boolean desktopFileQRShareEnable) {
        this.desktopFileQRShareEnable = desktopFileQRShareEnable;
    }

    public void setDesktopFileMobileShareEnable(boolean desktopFileMobileShareEnable) {
        this.desktopFileMobileShareEnable = desktopFileMobileShareEnable;
    }

    public void setDesktopPlayQRShareEnable(boolean desktopPlayQRShareEnable) {
        this.desktopPlayQRShareEnable = desktopPlayQRShareEnable;
    }

    public void setDesktopPlayMobileShareEnable(boolean desktopPlayMobileShareEnable) {
        this.desktopPlayMobileShareEnable = desktopPlayMobileShareEnable;
    }

    public void setSshQRShareEnable(boolean sshQRShareEnable) {
        this.sshQRShareEnable = sshQRShareEnable;
    }

    public void setSshMobileShareEnable(boolean sshMobileShareEnable) {
        this.sshMobileShareEnable = sshMobileShareEnable;
    }

    public void setSalableVersionEnable(boolean salableVersionEnable) {
        this.salableVersionEnable = salableVersionEnable;
    }

    public boolean isDesktopQRShareEnable() {
        return desktopQRShareEnable;
    }

    public boolean isDesktopMobileShareEnable() {
        return desktopMobileShareEnable;
    }

    public boolean isDesktopGroupQRShareEnable() {
        return desktopGroupQRShareEnable;
    }

    public boolean isDesktopGroupMobileShareEnable() {
        return desktopGroupMobileShareEnable;
    }

    public boolean isThirdPartyPowerOneBindEnable() {
        return thirdPartyPowerOneBindEnable;
    }

    public boolean isThirdPartyQRShareEnable() {
        return thirdPartyQRShareEnable;
    }

    public boolean isThirdPartyMobileShareEnable() {
        return thirdPartyMobileShareEnable;
    }

    public boolean isDesktopFileQRShareEnable() {
        return desktopFileQRShareEnable;
    }

    public boolean isDesktopFileMobileShareEnable() {
        return desktopFileMobileShareEnable;
    }

    public boolean isDesktopPlayQRShareEnable() {
        return desktopPlayQRShareEnable;
    }

    public boolean isDesktopPlayMobileShareEnable() {
        return desktopPlayMobileShareEnable;
    }

    public boolean isSshQRShareEnable() {
        return sshQRShareEnable;
    }

    public boolean isSshMobileShareEnable() {
        return sshMobileShareEnable;
    }

    public boolean isVncQRShareEnable() {
        return vncQRShareEnable;
    }

    public void setVncQRShareEnable(boolean vncQRShareEnable) {
        this.vncQRShareEnable = vncQRShareEnable;
    }

    public boolean isVncMobileShareEnable() {
        return vncMobileShareEnable;
    }

    public void setVncMobileShareEnable(boolean vncMobileShareEnable) {
        this.vncMobileShareEnable = vncMobileShareEnable;
    }



    public boolean isWalletEnable() {
        return walletEnable;
    }

    public void setWalletEnable(boolean walletEnable) {
        this.walletEnable = walletEnable;
    }

    public boolean isMixChatEnable() {
        return mixChatEnable;
    }

    public void setMixChatEnable(boolean mixChatEnable) {
        this.mixChatEnable = mixChatEnable;
    }



    public boolean isUserHeadShape() {
        return userHeadShape;
    }

    public void setUserHeadShape(boolean userHeadShape) {
        this.userHeadShape = userHeadShape;
    }



    public boolean isFunction0625() {
        return function0625;
    }

    public void setFunction0625(boolean function0625) {
        this.function0625 = function0625;
    }

    public boolean isUserBlacklistEnable() {
        return userBlacklistEnable;
    }

    public void setUserBlacklistEnable(boolean userBlacklistEnable) {
        this.userBlacklistEnable = userBlacklistEnable;
    }

    public void setAudioVideoCallingEnable(boolean audioVideoCallingEnable) {
        this.audioVideoCallingEnable = audioVideoCallingEnable;
    }

    public boolean isAudioVideoCallingEnable() {
        return audioVideoCallingEnable;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public void setMeetingAuthority(boolean meetingAuthority) {
        this.meetingAuthority = meetingAuthority;
    }

    public void setGroupChatAuthority(boolean groupChatAuthority) {
        this.groupChatAuthority = groupChatAuthority;
    }

    public void setFileAuthority(boolean fileAuthority) {
        this.fileAuthority = fileAuthority;
    }

    public boolean isMeetingAuthority() {
        return meetingAuthority;
    }

    public boolean isGroupChatAuthority() {
        return groupChatAuthority;
    }

    public boolean isFileAuthority() {
        return fileAuthority;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public String getSkinVersion() {
        return skinVersion;
    }

    public boolean isSalableVersionEnable() {
        return salableVersionEnable;
    }

    public boolean isPublicVersionEnable() {
        return publicVersionEnable;
    }

    public void setPublicVersionEnable(boolean publicVersionEnable) {
        this.publicVersionEnable = publicVersionEnable;
    }

    /**
     * Recomputed on every call from publicVersionEnable and joinCompanyList, then cached in the
     * field for toString. Only the exact text "[]" counts as having no company, so a null list or
     * "[ ]" gives false. Example: publicVersionEnable true and list "[]" give true; the same flag
     * with list "[{...}]" gives false.
     */
    public boolean isPublicVersionAndHaveNoCompany() {
        isPublicVersionAndHaveNoCompany = isPublicVersionEnable() && "[]".equals(getJoinCompanyList());
        return isPublicVersionAndHaveNoCompany;
    }

    public boolean isAllowEnterGroupWhileQuit() {
        return isAllowEnterGroupWhileQuit;
    }

    public void setAllowEnterGroupWhileQuit(boolean allowEnterGroupWhileQuit) {
        isAllowEnterGroupWhileQuit = allowEnterGroupWhileQuit;
    }

    public boolean isAllowGroupManagerWithdraw() {
        return isAllowGroupManagerWithdraw;
    }

    public void setAllowGroupManagerWithdraw(boolean allowGroupManagerWithdraw) {
        isAllowGroupManagerWithdraw = allowGroupManagerWithdraw;
    }

    /**
     * Code 1 means personal and code 2 means company. Any other value makes both checks false,
     * including 0, which setPublicVersionUserInfo stores when the key is missing.
     */
    public boolean isAuthByPersonal() {
        return authenticationModel == 1;
    }

    public boolean isAuthByCompany() {
        return authenticationModel == 2;
    }

    public void setAuthenticationModel(int authenticationModel) {
        this.authenticationModel = authenticationModel;
    }

    /**
     * Only the value 2 counts as not passed; the default 0, a missing key and every other number
     * read as false here.
     */
    public boolean isContractNotPass() {
        return contractPass == 2;
    }

    public void setContractPass(int contractPass) {
        this.contractPass = contractPass;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public boolean isPublicVersionAdmin() {
        return isPublicVersionAdmin;
    }

    public void setPublicVersionAdmin(boolean publicVersionAdmin) {
        isPublicVersionAdmin = publicVersionAdmin;
    }

    public int getPublicVersionBranchId() {
        return publicVersionBranchId;
    }

    public void setPublicVersionBranchId(int publicVersionBranchId) {
        this.publicVersionBranchId = publicVersionBranchId;
    }

    public String getPublicVersionBranchName() {
        return publicVersionBranchName;
    }

    public void setPublicVersionBranchName(String publicVersionBranchName) {
        this.publicVersionBranchName = publicVersionBranchName;
    }

    /**
     * A null array gives Collections.emptyList, which is immutable, so a caller that adds to the
     * list from getNicknames then gets UnsupportedOperationException. A non-null array gives a new
     * mutable LinkedList that replaces the old one.
     */
    public void setNicknames(JSONArray nicknameArray) {
        if (nicknameArray != null) {

            List<String> list = new LinkedList<>();

            for (int i = 0; i < nicknameArray.length(); i++) {
                // optString turns each element into text rather than throwing, so non-string
                // elements still enter the list, in array order.
                String nickname = nicknameArray.optString(i);
                list.add(nickname);
            }

            this.nicknames = list;
        } else {
            this.nicknames = Collections.<String>emptyList();
        }
    }

    /**
     * Returns the field itself, not a copy, and null before setNicknames has run.
     */
    public List<String> getNicknames() {
        return nicknames;
    }

    public String getAllNickNames() {
        return StringUtils.join(",", nicknames);
    }

    public void setCompanyNoticeAddEnable(boolean companyNoticeAddEnable) {
        this.companyNoticeAddEnable = companyNoticeAddEnable;
    }

    public boolean isCompanyNoticeAddEnable() {
        return companyNoticeAddEnable;
    }

    public void setRelationBookEnable(boolean relationBookEnable) {
        this.relationBookEnable = relationBookEnable;
    }

    public boolean isRelationBookEnable() {
        return relationBookEnable;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    /**
     * Derived from enterprise alone and does not consult publicVersionEnable or
     * salableVersionEnable.
     */
    public boolean isPublic() {
        return !this.enterprise;
    }

    public boolean isOfficeFileReadEnable() {
        return officeFileReadEnable;
    }

    public void setOfficeFileReadEnable(boolean officeFileReadEnable) {
        this.officeFileReadEnable = officeFileReadEnable;
    }

    /**
     * 设置公司权限列表
     */
    public void setAuthList(String authList) {
        // Cleared before parsing so the delete flag in UserService reflects only this list; a
        // blank list leaves it false.
        UserService.getInstance().setHasDeletePower(false);
        // The other flags are only ever set to true here and never cleared. A second call with
        // fewer entries therefore keeps grants from the first call: after a list granting
        // meetings, a call with an empty list leaves meetingAuthority true while the delete flag
        // becomes false.
        if (StringUtils.isNotBlank(authList)) {
            JSONArray authArray = JSONConstructor.arrayBuilder(authList).build();
            for (int i = 0; i < authArray.length(); i++) {
                String authItem = authArray.optString(i);
                // Strings not listed fall to default and are ignored, and duplicate entries just
                // set the same flag again.
                switch (authItem) {
                    case USER_MUCROOM_CREATE_ENABLE://创建群组权限
                        setGroupChatAuthority(true);
                        break;
                    case USER_MEETING_CREATE_ENABLE://创建会议权限
                        setMeetingAuthority(true);
                        break;
                    case USER_FILE_THIRDPARTY_OPEN_ENABLE://访问文件权限
                        setFileAuthority(true);
                        break;
                    case USER_COMPANY_NOTICE_ADD_ENABLE:  //添加公告权限
                        setCompanyNoticeAddEnable(true);
                        break;
                    case USER_RELATION_BOOK_ENABLE://亲友权限
                        setRelationBookEnable(true);
                        break;
                    case USER_OFFICE_FILE_READ_ENABLE://office文件
                        setOfficeFileReadEnable(true);
                        break;
                    case SYNC_MESSAGE_DELETE: //删除消息的权限
                        UserService.getInstance().setHasDeletePower(true);
                        break;
                    case NOTICE_BOARD_VIEW_HANDLE:  //公告查看权限
                        // Unlike the other cases, this entry turns its feature off. When it is
                        // absent, enableNoticeBoard keeps its current value, which is true by
                        // default.
                        setEnableNoticeBoard(false);
                        break;
                    default://do nothing...
                        break;
                }
            }
        }

    }

    /**
     * 用企业信息列表中的第一项设置公共版用户信息
     */
    public void setPublicVersionUserInfo(String companyInfos) {
        // Blank input returns at once and leaves every field as it was.
        if (StringUtils.isBlank(companyInfos)) {
            return;
        }
        JSONArray jsonArray = JSONConstructor.arrayBuilder(companyInfos).build();
        // Only the first element is used, and an empty array changes nothing.
        if (jsonArray.length() > 0) {
            try {
                // getJSONObject throws JSONException if element 0 is not an object. That happens
                // before any setter runs, so the catch leaves all fields unchanged.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // The opt accessors return defaults for missing keys (0, "" or false), so an
                // object without some keys overwrites those fields with the defaults. For example,
                // a missing contractPass stores 0, which isContractNotPass reads as false.
                setPublicVersionBranchId(jsonObject.optInt(PUBLIC_VERSION_BRANCH_ID));
                setPublicVersionBranchName(jsonObject.optString(PUBLIC_VERSION_BRANCH_NAME));
                setPublicVersionAdmin(jsonObject.optBoolean(PUBLIC_VERSION_ADMIN));
                setAuthenticationModel(jsonObject.optInt(PUBLIC_AUTH_MODEL));
                setContractPass(jsonObject.optInt(PUBLIC_CONTRACT_PASS));
                setSignName(jsonObject.optString(PUBLIC_SIGN_NAME));
            } catch (JSONException e) {
                //do nothing
            }
        }
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getCurrentServerVersion() {
        return currentServerVersion;
    }

    public void setCurrentServerVersion(String currentServerVersion) {
        this.currentServerVersion = currentServerVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isTacit() {
        return tacit;
    }

    public void setTacit(boolean tacit) {
        this.tacit = tacit;
    }

    public boolean isWatermarkCommonFileDisplay() {
        return watermarkCommonFileDisplay;
    }

    public void setWatermarkCommonFileDisplay(boolean watermarkCommonFileDisplay) {
        this.watermarkCommonFileDisplay = watermarkCommonFileDisplay;
    }

    public boolean isWatermarkOfficeFileDisplay() {
        return watermarkOfficeFileDisplay;
    }

    public void setWatermarkOfficeFileDisplay(boolean watermarkOfficeFileDisplay) {
        this.watermarkOfficeFileDisplay = watermarkOfficeFileDisplay;
    }

    public String isWatermarkCommonFileColor() {
        // Strips the "#" or "0x" marker: "#FF8800" and "0xFF8800" both give "FF8800", and "FF8800"
        // comes back unchanged. replace removes every occurrence of the marker, not only the
        // leading one. "#" is checked first, so "#0xFF" gives "0xFF".
        if (watermarkCommonFileColor.startsWith("#"))
            return watermarkCommonFileColor.replace("#", "");
        else if (watermarkCommonFileColor.startsWith("0x"))
            return watermarkCommonFileColor.replace("0x", "");

        return watermarkCommonFileColor;
    }

    public void setWatermarkCommonFileColor(String watermarkCommonFileColor) {
        this.watermarkCommonFileColor = watermarkCommonFileColor;
    }

    /**
     * Applies the same marker stripping as the common-file color getter to the office-file color.
     */
    public String isWatermarkOfficeFileColor() {
        if (watermarkOfficeFileColor.startsWith("#"))
            return watermarkOfficeFileColor.replace("#", "");
        else if (watermarkOfficeFileColor.startsWith("0x"))
            return watermarkOfficeFileColor.replace("0x", "");

        return watermarkOfficeFileColor;
    }

    public void setWatermarkOfficeFileColor(String watermarkOfficeFileColor) {
        this.watermarkOfficeFileColor = watermarkOfficeFileColor;
    }

    /**
     * Although its name starts with "is", this returns the stored int type unchanged.
     */
    public int isWatermarkCommonFiletype() {
        return watermarkCommonFiletype;
    }

    public void setWatermarkCommonFiletype(int watermarkCommonFiletype) {
        this.watermarkCommonFiletype = watermarkCommonFiletype;
    }

    public int isWatermarkOfficeFiletype() {
        return watermarkOfficeFiletype;
    }

    public void setWatermarkOfficeFiletype(int watermarkOfficeFiletype) {
        this.watermarkOfficeFiletype = watermarkOfficeFiletype;
    }

    public boolean isWatermarkCommonFileMobile() {
        return watermarkCommonFileMobile;
    }

    public void setWatermarkCommonFileMobile(boolean watermarkCommonFileMobile) {
        this.watermarkCommonFileMobile = watermarkCommonFileMobile;
    }

    public boolean isWatermarkOfficeFileMobile() {
        return watermarkOfficeFileMobile;
    }

    public void setWatermarkOfficeFileMobile(boolean watermarkOfficeFileMobile) {
        this.watermarkOfficeFileMobile = watermarkOfficeFileMobile;
    }

    /**
     * Returns the stored text unchanged despite the "is" prefix; the office-file getter below
     * works the same way.
     */
    public String isWatermarkCommonFileContent() {
        return watermarkCommonFileContent;
    }

    public void setWatermarkCommonFileContent(String watermarkCommonFileContent) {
        this.watermarkCommonFileContent = watermarkCommonFileContent;
    }

    public String isWatermarkOfficeFileContent() {
        return watermarkOfficeFileContent;
    }

    public void setWatermarkOfficeFileContent(String watermarkOfficeFileContent) {
        this.watermarkOfficeFileContent = watermarkOfficeFileContent;
    }
    public String getAdminList() {
        return adminList;
    }

    public void setAdminList(String admin_list) {
        this.adminList = admin_list;
    }
    public int getMaxAcrossFileSendSize() {
        return maxAcrossFileSendSize;
    }

    public void setMaxAcrossFileSendSize(int maxAcrossFileSendSize) {
        this.maxAcrossFileSendSize = maxAcrossFileSendSize;
    }

    public boolean isEnableGroupGrade() {
        return enableGroupGrade;
    }

    public void setEnableGroupGrade(boolean enableGroupGrade) {
        this.enableGroupGrade = enableGroupGrade;
    }

    public long getAlreadyReadControlTimestamp() {
        return alreadyReadControlTimestamp;
    }

    public void setAlreadyReadControlTimestamp(long alreadyReadControlTimestamp) {
        this.alreadyReadControlTimestamp = alreadyReadControlTimestamp;
    }

    /**
     * True until setAuthList meets NOTICE_BOARD_VIEW_HANDLE or a caller sets it.
     */
    public boolean isEnableNoticeBoard() {
        return enableNoticeBoard;
    }

    /**
     * Besides setAuthList, this is the only way to change the flag. Calling it after setAuthList
     * overrides the list's result, while a call made before can still be switched off by the list.
     */
    public void setEnableNoticeBoard(boolean enableNoticeBoard) {
        this.enableNoticeBoard = enableNoticeBoard;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so isPublicVersionAndHaveNoCompany shows the value cached by
        // the last getter call. alreadyReadControlTimestamp and enableNoticeBoard do not appear in
        // the output.
        return "User{" +
                "chatServerId=" + chatServerId +
                ", companyName='" + companyName + '\'' +
                ", trueName='" + trueName + '\'' +
                ", branch='" + branch + '\'' +
                ", mobile='" + mobile + '\'' +
                ", xiaouhiId='" + xiaouhiId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", updateXiaohuiId=" + updateXiaohuiId +
                ", mail='" + mail + '\'' +
                ", authMail=" + authMail +
                ", emptyPwd=" + emptyPwd +
                ", imEnable=" + imEnable +
                ", imUser='" + imUser + '\'' +
                ", imPwd='" + imPwd + '\'' +
                ", userTakenDesktop=" + userTakenDesktop +
                ", userGrade=" + userGrade +
                ", avatarURL='" + avatarURL + '\'' +
                ", hasFaceRecognized=" + hasFaceRecognized +
                ", faceIdentification='" + faceIdentification + '\'' +
                ", faceCreateTime=" + faceCreateTime +
                ", id='" + id + '\'' +
                ", token='" + token + '\'' +
                ", joinCompanyList='" + joinCompanyList + '\'' +
                ", tacit=" + tacit +
                ", supportAutoRegister=" + supportAutoRegister +
                ", needBuyVip=" + needBuyVip +
                ", friendEnable=" + friendEnable +
                ", needAuthEmail=" + needAuthEmail +
                ", trialDesktopEnable=" + trialDesktopEnable +
                ", trialDesktopExpire=" + trialDesktopExpire +
                ", advertiseEnable=" + advertiseEnable +
                ", desktopQRShareEnable=" + desktopQRShareEnable +
                ", desktopMobileShareEnable=" + desktopMobileShareEnable +
                ", desktopGroupQRShareEnable=" + desktopGroupQRShareEnable +
                ", desktopGroupMobileShareEnable=" + desktopGroupMobileShareEnable +
                ", thirdPartyPowerOneBindEnable=" + thirdPartyPowerOneBindEnable +
                ", thirdPartyQRShareEnable=" + thirdPartyQRShareEnable +
                ", thirdPartyMobileShareEnable=" + thirdPartyMobileShareEnable +
                ", desktopFileQRShareEnable=" + desktopFileQRShareEnable +
                ", desktopFileMobileShareEnable=" + desktopFileMobileShareEnable +
                ", desktopPlayQRShareEnable=" + desktopPlayQRShareEnable +
                ", desktopPlayMobileShareEnable=" + desktopPlayMobileShareEnable +
                ", sshQRShareEnable=" + sshQRShareEnable +
                ", sshMobileShareEnable=" + sshMobileShareEnable +
                ", vncQRShareEnable=" + vncQRShareEnable +
                ", vncMobileShareEnable=" + vncMobileShareEnable +
                ", meetingAuthority=" + meetingAuthority +
                ", groupChatAuthority=" + groupChatAuthority +
                ", fileAuthority=" + fileAuthority +
                ", templateId=" + templateId +
                ", skinVersion='" + skinVersion + '\'' +
                ", nicknames=" + nicknames +
                ", companyNoticeAddEnable=" + companyNoticeAddEnable +
                ", relationBookEnable=" + relationBookEnable +
                ", enterprise=" + enterprise +
                ", userHeadShape=" + userHeadShape +
                ", imRobotName='" + imRobotName + '\'' +
                ", imRobotAvatar='" + imRobotAvatar + '\'' +
                ", groupId=" + groupId +
                ", audioVideoCallingEnable=" + audioVideoCallingEnable +
                ", mixChatEnable=" + mixChatEnable +
                ", function0625=" + function0625 +
                ", walletEnable=" + walletEnable +
                ", watermarkCommonFileDisplay=" + watermarkCommonFileDisplay +
                ", watermarkOfficeFileDisplay=" + watermarkOfficeFileDisplay +
                ", watermarkCommonFileColor='" + watermarkCommonFileColor + '\'' +
                ", watermarkOfficeFileColor='" + watermarkOfficeFileColor + '\'' +
                ", watermarkCommonFiletype=" + watermarkCommonFiletype +
                ", watermarkOfficeFiletype=" + watermarkOfficeFiletype +
                ", watermarkCommonFileMobile=" + watermarkCommonFileMobile +
                ", watermarkOfficeFileMobile=" + watermarkOfficeFileMobile +
                ", watermarkCommonFileContent='" + watermarkCommonFileContent + '\'' +
                ", watermarkOfficeFileContent='" + watermarkOfficeFileContent + '\'' +
                ", userBlacklistEnable=" + userBlacklistEnable +
                ", salableVersionEnable=" + salableVersionEnable +
                ", publicVersionEnable=" + publicVersionEnable +
                ", isPublicVersionAndHaveNoCompany=" + isPublicVersionAndHaveNoCompany +
                ", isAllowEnterGroupWhileQuit=" + isAllowEnterGroupWhileQuit +
                ", isAllowGroupManagerWithdraw=" + isAllowGroupManagerWithdraw +
                ", isPublicVersionAdmin=" + isPublicVersionAdmin +
                ", publicVersionBranchId=" + publicVersionBranchId +
                ", publicVersionBranchName='" + publicVersionBranchName + '\'' +
                ", authenticationModel=" + authenticationModel +
                ", contractPass=" + contractPass +
                ", signName='" + signName + '\'' +
                ", currentServerVersion='" + currentServerVersion + '\'' +
                ", officeFileReadEnable=" + officeFileReadEnable +
                ", adminList='" + adminList + '\'' +
                ", maxAcrossFileSendSize=" + maxAcrossFileSendSize +
                ", enableGroupGrade=" + enableGroupGrade +
                '}';
    }
}
