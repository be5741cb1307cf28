/*
 * Declares the Room queries over the xhreport table. They read every row or the oldest rows up to
 * a timestamp cutoff, count rows at or before that cutoff, insert with replace, and delete by one
 * id, by an id ceiling or by a given list of entities.
 */
package zenmeto.cn.xiaohui.report.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface XhReportDao {
    /**
     * 查询全部
     */
    @Query("select * from xhreport")
    fun getAll(): List<XhReportEntity>

    /**
     * 单个插入
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: XhReportEntity)

    /**
     * 根据id删除
     */
    @Query("delete from xhreport where id == :id")
    fun deleteById(id: Long)

    /**
     * 删除小于等于指定id的数据
     */
    @Query("delete from xhreport where id <= :id")
    fun deleteLessId(id: Long)

    /**
     * 指定数量查询
     * @param timestamp 时间戳
     * @param limit 查询数量限制
     */
    @Query("select * from xhreport where timestamp <= :timestamp order by timestamp limit :limit")
    fun getListLimit(timestamp: Long, limit: Int): List<XhReportEntity>

    /**
     * 查询时间戳小于等于指定值的数量
     * @param timestamp 时间戳
     */
    @Query("select count(id) from xhreport where timestamp <= :timestamp")
    fun getTimestampSize(timestamp: Long): Int

    /**
     * 批量删除
     * @param list 待删除的集合
     */
    @Delete
    fun deleteEntities(list: List<XhReportEntity>)
}
