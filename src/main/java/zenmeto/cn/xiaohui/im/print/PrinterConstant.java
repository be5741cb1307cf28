/*
 * Groups the integer codes reported for printer failures, each described by its own comment below.
 */
package zenmeto.cn.xiaohui.im.print;

public class PrinterConstant {
    /** 打印机不存在 */
    public static final int PRINTER_CODE_NOT_EXIST = 1001;
    /** 打印机未共享 */
    public static final int PRINTER_CODE_NOT_SHARE = 1002;
    /** 打印次数额度用完 */
    public static final int PRINTER_CODE_NOT_QUOTA = 1010;
    /** 打印机缺纸 */
    public static final int PRINTER_CODE_NOT_PAPER = 1011;
}
