/*
 * Opens and creates the SQLite task database using the names in TaskReaderContract. A version
 * change in either direction drops the table and recreates it empty.
 */
package zenmeto.cn.xiaohui.widget.leftnavbar.tddpersistence.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns

class TaskReaderDbHelper(context: Context?) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_ENTRIES)
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Stored tasks are lost on upgrade because the table is dropped and then rebuilt with the
        // current schema.
        db.execSQL(SQL_DELETE_ENTRIES)
        onCreate(db)
    }

    override fun onDowngrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        // A downgrade is handled exactly like an upgrade, so it also wipes the table.
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        // If you change the database schema, you must increment the database version.
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "Tasks.db"

        /**
         * Each row gets an integer _ID primary key, a text name and an integer expiration.
         */
        private const val SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TaskReaderContract.TaskEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY," +
                    TaskReaderContract.TaskEntry.COLUMN_TASK_NAME + " TEXT," +
                    TaskReaderContract.TaskEntry.COLUMN_TASK_EXPIRATION + " INTEGER)"

        private const val SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TaskReaderContract.TaskEntry.TABLE_NAME
    }
}
