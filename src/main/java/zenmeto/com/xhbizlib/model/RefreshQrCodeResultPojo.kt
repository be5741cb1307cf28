/*
 * Carries a refreshed QR code's id and URL, mapped by Gson from qrid and qrcode_url.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

data class RefreshQrCodeResultPojo(

    @SerializedName("qrid")
    var qrId: String? = null,

    @SerializedName("qrcode_url")
    var qrCodeUrl: String? = null
) : BasePojo()
