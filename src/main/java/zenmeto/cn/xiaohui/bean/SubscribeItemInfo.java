/*
 * A subscription entry that Gson decodes from snake_case keys; it is Serializable so it can be
 * passed whole.
 */
package zenmeto.cn.xiaohui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscribeItemInfo implements Serializable {
    public String id;
    public String name;
    public String content;
    @SerializedName("icon_path")
    public String iconPath; //订阅号图标
    @SerializedName("subscribe_link")
    public String subscribeLink; ///订阅号类型相关链接
    public String title; //订阅号标题
    @SerializedName("created_time")
    public Long createTime;


}
