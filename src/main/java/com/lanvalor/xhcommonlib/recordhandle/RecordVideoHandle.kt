package com.lanvalor.xhcommonlib.recordhandle

import android.content.Context

/**
 * Fixes up the screen recordings that a phone maker's recorder saved.
 */
interface RecordVideoHandle {
    /**
     * True when recordings were handled.
     */
    fun execRecordVideo(context: Context): Boolean
}
