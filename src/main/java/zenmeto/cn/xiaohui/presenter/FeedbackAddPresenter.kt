/*
 * Submits a feedback form with multipart attachments and keeps an unsent draft in SPUtils under a
 * key built from the current user. The submission runs on the io scheduler and reports on the main
 * thread, and its disposable is added to compositeDisposable. A successful submit writes an empty
 * string over the draft, and so does a false answer from the draft dialog. A true answer stores
 * the given content, and both answers finish the activity.
 */
package zenmeto.cn.xiaohui.presenter

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackAddPresenter(view: FeedBackAddProtocol.View) : BasePresenterImpl<FeedBackAddProtocol.View>(view), FeedBackAddProtocol.Presenter {

    private val apiDataSource = ChatServerDataSourceImpl().instance
    private val user = UserService.getInstance().currentUser
    /**
     * The key is per user. For chatServerId 7 and imUser "a" it reads "7_afeedback_add", with no
     * separator before the suffix.
     */
    private val draftCacheKey = "${user.chatServerId}_${user.imUser}feedback_add"

    override fun submitUserFeedBack(param: Map<String, Any>, partData: List<MultipartBody.Part>) {
        // errorToastShown(false) leaves error reporting to onError, which passes the message to
        // view.submitFailed.
        val retrofit = RxRetrofitEnhancer.Builder(context).errorToastShown(false).build()
        retrofit.load(apiDataSource.submitFeedback(Utils.getRequestBodyMap(param), partData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onError(code: Int, msg: String) {
                        view.submitFailed(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(result: BasePojo) {
                        view.dismissLoading()
                        view.submitSuccess()
                        SPUtils.getInstance().put(draftCacheKey, "")
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Loading is shown here at subscription and hidden again in both onError
                        // and onNext.
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }
                })
    }

    override fun showSaveDraftDialog(activity: AppCompatActivity, content: String?) {
        CommonConfirmDialog().let { dialog ->
            dialog.apply {
                this.title = Cxt.getStr(R.string.notice_draft_tip_title)
                this.content = Cxt.getStr(R.string.notice_draft_tip)
                // When the callback gets true, the content is kept as the draft and the dialog is
                // dismissed. When it gets false, the draft is cleared. Both paths then finish the
                // activity.
                this.clickCallBack = {
                    if (it) {
                        SPUtils.getInstance().put(draftCacheKey, content)
                        dialog.dismiss()
                    } else {
                        SPUtils.getInstance().put(draftCacheKey, "")
                    }
                    activity.finish()
                }
            }
            dialog.show(activity.supportFragmentManager, "draftDialog")
        }
    }

    override fun getDraft(): String {
        return SPUtils.getInstance().getString(draftCacheKey)
    }
}
