package zenmeto.cn.xiaohui.report.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * XhReportEntity
 * 数据表结构
 */
@Entity(tableName = "XhReport")
class XhReportEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0L,
        // 事件详情
        var event: String = "",
        // 事件创建时间戳
        var timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Room assigns the key when id is 0; timestamp defaults to construction time.
     */
    override fun toString(): String {
        return "XhReportEntity(id=$id, event='$event', timestamp=$timestamp)"
    }
}
