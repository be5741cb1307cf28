/*
 * Keeps one shared XiaoHuiBean and fills it on demand from the current user, the current chat
 * server and the skin. Tapped links are routed either to the web view or to RouteProxy.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.route.RouteProxy;

public class XiaohuiUtil {

  private static XiaohuiUtil mInstance = null;
  /**
   * Every getXiaohui call reuses this bean, so callers holding it see later refreshes.
   */
  private XiaoHuiBean xiaohui = new XiaoHuiBean();

  private XiaohuiUtil() {
  }

  public static XiaohuiUtil getMInstance() {
    synchronized (XiaohuiUtil.class) {
      if (mInstance == null) {
        mInstance = new XiaohuiUtil();
      }
      return mInstance;
    }
  }

  public XiaoHuiBean getXiaohui() {
    // The current user and the chat server are both dereferenced, so they must exist before this
    // is called.
    User user = UserService.getInstance().getCurrentUser();
    ChatServerInfo chatServer = ChatServerService.getInstance().getCurrentChatServer();
    xiaohui.setXiaohui(user.getImUser());
    xiaohui.setAvatar_url(user.getAvatarURL());
    // The numeric server id is turned into a string, e.g. 42 becomes "42".
    xiaohui.setCompany_id(chatServer.getChatServerId() + "");
    xiaohui.setCompany_name(chatServer.getCompanyName());
    xiaohui.setToken(user.getToken());
    xiaohui.setNick_name(user.getTrueName());
    xiaohui.setNotice_enable(user.isCompanyNoticeAddEnable());
    xiaohui.setBase_url("https://workspace.example/");

    int titleBarColor;
    // An empty skin title bar colour falls back to colorPrimary; otherwise the skin's string is
    // parsed into a colour int.
    if (TextUtils.isEmpty(SkinService.getSkinEntity().getTitleBarColor())) {
      titleBarColor = ColorUtil.getInstance().getColor(R.color.colorPrimary);
    }else{
      titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
    }
    xiaohui.setTitleBarColor(titleBarColor);

    return xiaohui;
  }

  /**
   * Opens a tapped link: an http(s) address in the app's web view, any other (a xiaohui:// link)
   * through its route.
   */
  public void httpSchemeJump(Context context, String url) {
    if (url.startsWith("http://") || url.startsWith("https://")) {
      ARouter.getInstance().build("/h5/webview").withString("url", url).navigation(context);
    } else {
      RouteProxy.navigate(url, context);
    }
  }
}
