/*
 * Shows a group's reference-link icon and opens its web page, with a notice shown the first time.
 * refLinkConfigInit hides the container for non-normal groups. Otherwise it asks the boss host for
 * the link config using the current token and chat server id. On a result with linkType 1 it shows
 * the container, loads the image and sets up a click handler. The click calls confirmDialog, which
 * reads a per-user "group_ref_link" flag: if the flag is unset it shows the tip dialog, whose
 * callback opens the web view; if it is set, the click opens the web view directly.
 */
package zenmeto.cn.xiaohui.im.groupchat.ref_link

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog
import java.net.URLDecoder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity
import org.json.JSONObject

class RefLinkManager {
    companion object {
        const val TAG = "RefLinkManager"

        @JvmStatic
        fun refLinkConfigInit(
            chatRoomEntity: ChatRoomEntity?,
            viewGroup: ViewGroup?,
            iconView: ImageView?,
            fragmentManager: FragmentManager
        ) {
            // A null entity does not count as a non-normal group, so the request still goes out;
            // only a known non-normal group hides the view and skips the network call.
            if (chatRoomEntity != null && !chatRoomEntity.isNormalGroup) {
                viewGroup?.visibility = View.GONE
                return
            }
            ChatServerRequest
                    .buildBossHost()
                    .url("/group/link/getByChatserverId")
                    .successOnMainThread(true)
                    .failOnMainThread(true)
                    .param("token", UserService.getInstance().currentUserToken)
                    .param("chatserverId", ChatServerService.getInstance().currentChatServerId)
                    .success { response ->
                        val resObj = JSONObject(response.body)
                        // With no "result" key, or a linkType other than 1, nothing is touched, so
                        // the container keeps whatever visibility it already had.
                        if (resObj.has("result")) {
                            // If "result" is not a JSON object, a null string goes to Gson and the
                            // bean can be null; the safe call on linkType then skips the branch.
                            val bean = GsonUtils.fromJson(resObj.optJSONObject("result")?.toString(), RefLinkConfigBean::class.java)
                            if (bean?.linkType == 1) {
                                viewGroup?.visibility = View.VISIBLE
                                if (iconView != null) {
                                    Glide.with(iconView).load(bean.image).into(iconView)
                                    iconView.clickWithTrigger {
                                        // The flag is read before showTipDialog saves it, so the
                                        // first click returns false and only the dialog's callback
                                        // navigates; every later click navigates here instead.
                                        val isShowBefore = confirmDialog(
                                                fragmentManager,
                                                iconView.context,
                                                bean.linkUrl
                                        )
                                        if (isShowBefore)
                                            ARouter
                                                    .getInstance()
                                                    .build("/h5/webview")
                                                    .withString("url", URLDecoder.decode(bean.linkUrl, "utf-8"))
                                                    .navigation(iconView.context)
                                    }
                                }
                            }
                        }
                    }
                    .fail {
                        // Failures are only logged, and the container keeps its current
                        // visibility.
                        LogUtils.e(TAG, "refLinkConfigInit-:$it")
                    }
                    .post()
        }

        /**
         * 確認提示dialog 是否展示過，展示過瀏覽器打開
         */
        @JvmStatic
        private fun confirmDialog(fragmentManager: FragmentManager, context: Context?, linkUrl: String?): Boolean {
            val currentIMName = UserService.getInstance().currentUser.imUser
            // The key space is scoped to the IM user name, so each account on the device sees the
            // notice once.
            val isShowBefore = KeyValueDao.getDao("user_control_$currentIMName").getBoolean("group_ref_link", false)
            if (!isShowBefore) {
                showTipDialog(fragmentManager, context, linkUrl)
            }
            return isShowBefore
        }

        @JvmStatic
        private fun showTipDialog(fragmentManager: FragmentManager, context: Context?, linkUrl: String?) {
            val dialog: CommonOkayDialog = CommonOkayDialog().apply {
                title = Cxt.getStr(R.string.group_ref_link_tip_title)
                val companyName = ChatServerService.getInstance().companyName
                val content = Cxt.getStr(R.string.group_ref_link_tip_content, companyName)
                // The red span covers the first occurrence of the company name in the formatted
                // text; for example, the name "Acme" found at index 10 gives a span from 10 to 14.
                val startIndex = content.indexOf(companyName)
                val lastIndex = startIndex + companyName.length
                val spanString = SpannableStringBuilder(content).apply {
                    setSpan(ForegroundColorSpan(Cxt.getColor(R.color.image_color_red)), startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                this.content = spanString
                positiveStr = Cxt.getStr(R.string.known)
                // The callback navigates with the context passed in from the icon view.
                clickCallBack = {
                    ARouter
                            .getInstance()
                            .build("/h5/webview")
                            .withString("url", URLDecoder.decode(linkUrl, "utf-8"))
                            .navigation(context)
                }
                val currentIMName = UserService.getInstance().currentUser.imUser
                // The flag is saved while the dialog is being built, before it is shown, so it
                // counts as seen whether or not the user taps the button.
                KeyValueDao.getDao("user_control_$currentIMName").save("group_ref_link", true)
            }
            dialog.show(fragmentManager, "RefLinkConfirmDialog")
        }
    }
}
