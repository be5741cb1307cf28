/*
 * Holds a personal card's id, mapped from the JSON key card_id.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

data class UpdateMyPersonalCardPojo(

    @SerializedName("card_id")
    var cardId: Long
) : BasePojo()
