/*
 * Stand-in for WCDB (com.tencent.wcdb): its database engine is a native library for Android devices,
 * which does not load on the JVM that runs the app here. The stand-in hands on to Android's own
 * SQLite (android.database.sqlite). Only the members the app calls.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
