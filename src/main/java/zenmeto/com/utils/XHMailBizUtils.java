/*
 * Static entry points from the host app into the mail module. initParam and setUrl configure
 * MailApp's server address and user, realInit reports whether mail can be used, and the start
 * methods open mail screens. shareEmail checks realInit, then asks MailPresenter for the user's
 * default mailbox. It either sends the user to mailbox setup or opens a compose screen holding the
 * shared text.
 */
package zenmeto.com.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;

public class XHMailBizUtils {


    /**
     * 邮件的基础路径
     *
     * @param baseUrl
     */
    public static void setUrl(String baseUrl) {
        // Null and empty addresses are both stored as an empty string.
        MailApp.setServerUrl(TextUtils.isEmpty(baseUrl) ? "" : baseUrl);
    }

    public static void initParam(String mailApi, long chatServerId, String imUserId) {
        // A null or empty mailApi clears the user info and leaves the server address as it was.
        if (TextUtils.isEmpty(mailApi)) {
            //清除用户相关参数
            MailApp.cleanUserInfo();
        } else {
            // The address is set before the user info is updated; chatServerId goes in as text, so
            // 42 becomes "42".
            setUrl(mailApi);
            //更新用户信息
            MailApp.updateUserInfo(chatServerId + "", imUserId);
        }
    }

    public static boolean realInit() {
        return MailApp.RealInit();
    }

    public static void startMainMail(Context context) {
        MailApp.startMyMail(context);
    }

    public static void startEmailListActivity(Context context,String emailId,String mailAccount) {

        Intent i = new Intent(context, MailListActivity.class);
        i.putExtra("mailId",emailId);
        i.putExtra("mailAccount",mailAccount);
        context.startActivity(i);
    }

    public static void shareEmail(Context context, Long chatServerId, String imUserName, String shareContent) {

        if (realInit()) {
            MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(context));
            mailPresenter.checkUserDefaultEmail(chatServerId, imUserName, mail -> {
                // The presenter answers through this callback; a null mail means the user has no
                // default mailbox yet.
                if (mail == null) {
                    //跳转到设置邮箱
                    ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation();
                } else {
                    //跳转到写信页面
                    Intent intent = new Intent(context, WriteMailActivity.class);
                    MailBox mailBox = new MailBox();
                    mailBox.confId = mail.id;
                    mailBox.sendFrom = mail.mailAccount;
                    // The shared content is HTML reduced to plain text, so "<b>Hi</b>" becomes
                    // "Hi".
                    mailBox.contentText = Html.fromHtml(shareContent).toString();
                    intent.putExtra("data", mailBox);
                    context.startActivity(intent);
                }
            });

        } else {
            // Shown when realInit reports no mail service; it uses the application context, not
            // the one passed in.
            ArtUtils.makeText(Cxt.getApplication(), "该域名下没有部署邮箱服务，请联系管理员");
        }

    }
}
