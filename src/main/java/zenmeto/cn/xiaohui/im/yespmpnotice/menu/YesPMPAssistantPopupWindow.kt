/*
 * Popup menu that appends two entries to the inherited function list. One entry opens the
 * add-association screen and the other opens the account-removal screen, and both are started from
 * the activity given to the constructor.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.menu

import android.app.Activity
import android.content.Intent

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.accountassociation.DelAccountActivity
import zenmeto.cn.xiaohui.main.AddAssociateActivity

class YesPMPAssistantPopupWindow(activity: Activity):ExtraFunctionPopupWindow(activity) {

    companion object{
        public const val PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG = "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG"
    }

    override fun initView(holder: GenericViewHolder?) {
        // The parent sets up the list first, so these two entries go after anything it already
        // holds; if the list is null, the safe calls add nothing.
        super.initView(holder)
        mFunctionList?.add(
            ExtraFunction(
                R.drawable.icon_add_domain_more, Cxt.getStr(R.string.associate_manage_add),
                { gotoAssociateAccount()}
            )
        )
        mFunctionList?.add(
            ExtraFunction(
                R.drawable.icon_manage_domain_more, Cxt.getStr(R.string.associate_manage),
                { gotoDomainManage() }
            )
        )
    }


    /**
     * Each tap launches the target screen over the host activity with a plain explicit Intent that
     * carries no extras.
     */
    private fun gotoAssociateAccount() {
        mActivity.startActivity(Intent(mActivity, AddAssociateActivity::class.java))
    }
    private fun gotoDomainManage() {
        mActivity.startActivity(Intent(mActivity, DelAccountActivity::class.java))
    }
}
