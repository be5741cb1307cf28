package zenmeto.cn.xiaohui.wallet.tool

/**
 * Reads the order number off a payment screenshot. Stand-in for the outside cloud service that
 * recognises it (Baidu OCR): no text is recognised, the callback gets an empty string and the
 * user types the number.
 */
class OCRManager {

    fun identifyImage(imageFile: String, callback: (String) -> Unit) {
        callback("")
    }

    companion object {
        /**
         * Set-up of the recognition service at app start: there is none to set up.
         */
        @JvmStatic
        fun initBaiduOCR() {
        }
    }
}
