package zenmeto.cn.xiaohui.main

import zenmeto.cn.xiaohui.skin.IconUriListener

/** The icon of a bottom tab when it is selected. */
class ActivedTabIconUriListener(private val tab: CustomPanelTabViewModel) : IconUriListener {
    override fun getPath(): String = tab.selectedIcon
}
