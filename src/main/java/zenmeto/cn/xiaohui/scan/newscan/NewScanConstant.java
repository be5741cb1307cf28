/*
 * Defines three integer check codes; CHECK_NEW_CODE_UPDATE (0x3) equals the NEW and OLD bits
 * combined.
 */
package zenmeto.cn.xiaohui.scan.newscan;

public class NewScanConstant {

    public final static int CHECK_NEW_CODE_NEW = 0x1;//0x0000 0001

    public final static int CHECK_NEW_CODE_OLD = 0x2;//0x0000 0010

    public final static int CHECK_NEW_CODE_UPDATE = 0x3;//0x0000 0011
}
