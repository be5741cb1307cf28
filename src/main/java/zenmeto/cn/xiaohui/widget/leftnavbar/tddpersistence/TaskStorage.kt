/*
 * This is the storage contract for TaskDBModel rows: listing, lookup by expiration or name,
 * insertion and deletion.
 */
package zenmeto.cn.xiaohui.widget.leftnavbar.tddpersistence

interface TaskStorage {
    fun findAllExpiredBy(expirationDate: Long): List<TaskDBModel>

    fun findAll(): List<TaskDBModel>

    fun findByName(taskName: String): TaskDBModel

    fun insert(taskDBModel: TaskDBModel)

    fun delete(taskDBModel: TaskDBModel)
}
