/*
 * Adds three wallet entries (scan, payment code, order list) to the inherited mFunctionList of the
 * extra-function popup, in that order. Each entry holds an icon, a label and a lambda that opens a
 * screen from the hosting mActivity.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.utils.JumpUtils

class NdbExtraPopupWindow (activity: Activity) : ExtraFunctionPopupWindow(activity) {

    /**
     * super.initView runs first so the base setup is done before these entries are added. If
     * mFunctionList is null, the safe calls skip all three adds.
     */
    override fun initView(holder: GenericViewHolder?) {
        super.initView(holder)
        mFunctionList?.add(ExtraFunction(R.mipmap.ndb_menu_scan_icon,
            Cxt.getStr(R.string.clouder_menu_scan),
            {gotoScanQrCode()}
       ))
        mFunctionList?.add(ExtraFunction(R.mipmap.ndb_menu_charge_icon, Cxt.getStr(R.string.xhpay_qrcode),
            {gotoQrCode()}))
        mFunctionList?.add(ExtraFunction(R.mipmap.ndb_menu_orderlist_icon, Cxt.getStr(R.string.xhpay_order_list),
            {gotoOrderList()}))
    }

    private fun gotoQrCode(){
        PaymentCodeActivity.start(mActivity)
    }

    private fun gotoOrderList(){
        // runCatching swallows both a failed cast to FragmentActivity and any exception from
        // opening the order list, so on any other host this entry does nothing.
        runCatching {
            JumpUtils.openNdbOrderList(mActivity as FragmentActivity)
        }
    }

    private fun gotoScanQrCode(){
        val intent = Intent(mActivity, ScanActivity::class.java)
        mActivity.startActivity(intent)
    }
}
