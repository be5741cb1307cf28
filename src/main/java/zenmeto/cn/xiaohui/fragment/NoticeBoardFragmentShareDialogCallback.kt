/*
 * Handles a pick in the notice share dialog for one MainMessageBean. It first builds a share link
 * from the image base URL, the notice id and the current xiaohui value, with the notice content as
 * both title and description. Type 0 forwards to an in-app conversation list. Types 2 and 3 share
 * to WeChat on a worker thread, passing 0 or 1 as the first shareWeixin argument. Type 7 drafts an
 * email from the user's default mailbox, and any other type does nothing.
 */
package zenmeto.cn.xiaohui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack

import java.io.Serializable

import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.model.entity.MailBox
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils

internal class NoticeBoardFragmentShareDialogCallback(private val fragment: NoticeBoardFragment, private val bean: MainMessageBean) : OnClickByTypeCallBack {

    override fun onClick(type: Int) {
        val shareDataBean = ZenmeToCommonShareDialog.ShareDataBean()
        // Example: id 42 yields BASE_URL_IMAGE + "#/m/wxshare?id=42&xiaohui=" followed by the
        // current xiaohui value.
        val url = HttpConstants.BASE_URL_IMAGE + "#/m/wxshare?id=" + bean.id + "&xiaohui=" + XiaohuiUtil.getMInstance().xiaohui.xiaohui
        shareDataBean.url = url
        shareDataBean.title = bean.content
        shareDataBean.desc = bean.content

        when (type) {
            0 -> {
                // The trailing 291 is passed to startFromWeb unchanged, and the empty strings fill
                // its other text slots.
                ShareConversationListActivity.startFromWeb(fragment.activity as Activity?,
                        shareDataBean.title, "",
                        shareDataBean.url,
                        "", 291)
            }
            2 -> {

                // Without WeChat the user sees a toast and nothing is shared.
                if (!AbstractCommonWebActivity.isWeChatIsAvailable(fragment.context)) {
                    val string = fragment.getString(R.string.wechat_notinstall)
                    fragment.showToastMsg(string)
                } else {
                    // shareWeixin runs off the main thread, and the lambda reads the bean's fields
                    // only when it executes.
                    HandlerThreadUtils.runOnGlobalWorkThread {
                        val content = bean.content
                        val imgUrl = shareDataBean.imgUrl
                        val url = shareDataBean.url
                        fragment.shareWeixin(0, content, imgUrl, url)
                    }
                }
            }
            // This is the same as type 2, except that shareWeixin receives 1 instead of 0.
            3 -> {

                if (!AbstractCommonWebActivity.isWeChatIsAvailable(fragment.context)) {
                    val string = fragment.getString(R.string.wechat_notinstall)
                    fragment.showToastMsg(string)
                } else {
                    HandlerThreadUtils.runOnGlobalWorkThread {
                        val content = bean.content
                        val imgUrl = shareDataBean.imgUrl
                        val url = shareDataBean.url
                        fragment.shareWeixin(1, content, imgUrl, url)
                    }
                }
            }
            7 -> {

                val powerComponent = ArtUtils.obtainAppComponentFromContext(fragment.context)
                val mailPresenter = MailPresenter(powerComponent)
                // The lookup is keyed by the current chat server id and IM user, and its result
                // arrives in setData.
                mailPresenter.checkUserDefaultEmail(
                        ChatServerService.getInstance().getCurrentChatServer().getChatServerId(),
                        UserService.getInstance().getCurrentUser().getImUser(),
                        object : IMailCheck {
                            override fun setData(defaultMail: Mail?) {
                                // With no default mailbox the user is routed to mail setup with
                                // showType 1 instead of a draft.
                                if (defaultMail == null) {
                                    ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation()
                                } else {
                                    val builder = StringBuilder()
                                    // Content is HTML-escaped so that characters such as < or &
                                    // survive the later Html.fromHtml call as text, and null
                                    // content becomes empty. Each <br> becomes a line break in the
                                    // plain body.
                                    builder.append(TextUtils.htmlEncode(bean.content ?: "")).append("<br>")
                                    // File types 1 to 3 carry a list of relative paths, and each
                                    // one is prefixed with the image base URL on its own line.
                                    // Types 4 and 5 add the single spaceUrl, and other types add
                                    // only the content.
                                    if (bean.fileType == 1 || bean.fileType == 2 || bean.fileType == 3) {
                                        val filePath = bean.filePath
                                        for (path in filePath) {
                                            builder.append(HttpConstants.BASE_URL_IMAGE).append(path).append("<br>")
                                        }
                                    } else if (bean.fileType == 5 || bean.fileType == 4) {
                                        builder.append(bean.spaceUrl).append("<br>")
                                    }

                                    val intent = Intent(fragment.context, WriteMailActivity::class.java)
                                    val mailBox = MailBox()
                                    // The draft is bound to the default mailbox by its id and
                                    // sender address.
                                    mailBox.confId = defaultMail.id
                                    mailBox.sendFrom = defaultMail.mailAccount
                                    // The fromHtml overload that takes flags exists only from API
                                    // 24, so older devices use the one-argument form; either way
                                    // the HTML is flattened to plain text.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mailBox.contentText = Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY, null, null).toString()
                                    } else {
                                        mailBox.contentText = Html.fromHtml(builder.toString()).toString()
                                    }

                                    // The draft travels as a Serializable under the key data.
                                    intent.putExtra("data", mailBox as Serializable?)
                                    fragment.startActivity(intent)
                                }
                            }
                        })
            }
            else -> {
            }
        }
    }
}
