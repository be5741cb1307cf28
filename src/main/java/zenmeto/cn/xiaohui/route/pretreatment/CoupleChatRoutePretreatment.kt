/*
 * Intercepts the show-user-info command and opens either the current user's own profile page or a
 * one-to-one chat with the named user. The target comes from the imUserName query parameter or,
 * failing that, from an asynchronous lookup by the phone parameter. Both paths meet in
 * navigateToPageByImUserName, which picks the public or enterprise branch from the logged-in
 * user's edition. The enterprise branch fetches the contact's details first, so a screen opens
 * only when that lookup succeeds.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.model.RawUserPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import com.blankj.utilcode.util.ToastUtils

//由于拦截用户信息
//里面的 /command/show_user_info
class CoupleChatRoutePretreatment : MyPretreatmentService {

    /**
     * TAG labels log lines; the two keys name query parameters read from the route URI.
     */
    companion object {
        const val TAG = "UserInfoPretreatment"
        const val KEY_OF_IM_USER_NAME = "imUserName"
        const val KEY_OF_PHONE_NUMBER = "phone"
    }

    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val ctx = context ?: XiaohuiApp.getApp()
        val path = postcard?.path ?: ""
        // This is a substring match on the path, so any path containing the command also matches.
        val isShowUserInfoCommand = path.contains("/command/show_user_info")
        val imUserName = postcard?.uri?.getQueryParameter(KEY_OF_IM_USER_NAME) ?: ""

        // The command is consumed in both branches, even when neither name nor phone is given or
        // the later lookup fails, so ARouter never navigates on it.
        return if (isShowUserInfoCommand) {
            if (imUserName.isNotBlank()) {
                navigateToPageByImUserName(imUserName, ctx)
            } else {
                //去拿用户名。然后跳转
                val phone = postcard?.uri?.getQueryParameter(KEY_OF_PHONE_NUMBER) ?: ""
                navigateToPageByPhoneNumber(phone, ctx)
            }
            false
        } else {
            true
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept, so the
     * request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    private fun navigateToPageByPhoneNumber(phone: String, context: Context) {

        LogUtils.v(TAG, "navigateToPageByPhoneNumber phone: $phone")

        val dataSource = PersonalCardDataSourceImpl()
        val token = UserService.getInstance().currentUserToken
        // Without a session token no lookup is made and nothing opens.
        if (TextUtils.isEmpty(token)) {
            return
        }

        // The request reads from the network only, does not cache the response and shows no error
        // toast, so a failure is visible only in the log.
        val enhancer = RxRetrofitEnhancer.Builder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()

        // The request runs on the io scheduler, and its results arrive on the main thread, where
        // the activity is started.
        enhancer.load(dataSource.loadUserByMobile(phone, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<RawUserPojo>() {
                    override fun onError(code: Int, msg: String) {
                        LogUtils.v(TAG, "navigateToPageByPhoneNumber onError code: $code")
                    }

                    override fun onNext(rawUserPojo: RawUserPojo) {
                        // A null name becomes empty and is still passed on.
                        val imUserName = rawUserPojo.imUserName ?: ""
                        navigateToPageByImUserName(imUserName, context)
                    }

                })

    }

    private fun navigateToPageByImUserName(imUserName: String, context: Context) {
        LogUtils.v(TAG, "navigateToPageByImUserName imUserName: $imUserName")

        val currentUser = UserService.getInstance().currentUser
        // Compared without the "@chat.example" suffix, which is only added when the chat is opened.
        val isMe = currentUser.imUser == imUserName
        // The edition of the logged-in user, not of the target, decides which branch runs.
        if (currentUser.isPublic) {
            gotoCoupleChatInPublicDomain(context, imUserName, isMe)
        } else {
            gotoCoupleChatInEnterpriseDomain(context, imUserName, isMe)
        }

    }

    private fun gotoCoupleChatInEnterpriseDomain(context: Context, imUserName: String, isMe: Boolean) {
        // The contact lookup runs even when isMe is true; isMe only decides which screen opens
        // once the details arrive. If the lookup fails, only a not-found toast is shown.
        EnterpriseContactService.getInstance()
                .detailUser(imUserName, object : EnterpriseContactService.JobUser {
                    override fun callback(bu: BranchUser) {
                        if (isMe) {
                            val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                            val contactDetailBean = ContactDetailBean.from(bu)
                            intent.putExtra("bu", contactDetailBean)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(context, CoupleChatActivity::class.java)
                            // The chat screen gets the name with the domain suffix appended, along
                            // with the contact's nickname and avatar from the lookup.
                            intent.putExtra("username", bu.imUserName + "@chat.example")
                            intent.putExtra("conTitle", bu.nickname)
                            intent.putExtra("conIcon", bu.avatarUrl)
                            if (context !is Activity) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        }
                    }
                }, BizFailListener { _, _ ->
                    ToastUtils.showShort(R.string.user_im_chat_user_not_found)
                })
    }

    private fun gotoCoupleChatInPublicDomain(context: Context, imUserName: String, isMe: Boolean) {
        if (isMe) {
            // In the public edition, users who open their own entry see their personal card
            // instead of a contact page.
            MyPersonalCardActivity.goActivity(context)
        } else {
            // Unlike the enterprise branch, only the username extra is set here, with no title or
            // icon.
            val intent = Intent(context, CoupleChatActivity::class.java)
            val imUserNameAtDomain = imUserName + "@chat.example"
            intent.putExtra("username", imUserNameAtDomain)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
