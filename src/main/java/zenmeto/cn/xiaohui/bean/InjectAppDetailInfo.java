/*
 * Mutable detail record: an int id, a binding flag, three strings, two dates, and a nested
 * DeskTopInfo. Each field is public and also has a plain getter and setter with no checks. The
 * numeric and boolean fields default to 0 and false, the others to null.
 */
package zenmeto.cn.xiaohui.bean;

public class InjectAppDetailInfo {
    public int id;
    public boolean has_binded;
    public String im_username;
    public String outer_id;
    public String icon_url;
    /**
     * Boxed Long, so an absent date stays null; unboxing it, as in long d = getBuy_date(), throws
     * NullPointerException when it is null.
     */
    public Long buy_date;
    public Long expire_date;
    /**
     * toString embeds this through string concatenation, which prints null when it is unset.
     */
    public DeskTopInfo desktop;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHas_binded() {
        return has_binded;
    }

    public void setHas_binded(boolean has_binded) {
        this.has_binded = has_binded;
    }

    public String getIm_username() {
        return im_username;
    }

    public void setIm_username(String im_username) {
        this.im_username = im_username;
    }

    public String getOuter_id() {
        return outer_id;
    }

    public void setOuter_id(String outer_id) {
        this.outer_id = outer_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public Long getBuy_date() {
        return buy_date;
    }

    public void setBuy_date(Long buy_date) {
        this.buy_date = buy_date;
    }

    public Long getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(Long expire_date) {
        this.expire_date = expire_date;
    }

    public DeskTopInfo getDesktop() {
        return desktop;
    }

    public void setDesktop(DeskTopInfo desktop) {
        this.desktop = desktop;
    }


    @Override
    public String toString() {
        return "InjectAppDetailInfo{" +
                "id=" + id +
                ", has_binded=" + has_binded +
                ", im_username='" + im_username + '\'' +
                ", outer_id='" + outer_id + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", buy_date=" + buy_date +
                ", expire_date=" + expire_date +
                ", desktop=" + desktop +
                '}';
    }
}
