package zenmeto.cn.xiaohui.main

import zenmeto.cn.xiaohui.skin.IconUriListener

/** The icon of a bottom tab when it is not selected. */
class TabIconUriListener(private val tab: CustomPanelTabViewModel) : IconUriListener {
    override fun getPath(): String = tab.unSelectedIcon
}
