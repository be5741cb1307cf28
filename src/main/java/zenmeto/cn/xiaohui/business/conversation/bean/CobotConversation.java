/*
 * Opens the Cobot web chat in the in-app webview instead of a native chat screen. The page URL is
 * built from the current chat server's Cobot base URL plus a hash route. The company, chat server
 * id, language and current user are added as query parameters, and the result is passed to the
 * /h5/webview route with a fixed title.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;

public class CobotConversation extends Conversation {

    @Override
    public void startChatActivity(Context context) {
        String httpUrl = ChatServerService.getInstance().getCurrentChatServer().getCobotUrl();
        String poundEncodeStr = Uri.encode("#");
        String poundStr = "#";

        String httpUrlWithPath = httpUrl + "/#/chatMobileWeb";
        // '#' is percent-encoded first so Uri.parse keeps the route in the path. Left as '#', the
        // route would parse as a fragment, and the query parameters would land before it instead
        // of after it.
        httpUrlWithPath = httpUrlWithPath.replace(poundStr, poundEncodeStr);
        Uri cobotUri = Uri.parse(httpUrlWithPath);
        Uri cobotUriPlus = cobotUri.buildUpon()
                .appendQueryParameter("domain", ChatServerService.getInstance().getCompanyName())
                .appendQueryParameter("chatserverId", String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()))
                .appendQueryParameter("language", "zh")
                .appendQueryParameter("imusername", UserService.getInstance().getCurrentUser().getImUser())
                .appendQueryParameter("userName", UserService.getInstance().getCurrentUser().getTrueName())
                .appendQueryParameter("disable_more", "true")
                .build();
        // Turns the encoded "%23" before the query back into '#' so the web page sees its hash route again.
        String cobotUriStr = cobotUriPlus.toString();
        int queryStart = cobotUriStr.indexOf('?');
        String url = cobotUriStr.substring(0, queryStart).replace(poundEncodeStr, poundStr) + cobotUriStr.substring(queryStart);
        ARouter.getInstance().build("/h5/webview")
                .withString("url", url)
                .withString("title", "Cobot")
                .withBoolean("settitleonce", true)
                .withBoolean("hadSetTitle", true)
                .withBoolean("disableMore", true)
                .navigation();
    }
}
