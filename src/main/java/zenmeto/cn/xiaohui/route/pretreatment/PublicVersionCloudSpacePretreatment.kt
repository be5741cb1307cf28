/*
 * Guards cloud space routes. When the current user is on the public version and belongs to no
 * company, the route is consumed, and a confirmation prompt is shown if the context is an
 * AppCompatActivity. The private methods form a separate chain that looks up a user by phone
 * number. That chain then opens either the user's own card or detail page, or a one-to-one chat,
 * choosing public or enterprise handling from the current user's domain.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.Postcard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.widget.PublicVersionAddConfirmUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.model.RawUserPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

import zenmeto.cn.xiaohui.R
import com.blankj.utilcode.util.ToastUtils

/*
* 拦截云空间页面路由，公共版且未加入公司时弹出提示
* */
class PublicVersionCloudSpacePretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val routeUri = postcard?.uri.toString()
        // Matching is by substring anywhere in the URI text, so every link containing "space"
        // reaches the user check, while a missing postcard becomes "null" and passes through.
        if (!routeUri.contains("new_space") && !routeUri.contains("space"))
            return true

        var instance = UserService.getInstance()
        val currentUser = instance.currentUser
        if (currentUser.isPublicVersionAndHaveNoCompany) {
            if(context is AppCompatActivity){
                PublicVersionAddConfirmUtils.publicVersionCheck((context)) {}
            }
            // The route is blocked for such users even when the context is not an
            // AppCompatActivity and so no prompt appears.
            return false
        }
        return true
    }


    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun navigateToPageByPhoneNumber(phone: String, context: Context) {
        LogUtils.v(
            "UserInfoPretreatment",
            "navigateToPageByPhoneNumber phone: $phone"
        )
        val dataSource = PersonalCardDataSourceImpl()
        val instance = UserService.getInstance()
        val token = instance.currentUserToken
        // Without a session token no lookup is made and nothing happens.
        if (TextUtils.isEmpty(token))
            return
        // Reads from the network only, skips writing the cache and hides error toasts, so a failed
        // lookup is only logged.
        val enhancer = RxRetrofitEnhancer.Builder(context)
            .onlyReadNetwork()
            .dontWriteCache()
            .errorToastShown(false)
            .build()
        val loadUserByMobile = dataSource.loadUserByMobile(phone, token)

        enhancer.load(loadUserByMobile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<RawUserPojo>() {
                override fun onError(code: Int, msg: String) {
                    LogUtils.v(
                        "UserInfoPretreatment",
                        "navigateToPageByPhoneNumber onError code: $code"
                    )
                }

                override fun onNext(rawUserPojo: RawUserPojo) {
                    // A missing IM name becomes an empty string and still goes on to navigation.
                    val imUserName = rawUserPojo.imUserName ?: ""
                    navigateToPageByImUserName(imUserName, context)
                }

            })
    }

    private fun navigateToPageByImUserName(imUserName: String, context: Context) {
        LogUtils.v(
            "UserInfoPretreatment",
            "navigateToPageByImUserName imUserName: $imUserName"
        )
        val instance = UserService.getInstance()
        val currentUser = instance.currentUser
        // isMe decides between showing the user's own profile and opening a chat with that user.
        val isMe = currentUser.imUser == imUserName
        if (currentUser.isPublic) {
            gotoCoupleChatInPublicDomain(context, imUserName, isMe)
        } else {
            gotoCoupleChatInEnterpriseDomain(context, imUserName, isMe)
        }
    }

    private fun gotoCoupleChatInEnterpriseDomain(
        context: Context,
        imUserName: String,
        isMe: Boolean
    ) {
        // detailUser loads the contact first. For the user's own profile it opens the detail page
        // with a ContactDetailBean built from the contact. Anyone else gets a chat titled with the
        // contact's nickname and avatar. A failed load shows the user-not-found toast.
        EnterpriseContactService.getInstance().detailUser(imUserName,
            EnterpriseContactService.JobUser { bu ->
                if (isMe) {
                    val intent =
                        Intent(context, EnterpriseContactDetailActivity::class.java)
                    val contactDetailBean = ContactDetailBean.from(bu)
                    intent.putExtra("bu", contactDetailBean);
                    context.startActivity(intent)
                } else {
                    val intent =
                        Intent(context, CoupleChatActivity::class.java)
                    intent.putExtra(
                        "username", "${bu.imUserName}@pispower.com"
                    )
                    intent.putExtra("conTitle", bu.nickname)
                    intent.putExtra("conIcon", bu.avatarUrl)
                    context.startActivity(intent)
                }
            }, BizFailListener { _, _ ->
                ToastUtils.showShort(R.string.user_im_chat_user_not_found)
            })
    }

    private fun gotoCoupleChatInPublicDomain(
        context: Context,
        imUserName: String,
        isMe: Boolean
    ) {
        if (isMe) {
            MyPersonalCardActivity.goActivity(context)
        } else {
            val intent =
                Intent(context, CoupleChatActivity::class.java)
            // The chat username is the IM name plus a fixed domain suffix, the same form as in the
            // enterprise branch; here no title or icon extras are sent.
            val stringB = "${imUserName}@pispower.com"
            intent.putExtra("username", stringB)
            context.startActivity(intent)
        }
    }

}
