/*
 * Result codes a closing screen hands back to its caller to report which outcome happened.
 */
package zenmeto.cn.xiaohui.system;

public class ResultCode {

	public static final int QUIT_GROUP = 112;
	public static final int USER_CANCELED = 111;//当用户取消页面时
	public static final int DISMISS_GROUP = 113;
	public static final int UNBIND_EMBEDMENT_DESKTOP = 116;//解除嵌入式工作台的绑定
}
