/*
 * Holds five string status codes for print results as shared interface constants.
 */
package zenmeto.cn.xiaohui.im.print;

/**
 * 打印结果定义
 */
public interface PrintResultCode {

    String PRINT_STATUS_10 = "10";
    String PRINT_STATUS_20 = "20";
    String PRINT_STATUS_30 = "30";
    String PRINT_STATUS_40 = "40";
    String PRINT_STATUS_50 = "50";

}
