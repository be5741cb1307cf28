package zenmeto.cn.xiaohui.scan.deallogin

import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity

/** 扫码加入视频会议的登录结果：与通用结果相同，由页面提交登录 **/
class VideoMeetingDealLoginResult(context: ScanLoginLoadingActivity) : CommonDealLoginResult(context)
