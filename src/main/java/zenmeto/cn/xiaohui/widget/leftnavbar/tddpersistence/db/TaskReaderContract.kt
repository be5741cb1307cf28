/*
 * Holds the SQLite table and column names for tasks. The private constructor stops the outer
 * holder from being instantiated.
 */
package zenmeto.cn.xiaohui.widget.leftnavbar.tddpersistence.db

import android.provider.BaseColumns

class TaskReaderContract private constructor() {
    object TaskEntry : BaseColumns {
        const val TABLE_NAME = "tasks"
        const val COLUMN_TASK_NAME = "name"
        const val COLUMN_TASK_EXPIRATION = "expiration"
    }
}
