/*
 * Holds the settings for one tab of a panel: title, web address, icons, colors, icon loop counts
 * and layout flags. It is Serializable, so it can be passed whole between components. The
 * overridden equals, hashCode and toString use only the first thirteen constructor properties. The
 * background picture and color, isBottomLayoutVisible, hasSlideMenu and isDummy are left out, so
 * two tabs that differ only in those compare equal and hash the same.
 */
package zenmeto.cn.xiaohui.main

import android.annotation.SuppressLint
import androidx.annotation.ColorInt
import java.io.Serializable
import zenmeto.cn.xiaohui.R

/**
 * 全局默认share view model
 */
data class CustomPanelTabViewModel(
    /**
     * 标题
     */
    var title: String = "",
    /**
     * h5 地址
     */
    val url: String = "",
    /**
     * 未选中icon 地址
     */
    val unSelectedIcon: String = "",
    /**
     * 选中icon 地址
     */
    val selectedIcon: String = "",
    /**
     * 模块类型
     */
    val type: String = "h5",
    /**
     * 该模块的顶部样式
     */
    val navStyle: String = "both_image_text",
    /**
     * 是否跳转到原生的二级页面
     */
    val isRedirectToSubPge: Boolean = false,
    /**
     * 原生的二级页面
     */
    val subPageRoute: String = "",

    /**
     * 当前为底部导航控制
     *
     * 未选中Icon循环次数
     */
    val unSelectedIconLoopTimes: Int = 0,

    /**
     * 选中icon循环次数
     * 0 代表不循环
     * 1 代表只循环一次
     * n 代表循环n遍
     */
    val selectedIconLoopTimes: Int = 0,

    @SuppressLint("ResourceAsColor")
    @ColorInt
    val selectedColorInt: Int = R.color.colorText,

    @SuppressLint("ResourceAsColor")
    @ColorInt
    val unSelectedColorInt: Int = R.color.colorTextUnActive,

    val popupCode: String? = null,
    /*背景图片*/
    var bgPictureOfWholeLayout: String? = null,
    /*背景颜色*/
    var bgColorOfWholeLayout: Int? = null,

    /**
     * 底部layout的显示隐藏
     */
    var isBottomLayoutVisible: Boolean = true,
    /**
     * 首页侧面抽屉是否自动弹出来
     */
    var hasSlideMenu:Boolean = true
    ) : Serializable{

    /*是否是占位数据*/
    var isDummy: Boolean = false

    /**
     * Compares the thirteen properties one at a time and returns false at the first mismatch, so
     * two instances with different bgColorOfWholeLayout or isDummy values are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // This cast cannot fail because the class check above has already passed.
        other as CustomPanelTabViewModel

        if (title != other.title) return false
        if (url != other.url) return false
        if (unSelectedIcon != other.unSelectedIcon) return false
        if (selectedIcon != other.selectedIcon) return false
        if (type != other.type) return false
        if (navStyle != other.navStyle) return false
        if (isRedirectToSubPge != other.isRedirectToSubPge) return false
        if (subPageRoute != other.subPageRoute) return false
        if (unSelectedIconLoopTimes != other.unSelectedIconLoopTimes) return false
        if (selectedIconLoopTimes != other.selectedIconLoopTimes) return false
        if (selectedColorInt != other.selectedColorInt) return false
        if (unSelectedColorInt != other.unSelectedColorInt) return false
        if (popupCode != other.popupCode) return false

        return true
    }

    /**
     * Uses the same thirteen properties as equals, so equal objects always produce equal hashes.
     * Because title is a var, it should not be changed while the object is a key in a hashed
     * collection.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + unSelectedIcon.hashCode()
        result = 31 * result + selectedIcon.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + navStyle.hashCode()
        result = 31 * result + isRedirectToSubPge.hashCode()
        result = 31 * result + subPageRoute.hashCode()
        // Int properties, including the color values below, feed into the hash directly as their
        // own value.
        result = 31 * result + unSelectedIconLoopTimes
        result = 31 * result + selectedIconLoopTimes
        result = 31 * result + selectedColorInt
        result = 31 * result + unSelectedColorInt
        // A null popupCode adds 0 to the hash.
        result = 31 * result + (popupCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints the same thirteen properties that equals uses, and the colors appear as raw
        // integers.
        return "CustomPanelTabViewModel(title='$title', url='$url', unSelectedIcon='$unSelectedIcon', selectedIcon='$selectedIcon', type='$type', navStyle='$navStyle', isRedirectToSubPge=$isRedirectToSubPge, subPageRoute='$subPageRoute', unSelectedIconLoopTimes=$unSelectedIconLoopTimes, selectedIconLoopTimes=$selectedIconLoopTimes, " +
                "selectedColorInt=$selectedColorInt, unSelectedColorInt=$unSelectedColorInt, popupCode=$popupCode)"
    }

}
