/*
 * Process-wide entry point for the mail module. Its static methods keep the server URL and the
 * logged-in user in the CacheDoubleUtils cache under fixed keys, so the values are shared with
 * every screen that reads them. They also open the mail screen and look up a theme color through
 * an ARouter user service. A lazily created singleton instance holds only an in-memory mailbox
 * list.
 */
package zenmeto.cn.powerbabe.mail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.lang.reflect.Method;
import java.util.List;

import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.UserInfo;
import zenmeto.cn.powerbabe.mail.ui.activity.MyMailActivity;

public class MailApp {
    private static final UserInfo M_DEBUG_USER_INFO = new UserInfo("1", "1");

    private static MailApp INSTANCE;

    /**
     * Lives only in memory on the singleton: null until set and again after clearMailBoxCacheList.
     */
    private List<MailBox> mailBoxCacheList;

    private MailApp() {
    }

    public static MailApp getInstance() {
        if (INSTANCE == null) {
            synchronized (MailApp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MailApp();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置邮件服务地址
     */
    public static void setServerUrl(String serverUrl) {
        CacheDoubleUtils.getInstance().put("server_url", serverUrl);
    }

    public static void startMyMail(Context context) {
        Intent intent = new Intent(context, MyMailActivity.class);
        context.startActivity(intent);
    }

    public static void updateUserInfo(String chatServerId, String imUserName) {
        UserInfo userInfo = new UserInfo();
        userInfo.setChatServerId(chatServerId);
        userInfo.setImUserName(imUserName);
        updateUserInfo(userInfo);
    }

    public static void updateUserInfo(UserInfo userInfo) {
        CacheDoubleUtils.getInstance().put("mail_user_info", userInfo);
    }

    public static boolean RealInit() {
        // When nothing is stored, the cache returns the empty UserInfo passed as default, so this
        // yields false rather than failing.
        UserInfo userInfo = (UserInfo) CacheDoubleUtils.getInstance().getSerializable("mail_user_info", new UserInfo());
        if (!TextUtils.isEmpty(userInfo.getChatServerId()) && !TextUtils.isEmpty(userInfo.getImUserName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites the entry with an empty UserInfo instead of removing it, so RealInit returns
     * false and the base screens treat the user as logged out.
     */
    public static void cleanUserInfo() {
        CacheDoubleUtils.getInstance().put("mail_user_info", new UserInfo());
    }

    public static UserInfo getUserInfo() {
        return (UserInfo) CacheDoubleUtils.getInstance().getSerializable("mail_user_info", new UserInfo());
    }

    public static String getServerUrl() {
        return CacheDoubleUtils.getInstance().getString("server_url", "http://mail.example/");
    }

    /**
     * Joins base and path with exactly one slash: base "host/" with "/inbox" drops one slash to
     * give "host/inbox", and base "host" with "inbox" adds one, also giving "host/inbox". An empty
     * path on a base with no trailing slash gives "host/", and path must not be null.
     */
    public static String getServerUrl(String path) {
        String base = CacheDoubleUtils.getInstance().getString("server_url", "http://mail.example/");
        if (base.endsWith("/")) {
            if (path.startsWith("/")) {
                return base.substring(0, base.length() - 1) + path;
            } else {
                return base + path;
            }
        } else {
            if (path.startsWith("/")) {
                return base + path;
            } else {
                return base + "/" + path;
            }
        }
    }

    /**
     * 通过反射调用用户服务的 getAppThemeColor 获取主题色, 失败时返回默认色
     */
    public static int getAppThemeColor() {
        {
            try {
                // The service is looked up again on every call, and a null result throws here and
                // falls through to the default color.
                Object navigation = ARouter.getInstance().build("/service/user").navigation();
                Class<?> aClass = navigation.getClass();
                Method declaredMethod = null;
                for (Method declaredMethod1 : aClass.getDeclaredMethods()) {
                    // Picks the first declared method with this name regardless of parameters; it
                    // is invoked with no arguments and must return a String, or the cast throws.
                    if ("getAppThemeColor".equals(declaredMethod1.getName())) {
                        declaredMethod = declaredMethod1;
                        break;
                    }
                }
                if (declaredMethod != null) {
                    declaredMethod.setAccessible(true);
                    String color = (String) declaredMethod.invoke(navigation);
                    return CommonUtils.parseColor(color);
                }
            } catch (Exception e) {
                // Any failure, including a missing service, a wrong return type or an unparsable
                // color, ends in the fixed fallback below.
                e.printStackTrace();
            }

        }
        return 0xff5c7aff;
    }

    public void setMailBoxCacheList(List<MailBox> mailBoxCacheList) {
        this.mailBoxCacheList = mailBoxCacheList;
    }

    public List<MailBox> getMailBoxCacheList() {
        return mailBoxCacheList;
    }

    public void clearMailBoxCacheList() {
        this.mailBoxCacheList = null;
    }
}
