/*
 * Task is a value holding an optional name and expiration Date. Equality and hashing use both
 * fields, so equal tasks match in sets and as map keys.
 */
package zenmeto.cn.xiaohui.widget.leftnavbar.tddpersistence

import java.util.Date

class Task(
    val name: String?,
    val expiration: Date?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val task = other as Task
        // The names must match, with null equal only to null, before the expirations are compared
        // in the same way.
        return if (if (name != null) name != task.name else task.name != null) false else if (expiration != null) expiration == task.expiration else task.expiration == null
    }

    override fun hashCode(): Int {
        var result = if (name != null) name.hashCode() else 0
        result = 31 * result + if (expiration != null) expiration.hashCode() else 0
        return result
    }
}
