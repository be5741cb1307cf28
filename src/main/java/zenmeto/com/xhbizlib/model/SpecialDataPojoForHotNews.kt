/*
 * Holds a hot-news response with its own error text, payload and return code, and converts it into
 * BaseDataPojo.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class SpecialDataPojoForHotNews<T> : Serializable {
    var errorInfo: String? = null
    var dataSet: T? = null

    /**
     * Defaults to a success code, so a response that never sets it maps to code 0.
     */
    var returnCode: String = "00000"

    companion object {
        /**
         * Maps the hot-news return codes "00000" and "000000" to code 0 and any other code to 901.
         */
        @JvmStatic
        fun <T> transformToBaseDataPojo(rawPojo: zenmeto.com.xhbizlib.model.SpecialDataPojoForHotNews<T>): BaseDataPojo<T> {
            val boomDataPojo = BaseDataPojo<T>()
            // Both branches turn a null errorInfo into an empty message; only the code differs.
            rawPojo.returnCode.let {
                if (it == "00000" || it == "000000") {
                    boomDataPojo.code = 0
                    boomDataPojo.message = rawPojo.errorInfo?:""
                } else {
                    boomDataPojo.code = 901
                    boomDataPojo.message = rawPojo.errorInfo?:""
                }
            }
            // dataSet is passed over whatever the return code, so a failed response can still
            // carry data.
            boomDataPojo.data = rawPojo.dataSet
            return boomDataPojo
        }

    }
}
