package zenmeto.cn.xiaohui.scan.deallogin

import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity

/** 嵌入式桌面的登录结果：与通用结果相同，由页面提交登录 **/
class EmbedmentDealLoginResult(context: ScanLoginLoadingActivity) : CommonDealLoginResult(context)
