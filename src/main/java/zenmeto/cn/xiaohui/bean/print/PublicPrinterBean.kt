package zenmeto.cn.xiaohui.bean.print

/**
 * One printer: its name and the identity a print job names it by.
 */
class PublicPrinterBean {
    var name: String? = null
    var identity: String? = null
}
