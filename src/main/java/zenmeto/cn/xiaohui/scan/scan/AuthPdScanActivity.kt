/*
 * Scan screen tied to one business id, passed in as the "pid" extra; onCreate finishes at once
 * without it. handleResult takes scans whose "T" param is "37" or "10", copies "k", the type and
 * the pid into the launch intent, hands it to ScanLoginLoadingManager and finishes. Any other type
 * falls through to ScanActivity.
 */
package zenmeto.cn.xiaohui.scan.scan

import android.os.Bundle
import android.text.TextUtils

import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingManager
import zenmeto.cn.xiaohui.scan.ScanResult
import zenmeto.cn.xiaohui.system.XiaohuiApp

class AuthPdScanActivity : ScanActivity() {
    lateinit var pId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("pid"))) {
            showToast("参数异常")
            finish()
            return
        }
        pId = intent.getStringExtra("pid")!!
    }

    override fun handleResult(result: ScanResult?, rawByte: String): Boolean {
        if (!XiaohuiApp.getApp().isConnected) {
            showNetErrorView()
            return false
        }
        val params = result!!.params
        val scanType = params["T"]
        if (scanType == "37" || scanType == "10") {
            if (TextUtils.isEmpty(params["k"])) {
                showToast("二维码格式不正确")
                finish()
                return true
            }
            // intent is this activity's own launch intent, so the new extras join the existing
            // "pid" extra and travel together to ScanLoginLoadingManager.
            val intent = intent.putExtra("key", params["k"]!!)
                .putExtra("business_type", "20")
            intent.putExtra("business_id", pId).putExtra("business_sub_type", scanType)
            val mScanLoginLoadingManager = ScanLoginLoadingManager()
            mScanLoginLoadingManager.initData(this, intent)
            finish()
            return true
        }
        return super.handleResult(result, rawByte)
    }
}
