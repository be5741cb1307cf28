/*
 * Picks the screen-recording handler for the current ROM: MIUI gets XiaoMiRecordVideoHandle, and
 * every other ROM gets null.
 */
package com.lanvalor.xhcommonlib.recordhandle

/**
 * 录屏Handle 工厂
 */
object RecordVideoHandleFactory {
    fun provide(): RecordVideoHandle? {
        if (RomUtils.isMiui) {
            return XiaoMiRecordVideoHandle()
        } else if (RomUtils.isEmui) {
        } else if (RomUtils.isOppo) {
        } else if (RomUtils.isVivo) {
        }
        return null
    }
}
