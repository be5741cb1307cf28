package zenmeto.cn.xiaohui.chameleon.panels

/**
 * Told the content height that an H5 panel's page reports through its "mobile" JavaScript bridge.
 */
interface MobileParamJsInterfaceCallback {
    fun onHeightReceived(height: Int)
}
