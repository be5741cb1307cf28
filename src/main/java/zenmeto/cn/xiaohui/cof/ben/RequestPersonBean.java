/*
 * Holds one recipient of a message, with a name, image url, userIds string and accessible flag.
 * Its setters return this, so calls can be chained. Two recipients are equal when both userIds and
 * accessible match.
 */
package zenmeto.cn.xiaohui.cof.ben;

import java.util.Objects;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * 接收实体
 */
public class RequestPersonBean extends BaseBen {

    private String userName;
    private String imageUrl;
    private String userIds;
    private int    accessible;

    public String getUserName() {
        return userName;
    }

    public RequestPersonBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public RequestPersonBean setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getUserIds() {
        return userIds;
    }

    public RequestPersonBean setUserIds(String userIds) {
        this.userIds = userIds;
        return this;
    }

    public int getAccessible() {
        return accessible;
    }

    public RequestPersonBean setAccessible(int accessible) {
        this.accessible = accessible;
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes only userIds. Equal beans always share a userIds value, so they still hash alike.
        // Beans with the same userIds but different accessible values fall in the same bucket
        // without being equal, so a HashSet keeps both.
        return Objects.hash(userIds);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or foreign argument fails the instanceof check and returns false.
        if(obj instanceof RequestPersonBean){
            RequestPersonBean bean = ((RequestPersonBean) obj);
            // The int values are boxed for Objects.equals and compared by value. Recipients with
            // userIds "7" and accessible 1 and 0 are therefore not equal.
            return Objects.equals(userIds, bean.getUserIds()) && Objects.equals(accessible, bean.getAccessible());
        }else{
            return false;
        }
    }
}
