/*
 * A serializable value that pairs a permission string with a code. Equality, hashing and toString
 * all use both fields, so two beans match only when both strings match, with null counting as
 * equal to null.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import java.io.Serializable;
import java.util.Objects;

public class PermissionBean implements Serializable {

    private String permisson;


    public String getPermisson() {
        return permisson;
    }

    public void setPermisson(String permisson) {
        this.permisson = permisson;
    }

    private String perCode;

    public String getPerCode() {
        return perCode;
    }

    public void setPerCode(String perCode) {
        this.perCode = perCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a
        // PermissionBean.
        if (o == null || getClass() != o.getClass()) return false;
        PermissionBean that = (PermissionBean) o;
        return Objects.equals(permisson, that.permisson) &&
                Objects.equals(perCode, that.perCode);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals. Changing either field after the bean is stored in a
        // hash-based collection breaks later lookups.
        return Objects.hash(permisson, perCode);
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "permisson='" + permisson + '\'' +
                ", perCode='" + perCode + '\'' +
                '}';
    }
}
