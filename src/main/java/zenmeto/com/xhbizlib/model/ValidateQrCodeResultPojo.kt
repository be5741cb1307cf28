/*
 * Holds the boolean result of a QR code validation, on top of BasePojo.
 */
package zenmeto.com.xhbizlib.model

data class ValidateQrCodeResultPojo(

    var result: Boolean
) : BasePojo()
