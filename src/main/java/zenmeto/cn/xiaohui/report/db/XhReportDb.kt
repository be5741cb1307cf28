/*
 * Holds the report events in one Room database file, XhReport.db, built from the base app context
 * on first access and reached through reportDao().
 */
package zenmeto.cn.xiaohui.report.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.system.XiaohuiApp

/**
 * 上报事件数据库
 */
@Database(entities = [XhReportEntity::class], version = 1, exportSchema = false)
abstract class XhReportDb : RoomDatabase() {
    abstract fun reportDao(): XhReportDao

    companion object {
        @JvmStatic
        val instance: XhReportDb by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(XiaohuiApp.getBaseApp(), XhReportDb::class.java, "XhReport.db").build()
        }
    }
}
