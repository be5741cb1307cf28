package zenmeto.cn.xiaohui.cof.ben;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

import zenmeto.cn.xiaohui.R;

/**
 * The current user as the notice board sees them: who (xiaohui), their company, token and name,
 * whether they may publish, the notice board's base URL and the skin's title bar colour.
 */
public class XiaoHuiBean implements Serializable {

    private String xiaohui;
    private String avatar_url;
    private String company_id;
    private String company_name;
    private String token;
    private String nick_name;
    private boolean notice_enable;
    private String base_url;
    private int titleBarColor;
    private String creatorId;

    public String getXiaohui() {
        return xiaohui;
    }

    public void setXiaohui(String xiaohui) {
        this.xiaohui = xiaohui;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public boolean isNotice_enable() {
        return notice_enable;
    }

    public void setNotice_enable(boolean notice_enable) {
        this.notice_enable = notice_enable;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    /**
     * The skin's title bar colour as XiaohuiUtil set it; the app's primary colour while none is set.
     */
    public int getTitleBarColor(Context context) {
        return titleBarColor != 0 ? titleBarColor : ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public void setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
