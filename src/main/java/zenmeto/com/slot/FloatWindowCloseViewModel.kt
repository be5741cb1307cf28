/*
 * Holds the settings for a floating window with a close icon, built from a PanelPojo, and is
 * Serializable so it can be passed as a whole. equals and hashCode cover all five fields, so two
 * instances built from the same values compare equal and hash the same.
 */
package zenmeto.com.slot

import java.io.Serializable

import zenmeto.com.pojo.PanelPojo

class FloatWindowCloseViewModel(
    val icon: String = "", // 悬浮图标
    val closeIcon: String = "", // 关闭悬浮图标
    val route: String = "", // 图跳转路由
    val isBigBanner: Boolean = false, // 是否带文字的大轮播图
    val isCloseable: Boolean = true, // 是否可关闭
) : Serializable {

    override fun toString(): String {
        return "FloatWindowViewModel(icon='$icon', closeIcon='$closeIcon', route='$route', isBigBanner=$isBigBanner, isCloseable=$isCloseable)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FloatWindowCloseViewModel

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
        fun transformPojoToVm(pojo: PanelPojo): FloatWindowCloseViewModel {
            return FloatWindowCloseViewModel(
                icon = (pojo.image1 ?: ""),
                closeIcon = (pojo.image2 ?: "").run { if (isBlank()) pojo.properties?.get("float_window_close_url") ?: "" else this },
                route = (pojo.route ?: ""),
                isBigBanner = pojo.boolean1,
                isCloseable = pojo.properties?.get("float_window_show_close") == "1",
            )
        }
    }
}
