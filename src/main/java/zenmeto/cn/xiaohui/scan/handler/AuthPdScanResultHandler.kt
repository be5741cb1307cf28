/*
 * Handles a decoded scan whose params must carry both "k" and "n". When both are present it opens
 * ScanAuthXzActivity with them; otherwise it shows a toast. Either way it then calls
 * finishListener.
 */
package zenmeto.cn.xiaohui.scan.handler

import android.app.Activity
import android.text.TextUtils

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler
import zenmeto.cn.xiaohui.scan.ScanAuthXzActivity

class AuthPdScanResultHandler(val context: Activity) : AbstractScanResultHandler(context) {
    override fun handleResult(params: MutableMap<String, String>?, rawByte: String?, resumeListener: ResumeListener?, finishListener: FinishListener?) {
        TODO("Not yet implemented")
    }

    override fun handleResult(params: MutableMap<String, String>?, resumeListener: ResumeListener?, finishListener: FinishListener?) {
        val pdId = params?.get("k")
        val pdName = params?.get("n")
        // TextUtils.isEmpty treats null as empty, so a null map or a missing key also lands in
        // this branch.
        if (TextUtils.isEmpty(pdId) || TextUtils.isEmpty(pdName)) {
            ToastUtil.getInstance().showToast("该二维码不支持小智授权，缺失必要参数")
            // finishListener is force-unwrapped on both paths, so callers must pass a non-null
            // listener.
            finishListener!!.callback()
            return
        }
        ScanAuthXzActivity.start(context, pdId!!, pdName!!)
        finishListener!!.callback()
    }
}
