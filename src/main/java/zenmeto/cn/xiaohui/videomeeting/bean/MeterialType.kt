package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * The panels that can fill the meeting's main window.
 */
enum class MeterialType {
    EMPTY_MATERIAL, KNOWN_FILE_PANEL, WEBVIEW_PANEL, IMAGE_PANEL, LIVE_PANEL, VIDEO_PAENL,
    TBS_READER_VIEW_PANEL, LIVE_SCREEN_SHARE
}
