package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class IMContact  implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * ID_
     */
    @Id
    @Property(nameInDb = "ID_")
    private Long id;
    private String myUserAtDomain; //我自己的(user@domain+IMName)
    private String friendId; //user@domain user@domain+IMName
    private String nickName;
    private String name;
    private String avatar;

    private String imUnameAtDomain;
    private String jgImUname;// 新增接口返回字段
    private String mobile;
    private String email;
    private String wechat;
    private String userGrade;
    private int status;
    private String remark;

    private boolean appNew;  //是否是新用户
    private String appVersion; //最新的APP 的版本
    private boolean removed;


    /**
     * 聚合群id
     */
    private Long imRoomId;

    /**
     * 聚合群名称
     */
    private String imRoomName;
    /**
     * 我在聚合群中的名称
     */
    private String imUserName;
    /**
     * 标记联系人管理中用户的单位
     */
    private String position;

    private String nicknamePy;

    @Generated(hash = 1527587751)
    public IMContact(Long id, String myUserAtDomain, String friendId, String nickName, String name, String avatar,
            String imUnameAtDomain, String jgImUname, String mobile, String email, String wechat, String userGrade,
            int status, String remark, boolean appNew, String appVersion, boolean removed, Long imRoomId,
            String imRoomName, String imUserName, String position, String nicknamePy) {
        this.id = id;
        this.myUserAtDomain = myUserAtDomain;
        this.friendId = friendId;
        this.nickName = nickName;
        this.name = name;
        this.avatar = avatar;
        this.imUnameAtDomain = imUnameAtDomain;
        this.jgImUname = jgImUname;
        this.mobile = mobile;
        this.email = email;
        this.wechat = wechat;
        this.userGrade = userGrade;
        this.status = status;
        this.remark = remark;
        this.appNew = appNew;
        this.appVersion = appVersion;
        this.removed = removed;
        this.imRoomId = imRoomId;
        this.imRoomName = imRoomName;
        this.imUserName = imUserName;
        this.position = position;
        this.nicknamePy = nicknamePy;
    }

    @Generated(hash = 141934873)
    public IMContact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyUserAtDomain() {
        return this.myUserAtDomain;
    }

    public void setMyUserAtDomain(String myUserAtDomain) {
        this.myUserAtDomain = myUserAtDomain;
    }

    public String getFriendId() {
        return this.friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }




    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImUnameAtDomain() {
        return this.imUnameAtDomain;
    }

    public void setImUnameAtDomain(String imUnameAtDomain) {
        this.imUnameAtDomain = imUnameAtDomain;
    }
    public String getXmppDomain(String defalutDomain){
        String imUname=getImUnameAtDomain();
        if (imUname==null||!imUname.contains("@"))
            return defalutDomain;
        int index=imUname.indexOf("@");
        return imUname.substring(index);

    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }



    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public String getWechat() {
        return this.wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getUserGrade() {
        return this.userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getAppNew() {
        return this.appNew;
    }

    public void setAppNew(boolean appNew) {
        this.appNew = appNew;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean getRemoved() {
        return this.removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getImRoomName() {
        return this.imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    public String getImUserName() {
        return this.imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public Long getImRoomId() {
        return this.imRoomId;
    }

    public void setImRoomId(Long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNicknamePy() {
        return this.nicknamePy;
    }

    public void setNicknamePy(String nicknamePy) {
        this.nicknamePy = nicknamePy;
    }

    public String getJgImUname() {
        return this.jgImUname;
    }

    public void setJgImUname(String jgImUname) {
        this.jgImUname = jgImUname;
    }

    @Override
    public String toString() {
        return "IMContact{" +
                "id=" + id +
                ", myUserAtDomain='" + myUserAtDomain + '\'' +
                ", friendId='" + friendId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", imUnameAtDomain='" + imUnameAtDomain + '\'' +
                ", jgImUname='" + jgImUname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", wechat='" + wechat + '\'' +
                ", userGrade='" + userGrade + '\'' +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                ", appNew=" + appNew +
                ", appVersion='" + appVersion + '\'' +
                ", removed=" + removed +
                ", imRoomId=" + imRoomId +
                ", imRoomName='" + imRoomName + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", position='" + position + '\'' +
                ", nicknamePy='" + nicknamePy + '\'' +
                '}';
    }




}
