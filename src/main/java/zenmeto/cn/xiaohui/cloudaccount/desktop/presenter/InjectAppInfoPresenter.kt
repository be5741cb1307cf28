/*
 * Loads the detail record for one inject id through AllCloudAccountService and hands it to the
 * view. A loading indicator is shown before the request, and both the success callback and the
 * business-failure listener dismiss it. A non-null payload goes to setData2View, while a missing
 * payload or a failure shows the returned message as a short toast.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class InjectAppInfoPresenter(view: InjectAppInfoProtocol.View, injectId: String) : BasePresenterImpl<InjectAppInfoProtocol.View>(view), InjectAppInfoProtocol.Presenter {
    var mInjectId: String = injectId

    override fun getInjectAppDetailInfo() {
        view.showLoading(view.iContext.getString(R.string.loading))

        AllCloudAccountService.getInstance().getDetailInjectAppinfo(mInjectId, object : AbstractReqCallBackWithCommonBean<InjectAppDetailInfo>(object : TypeToken<InjectAppDetailInfo>() {}){
            override fun callBack(code: Int, message: String?, data: InjectAppDetailInfo?) {
                view.dismissLoading()
                // Null data counts as failure whatever the code is, so its message is toasted
                // instead of rendering anything.
                if (data != null) {
                    view.setData2View(data)
                } else {
                    ToastUtils.showShort(message)
                }
            }
        }, object : BizFailListener {
            override fun callback(code: Int, message: String?) {
                view.dismissLoading()
                ToastUtils.showShort(message)
            }
        })
    }
}
