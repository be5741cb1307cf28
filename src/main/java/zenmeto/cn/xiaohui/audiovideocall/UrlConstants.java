/*
 * Holds the person-add path, the same path that AudioVideoCallService appends to the calling API
 * base.
 */
package zenmeto.cn.xiaohui.audiovideocall;

public class UrlConstants {
    public static final String LOGIN_URL = "/meeting/subject/person/add";
}
