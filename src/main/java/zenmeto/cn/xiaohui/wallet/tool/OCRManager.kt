package zenmeto.cn.xiaohui.wallet.tool

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.XiaohuiApp
import java.io.File

/**
 * Reads the order number off a payment screenshot through Baidu's OCR: the picture's text is
 * recognised line by line, and the number that follows an order-number label is picked. The
 * callback gets "" when the recognition fails or finds no such number; the user then types it.
 */
class OCRManager {

    fun identifyImage(imageFile: String, callback: (String) -> Unit) {
        val params = GeneralBasicParams()
        params.setImageFile(File(imageFile))
        OCR.getInstance(XiaohuiApp.getApp()).recognizeGeneralBasic(params, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                callback(pickOrderNumber(result.wordList.map { it.words ?: "" }))
            }

            override fun onError(error: OCRError) {
                LogUtils.w(TAG, "identifyImage: ${error.errorCode} ${error.message}")
                callback("")
            }
        })
    }

    companion object {
        private const val TAG = "OCRManager"

        /** The labels of a payment's order number, the merchant's first: the feedback asks for that one. */
        private val ORDER_LABELS = listOf("商户单号", "商家订单号", "订单号", "交易单号", "单号")
        private val ORDER_NUMBER = Regex("[0-9A-Za-z]{8,}")

        /**
         * Set-up of the recognition service at app start: its access token, asked for with the
         * licence of the app's assets. A failure is only logged.
         */
        @JvmStatic
        fun initBaiduOCR() {
            OCR.getInstance(XiaohuiApp.getApp()).initAccessToken(object : OnResultListener<AccessToken> {
                override fun onResult(result: AccessToken) {
                    LogUtils.i(TAG, "OCR ready")
                }

                override fun onError(error: OCRError) {
                    LogUtils.w(TAG, "initBaiduOCR: ${error.errorCode} ${error.message}")
                }
            }, XiaohuiApp.getApp())
        }

        /**
         * The number after the first label found, on the label's line or else on the next one
         * (screenshots show the value beside its label or under it); "" when there is none.
         */
        private fun pickOrderNumber(lines: List<String>): String {
            for (label in ORDER_LABELS) {
                val at = lines.indexOfFirst { it.contains(label) }
                if (at < 0) continue
                ORDER_NUMBER.find(lines[at].substringAfter(label))?.let { return it.value }
                lines.getOrNull(at + 1)?.let { next -> ORDER_NUMBER.find(next)?.let { return it.value } }
            }
            return ""
        }
    }
}
