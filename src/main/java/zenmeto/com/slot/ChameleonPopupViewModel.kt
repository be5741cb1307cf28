/*
 * Holds the data needed to show a popup: its code, image, close icon, route and close-button
 * position. It is Serializable and built from a PanelPojo by transformPojoToViewModel. Equality,
 * hashing and toString cover only the four strings.
 */
package zenmeto.com.slot

import java.io.Serializable
import zenmeto.com.pojo.PanelPojo

class ChameleonPopupViewModel(
    val popupCode : String = "",
    val image : String = "",
    val closeIcon : String = "",
    val route : String = "",
    val closeIconLocation: CloseIconLocation = CloseIconLocation.Right,
) : Serializable {

    /**
     * These numbers are the values matched against the pop_up_close_btn_location property.
     */
    sealed class CloseIconLocation(val location : Int){
        object Left : CloseIconLocation(1)
        object Right : CloseIconLocation(2)
        object Bottom : CloseIconLocation(3)
    }

    /**
     * closeIconLocation is not compared, so two models differing only in close position are equal.
     * The exact runtime class must also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChameleonPopupViewModel

        if (popupCode != other.popupCode) return false
        if (image != other.image) return false
        if (closeIcon != other.closeIcon) return false
        if (route != other.route) return false

        return true
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier, keeping the two
     * consistent.
     */
    override fun hashCode(): Int {
        var result = popupCode.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + closeIcon.hashCode()
        result = 31 * result + route.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChameleonPopupViewModel(popupCode='$popupCode', image='$image', closeIcon='$closeIcon', route='$route')"
    }

    companion object {
        private const val CLOSE_BTN_ON_RIGHT = 2
        fun transformPojoToViewModel(pojo : PanelPojo, popupCode : String) : ChameleonPopupViewModel {
            val properties = pojo.properties
            // For example, "3" gives Bottom. "abc" fails toIntOrNull, so it falls back to 2 and
            // gives Right. A missing key or null properties also gives Right.
            val rawCloseIconLocation = properties?.get("pop_up_close_btn_location")?.toIntOrNull() ?: CLOSE_BTN_ON_RIGHT
            // Any unknown number, such as 7, also maps to Right.
            val closeIconLocation = when(rawCloseIconLocation){
                CloseIconLocation.Left.location -> CloseIconLocation.Left
                CloseIconLocation.Right.location -> CloseIconLocation.Right
                CloseIconLocation.Bottom.location -> CloseIconLocation.Bottom
                else -> CloseIconLocation.Right
            }
            // Null pojo fields become empty strings, so the model never holds null.
            val image = pojo.image1 ?: ""
            val closeIcon = pojo.image2 ?: ""
            val route = pojo.route ?: ""
            return ChameleonPopupViewModel(popupCode,image,closeIcon,route,closeIconLocation)
        }
    }
}
