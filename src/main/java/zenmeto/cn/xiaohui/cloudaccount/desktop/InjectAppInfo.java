/*
 * Holds one app entry as mapped by Gson: icon_url and outer_id fill imgPath and appName, while
 * has_binded and im_username map by field name. It is Serializable, and its display hooks return 0
 * or null instead of text.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public class InjectAppInfo extends AbstractCloudAccount implements Serializable {
    @SerializedName("icon_url")
    public String imgPath;
    @SerializedName("outer_id")
    public String appName;
    public boolean has_binded;
    public String im_username;

    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getDisplayDesc() {
        return null;
    }

    @Override
    public String toString() {
        // Prints the four fields.
        return "InjectAppInfo{" +
                "imgPath='" + imgPath + '\'' +
                ", appName='" + appName + '\'' +
                ", has_binded=" + has_binded +
                ", im_username='" + im_username + '\'' +
                '}';
    }
}
