package zenmeto.com.slot

/**
 * Description: 全屏平广幻灯片子项
 */
class FullScreenBannerChildViewModel(val image: String, val route: String)
