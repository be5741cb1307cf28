/*
 * Base class for share-material fragments. When a share result arrives, it closes a bound share
 * dialog only if isShowImmediately is set and the share succeeded. It then always shows the result
 * message as a toast. The dialog has to be supplied through bindShareMaterialDialog first. Until
 * then, hideDialog does nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.widget.AbstractXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.videomeeting.base.dialog.ShareMaterialDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.BaseShareMaterialProtocol

//shared material base class
abstract class  BaseShareMaterialFragment<T: BasePresenter> :AbstractXiaoHuiMvpFragment<T>(),BaseShareMaterialProtocol.BaseShareMaterialView{
    private lateinit var shareMaterialDialog: ShareMaterialDialog
    var isShowImmediately: Boolean = false
        set(isShowImmediately) {
            field = isShowImmediately
            onHostChanged(isShowImmediately)
        }

    protected fun onHostChanged(isShowImmediately: Boolean) {

    }

    fun bindShareMaterialDialog(dialog: ShareMaterialDialog) {
        shareMaterialDialog = dialog
    }


    fun hideDialog() {
        // The lateinit check lets a fragment that never had a dialog bound call this without an
        // exception.
        if (this::shareMaterialDialog.isInitialized) {
            shareMaterialDialog.dismiss()
        }
    }

    override fun shareMaterialCallback(isSuccess: Boolean, msg: String) {
        // For example, a success with isShowImmediately false only shows the toast, and a failure
        // never closes the dialog.
        if (isShowImmediately && isSuccess) {
            hideDialog()
        }
        showToastMsg(msg)
    }
}
