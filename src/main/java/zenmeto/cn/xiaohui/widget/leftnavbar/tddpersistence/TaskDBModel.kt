/*
 * This is the stored form of a task, with expiration as a Long.
 */
package zenmeto.cn.xiaohui.widget.leftnavbar.tddpersistence

class TaskDBModel(
    val name: String?,
    val expiration: Long)
