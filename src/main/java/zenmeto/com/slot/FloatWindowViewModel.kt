/*
 * Holds what a floating window entry shows: icon and close-icon URLs, a route, a big-banner flag
 * and whether it can be closed. It is a Serializable value compared field by field. The companion
 * factory builds one from a PanelPojo and turns absent strings into empty ones.
 */
package zenmeto.com.slot

import java.io.Serializable

import zenmeto.com.pojo.PanelPojo

/**
 * Description: 浮窗view model
 */
class FloatWindowViewModel(
    val icon: String = "",
    val closeIcon: String = "",
    val route: String = "",
    val isBigBanner: Boolean = false,
    val isCloseable: Boolean = true,
) : Serializable {

    override fun toString(): String {
        return "FloatWindowViewModel(icon='$icon', closeIcon='$closeIcon', route='$route', isBigBanner=$isBigBanner, isCloseable=$isCloseable)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FloatWindowViewModel

        if (icon != other.icon) return false
        if (closeIcon != other.closeIcon) return false
        if (route != other.route) return false
        if (isBigBanner != other.isBigBanner) return false
        return isCloseable == other.isCloseable
    }

    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = 31 * result + closeIcon.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + isBigBanner.hashCode()
        result = 31 * result + isCloseable.hashCode()
        return result
    }

    companion object {
        @JvmStatic
        fun transformPojoToVm(pojo: PanelPojo): FloatWindowViewModel {
            // Closeable only when the property is exactly "1"; missing properties, a missing key
            // or any other value give false.
            val isCloseable = pojo.properties?.get("float_window_show_close") == "1"
            // image2 wins when it has non-blank text; otherwise the float_window_close_url
            // property is used, and an empty string if that is absent too.
            val closeIconUrl = pojo.image2.orEmpty().let { nonNullUrl ->
                nonNullUrl.ifBlank { pojo.properties?.get("float_window_close_url") ?: "" }
            }
            val iconUrl = pojo.image1 ?: ""
            val route = pojo.route ?: ""
            val isBigBanner = pojo.boolean1
            return FloatWindowViewModel(iconUrl, closeIconUrl, route, isBigBanner, isCloseable)
        }
    }
}
