/*
 * Carries emoji refresh flags in one shared, mutable instance that Java code reaches as a static.
 */
package zenmeto.cn.xiaohui.im.emoji.event

class EmojiRefreshEvent private constructor() {

    var isRefresh :Boolean=true

    var isMustRefresh :Boolean=false

    var isPacket :Boolean=false

    companion object {
        @JvmStatic
        var instance: EmojiRefreshEvent = EmojiRefreshEvent()
    }

}
