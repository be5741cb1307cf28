package zenmeto.cn.xiaohui.repository.bean

import zenmeto.cn.xiaohui.bean.scan.ScanDataRequest

/**
 * The body of a scan request: the user's token, the scanned key and what the device tells about
 * itself.
 */
class CommonScanRequestData(var token: String?, var key: String?, var data: ScanDataRequest?)
