package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The material with this id stopped being presented.
 */
data class QuitMaterialEvent(var id: String = "", var from: String? = null, var type: Int = 0)
