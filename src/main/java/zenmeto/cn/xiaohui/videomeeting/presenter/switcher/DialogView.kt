package zenmeto.cn.xiaohui.videomeeting.presenter.switcher


/**
 * The switch dialog as its pages see it: they close it once a material is chosen.
 */
interface DialogView {
    fun dismissDialog()
}
