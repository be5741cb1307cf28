/*
 * Base for the contact list fragments. It holds the subclass's adapter, forwards loading-dialog
 * show and hide to a parent implementing EnterpriseContactParentInterface, and wraps refreshing.
 * refresh sets isRefreshing before calling the subclass's onRefresh. finishRefresh then notifies a
 * parent implementing IContactRefreshInterface only when that flag is set.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactParentInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.IContactRefreshInterface

abstract class BaseContactListFragment : BaseXiaoHuiMvpFragment<ContactBookProtocol.Presenter>(), ContactBookProtocol.BaseContactView {

    /**
     * Lazy, so createAdapter runs on first access, after the subclass is constructed. The result
     * may be null.
     */
    val adapter by lazy { createAdapter() }

    var isFragmentInit = false
        get() {
            return field
        }

    var isRefreshing = false

    override fun initView(rootView: View) {
        isFragmentInit = true
    }

    override fun showLoading(isEnterprise: Boolean) {
        val parentFragment = parentFragment
        if (parentFragment is EnterpriseContactParentInterface)
            parentFragment.onLoadingDialogShow(true, isEnterprise)
    }

    override fun dismissLoading(isEnterprise: Boolean) {
        val parentFragment = parentFragment
        if (parentFragment is EnterpriseContactParentInterface)
            parentFragment.onLoadingDialogShow(false, isEnterprise)
    }

    abstract fun onRefresh()

    abstract fun createAdapter(): RecyclerAdapterSafe<RecyclerView.ViewHolder>?

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    fun refresh() {
        // The flag must be set before onRefresh, since the load can finish synchronously and call
        // finishRefresh.
        isRefreshing = true
        onRefresh()
    }

    fun finishRefresh() {
        val parentFragment = parentFragment
        // Loads not started through refresh end without notifying the parent. The flag is then
        // always cleared.
        if (isRefreshing && parentFragment is IContactRefreshInterface) {
            parentFragment.finishRefresh()
        }
        isRefreshing = false
    }
}
