/*
 * Maps a server response envelope through Gson, where the alternate names let several reply shapes
 * fill the same code, message and data fields. isSucceedCode counts both 0 and 200 as success.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description:通用的bean
 *
 */
open class BaseDataPojo<T>:Serializable {
    @SerializedName(value = "code", alternate = ["resCode","statusCode"])
    var code: Int = 0
    @SerializedName(value = "message", alternate = ["resMessage","resMsg","description"])
    var message: String? = null
    @SerializedName(value = "data", alternate = ["response","result"])
    var data: T? = null

    fun isSucceedCode(): Boolean {
        return code == 0||code == 200
    }

    override fun toString(): String {
        return "BaseDataPojo(code=$code, message=$message, data=$data)"
    }


}
