package zenmeto.cn.xiaohui.bean.print

/**
 * An uploaded file: the path the print job names it by.
 */
class UpLoadFileBean {
    var filePath: String? = null
}
