package zenmeto.cn.xiaohui.cloudaccount.xzauth

/**
 * A XiaoZhi device picked for a temporary-account authorisation; sent as JSON in "pds".
 */
data class PdParame(
        var pdid: String?,
        var pd_name: String?,
        var remark: String?
)
