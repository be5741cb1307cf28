/*
 * Runs an associated login against the chat server of the chosen domain through UserApiService and
 * shows a loading dialog while it runs. On success it dismisses the dialog on the UI thread,
 * touches the user by uid, records the mobile under lastAccountKey in the domainHistory store and
 * starts MainActivity. The overload with OnLoginSuccess calls it just before starting
 * MainActivity. On failure, codes 501 and 502 show a toast, other codes are only logged, and the
 * dialog is dismissed on every failure path.
 */
package zenmeto.cn.xiaohui.main.selectenterprises

import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.runOnUiThread

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.LoginDomainInfo
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * 选择入驻企业
 */
class SelectEnterprisesPresenter(view: SelectEnterprisesProtocol.View):BasePresenterImpl<SelectEnterprisesProtocol.View>(view),SelectEnterprisesProtocol.Presenter {
    /**
     * This store holds the last logged-in mobile under LASTACCOUNTKEY.
     */
    internal val domainHistoryDao = KeyValueDao.getDao(DOMAIN_HISTORY)
    /**
     * Arguments are positional. imUserName and chatserverId each fill two parameters, so their
     * order must match UserApiService.associatedLogin.
     */
    override fun associatedLogin(mobile: String?, info: LoginDomainInfo) {
        view.showLoading("")
        UserApiService.getInstance().associatedLogin(info.chatserverApi,info.chatserverId,info.imUserName,info.imUserName
                ,info.imUserPwd,info.chatserverId,info.domain, object : UserApiService.LoginListener {
            override fun callback(user: User?) {
                LogUtils.i(TAG, "callback: $user")
                // runOnUiThread keeps the view call on the main thread, whatever thread delivers
                // the callback.
                context.runOnUiThread {
                    view.dismissLoading()
                }
                ChatServerService.getInstance().userTouch(info.uid)
                // A null mobile is saved as given.
                domainHistoryDao.save(LASTACCOUNTKEY, mobile)
                context.startActivity(Intent(context, MainActivity::class.java))
            }
        },object : BizFailListener {
            override fun callback(code: Int, msg: String?) {
                // Code 501 shows a fixed localized message, 502 shows the server's msg, and any
                // other code shows nothing.
                if(code == 501){
                    ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                }else if(code==502){
                    ToastUtils.showShort(msg)
                }
                view.dismissLoading()
                LogUtils.i(TAG, "associatedLogin BizFailListener: $msg")
            }
        })
    }

    override fun associatedLogin(mobile: String?, info: LoginDomainInfo,onLoginSuccess: SelectEnterprisesActivity.OnLoginSuccess) {
        view.showLoading("")
        UserApiService.getInstance().associatedLogin(info.chatserverApi,info.chatserverId,info.imUserName,info.imUserName
            ,info.imUserPwd,info.chatserverId,info.domain, object : UserApiService.LoginListener {
                override fun callback(user: User?) {
                    LogUtils.i(TAG, "callback: $user")
                    context.runOnUiThread {
                        view.dismissLoading()
                    }
                    ChatServerService.getInstance().userTouch(info.uid)
                    domainHistoryDao.save(LASTACCOUNTKEY, mobile)
                    // Invoked before MainActivity starts, so the screen's device registration
                    // begins first.
                    onLoginSuccess.success()
                    context.startActivity(Intent(context, MainActivity::class.java))
                }
            },object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    if(code == 501){
                        ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                    }else if(code==502){
                        ToastUtils.showShort(msg)
                    }
                    view.dismissLoading()
                    LogUtils.i(TAG, "associatedLogin BizFailListener: $msg")
                }
            })
    }

    companion object {
        const val TAG = "SelectEnterprisesPresenter"
        const val DOMAIN_HISTORY = "domainHistory"
        const val LASTACCOUNTKEY = "lastAccountKey"
    }
}
