package zenmeto.cn.xiaohui.bean.print

/**
 * The printers the user may print on: the enterprise's public ones and those shared with them.
 */
class PrinterBean {
    var publicPrinter: List<PublicPrinterBean>? = null
    var sharedPrinter: List<PublicPrinterBean>? = null
}
