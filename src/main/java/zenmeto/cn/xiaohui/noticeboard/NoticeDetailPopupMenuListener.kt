/*
 * Handles the choices made in a notice's detail popup menu and builds a share dialog for that
 * notice. Collect, uncollect, delete and reply are passed to the hosting activity and its
 * presenter. The listener keeps the activity, the notice bean and an anchor view given at
 * construction, and every action works on that stored bean rather than the one passed into the
 * callbacks. Share choices build a link from the notice id and the activity's current IM user.
 * They then open a conversation picker, hand off to WeChat on a worker thread, or look up the
 * user's default mailbox before opening a compose screen with the notice text and attachment
 * links.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View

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
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils

/**
 * Create one per shown menu with the bean the menu belongs to; collect and uncollect dereference
 * activity.mPresenter with !!, so it must be set by the time those items are chosen.
 */
class NoticeDetailPopupMenuListener(private val activity: NoticeDetailActivityRevision, private val bean: MainMessageBean, private val view: View) : IOnItemClick<MainMessageBean> {

    override fun onItemClick(position: Int, type: Int, mainMessageBean: MainMessageBean) {
        // Types not listed here, and the position argument, are ignored, so a choice of 3, 4 or 5
        // does nothing.
        when (type) {
            0 -> activity.mPresenter!!.collectMessage(bean.id, 0)
            1 -> activity.mPresenter!!.unCollectMessage(bean.id, 0)
            2 -> activity.showDeleteDialog(bean.id)
            6 -> showShareDialog()
            // The reply input opens with a null first argument and the anchor view held from
            // construction, not any view from the click.
            7 -> activity.showInputDialog(null, view)
        }
    }

    /**
     * Left empty, so view-based clicks and comment clicks sent to this listener have no effect.
     */
    override fun onItemClickWithView(position: Int, type: Int, view: View, mainMessageBean: MainMessageBean) {
    }

    override fun onCommentItemClick(view: View, type: Int, position: Int, mainMessageBean: MainMessageBean, messageCommentBean: NoticeMessageBean) {

    }


    private fun showShareDialog() {
        val dataBean = ZenmeToCommonShareDialog.ShareDataBean()
        // share targets: conversation, WeChat, Moments, e-mail
        dataBean.orders = arrayOf(0, 2, 3, 7)
        // Any exception while building or showing the dialog is caught and dropped, leaving no
        // dialog and no message.
        try {
            // The dialog is assigned to the activity before show, so the !! at the show call reads
            // a value set just above.
            activity.shareDialog = ZenmeToCommonShareDialog.Builder()
                    .addEmptyShareType(dataBean)
                    .setItemClickListener(object : OnClickByTypeCallBack {
                        override fun onClick(clickType: Int) {
                            // A fresh share bean is built on every click, so the link uses bean.id
                            // and activity.currentImUser as they are when the item is tapped.
                            val shareDataBean = ZenmeToCommonShareDialog.ShareDataBean()
                            // For id 42 and IM user "u1" this gives BASE_URL_IMAGE +
                            // "#/m/wxshare?id=42&xiaohui=u1"; neither value is URL-encoded.
                            shareDataBean.url = HttpConstants.BASE_URL_IMAGE + "#/m/wxshare?id=" + bean.id + "&xiaohui=" + activity.currentImUser
                            shareDataBean.title = bean.content
                            shareDataBean.desc = bean.content
                            when (clickType) {
                                0 -> {
                                    // Only the title and link are passed to the conversation
                                    // picker; the other text fields go in as empty strings.
                                    ShareConversationListActivity.startFromWeb(
                                            activity,
                                            shareDataBean.title,
                                            "",
                                            shareDataBean.url,
                                            "",
                                            291)
                                }
                                7 -> {
                                    // A new presenter is made on each e-mail click, and its answer
                                    // comes back through setData on the callback below.
                                    val mailPresenter = MailPresenter(ArtUtils.obtainAppComponentFromContext(activity))
                                    mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().currentChatServer.chatServerId,
                                            UserService.getInstance().currentUser.imUser,
                                            object : IMailCheck {
                                                override fun setData(defaultMail: Mail?) {
                                                    // With no default mailbox, the user is routed to the
                                                    // mail preparation screen instead of a compose
                                                    // screen.
                                                    if (defaultMail == null) {
                                                        ARouter.getInstance()
                                                                .build("/mail/prepare/send")
                                                                .withInt("showType", 1)
                                                                .navigation()
                                                    } else {
                                                        val content = StringBuilder()
                                                        content.append(TextUtils.htmlEncode(bean.content ?: "")).append("<br>")
                                                        // File types 1 to 3 append every entry of filePath
                                                        // as a full URL, 4 and 5 append the single spaceUrl,
                                                        // and any other type sends the text alone.
                                                        if (bean.fileType == 1 || bean.fileType == 2 || bean.fileType == 3) {
                                                            for (url in bean.filePath) {
                                                                content.append(HttpConstants.BASE_URL_IMAGE).append(url).append("<br>")
                                                            }
                                                        } else if (bean.fileType == 5 || bean.fileType == 4) {
                                                            content.append(bean.spaceUrl).append("<br>")
                                                        }
                                                        val intent = Intent(activity, WriteMailActivity::class.java)
                                                        val mail = MailBox()
                                                        // The draft is tied to the default mailbox through
                                                        // its id and uses its account as the sender address.
                                                        mail.confId = defaultMail.id
                                                        mail.sendFrom = defaultMail.mailAccount
                                                        // Html.fromHtml turns each <br> into a line break
                                                        // and returns plain text; bean.content is escaped
                                                        // first, so its own markup stays text. Content "Hi"
                                                        // with fileType 1 and one path "a.png" gives
                                                        // "Hi<br>" + BASE_URL_IMAGE + "a.png<br>", which
                                                        // becomes "Hi", a newline, the full image URL and a
                                                        // newline.
                                                        mail.contentText = Html.fromHtml(content.toString()).toString()
                                                        // The cast selects the Serializable overload of
                                                        // putExtra, and the MailBox travels under the key
                                                        // "data".
                                                        intent.putExtra("data", mail as Serializable)
                                                        activity.startActivity(intent)
                                                    }
                                                }
                                            })
                                }
                                // WeChat choices 2 and 3 differ only in the first argument given
                                // to shareWeChat (0 or 1); both first check that WeChat is
                                // installed.
                                2 -> if (AbstractCommonWebActivity.isWeChatIsAvailable(activity)) {
                                    // The share runs on the global work thread, not on the thread
                                    // that delivered the click.
                                    HandlerThreadUtils.runOnGlobalWorkThread({ activity.shareWeChat(0, bean.content, "", shareDataBean.imgUrl, shareDataBean.url) })
                                } else {
                                    ToastUtil.getInstance().showToast(activity.getString(R.string.wechat_notinstall))
                                }
                                3 -> if (AbstractCommonWebActivity.isWeChatIsAvailable(activity)) {
                                    HandlerThreadUtils.runOnGlobalWorkThread({ activity.shareWeChat(1, bean.content, "", shareDataBean.imgUrl, shareDataBean.url) })
                                } else {
                                    ToastUtil.getInstance().showToast(activity.getString(R.string.wechat_notinstall))
                                }
                            }
                        }
                    })
                    .build()
            // The dialog is shown through the activity's support fragment manager with an empty
            // tag.
            activity.shareDialog!!.show(activity.supportFragmentManager, "")
        } catch (e: Exception) {
        }

    }
}
