/*
 * Holds permission-name string constants, two scoped under this app's package prefix, so code can
 * reference them instead of literals.
 */
package zenmeto.cn.xiaohui;

public final class Manifest {
  
  public static final class permission {
    public static final String INTERACT_ACROSS_USERS_FULL =
        "android.permission.INTERACT_ACROSS_USERS_FULL";

    public static final String JPUSH_MESSAGE = "zenmeto.cn.xiaohui.rc.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "zenmeto.cn.xiaohui.rc.permission.MIPUSH_RECEIVE";
  }
}
