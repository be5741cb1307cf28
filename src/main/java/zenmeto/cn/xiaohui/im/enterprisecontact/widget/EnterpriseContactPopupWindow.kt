/*
 * Builds the extra-function popup for the enterprise contact screen by adding entries to the
 * parent's function list after the base view setup. Each entry pairs an icon and a string with a
 * click action that starts an activity. The group chat list and customer service list entries come
 * first. A combined-chat entry follows only when the current user's flags allow it.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.widget

import android.app.Activity
import android.content.Intent

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.customerservice.ServantListActivity
import zenmeto.cn.xiaohui.im.groupchat.discuss.MyAllForOneChatListActivity
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew
import zenmeto.cn.xiaohui.user.UserService

/**
 * 扩展功能PopWindow
 */
class EnterpriseContactPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    override fun initView(holder: GenericViewHolder?) {
        // The base setup runs first so the popup exists before entries are added. If mFunctionList
        // is null, each add is skipped.
        super.initView(holder)

        mFunctionList?.apply {
            add(ExtraFunction(
                R.drawable.icon_contact_group_chat_list,
                Cxt.getStr(R.string.user_im_group_chat_list)
            ){
                mActivity.startActivity(Intent(mActivity, GroupListActivityNew::class.java))

            })
        }
        mFunctionList?.apply {
            add(ExtraFunction(
                R.drawable.icon_contact_servant_list,
                Cxt.getStr(R.string.user_im_customer_service_list)
            ){
                mActivity.startActivity(Intent(mActivity, ServantListActivity::class.java))
            })
        }

        UserService.getInstance().run {
            val user = this.currentUser
            // The combined-chat entry is added only when the salable-version flag is off and mixed
            // chat is on for the current user.
            if(!user.isSalableVersionEnable && user.isMixChatEnable){
                mFunctionList?.apply {
                    add(ExtraFunction(
                        R.drawable.icon_contact_combine_chat_list,
                        Cxt.getStr(R.string.user_im_moretoone_info_title)
                    )   {
                        mActivity.startActivity(Intent(mActivity, MyAllForOneChatListActivity::class.java))
                    })
                }
            }
        }

        // Refreshes after every add so the popup shows all the entries built above.
        updateList()
    }
}
