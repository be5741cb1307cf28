package zenmeto.cn.xiaohui.mvvm.bean;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The reply of a business SMS send, which the MVVM example (DemoViewModel) holds.
 */
public class BusinessSmsSendBean extends BasePojo {
}
