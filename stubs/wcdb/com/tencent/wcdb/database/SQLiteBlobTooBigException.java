/* Stand-in for WCDB's SQLiteBlobTooBigException (see com.tencent.wcdb.Cursor). */
package com.tencent.wcdb.database;

public class SQLiteBlobTooBigException extends android.database.sqlite.SQLiteException {
    public SQLiteBlobTooBigException(String message) {
        super(message);
    }
}
