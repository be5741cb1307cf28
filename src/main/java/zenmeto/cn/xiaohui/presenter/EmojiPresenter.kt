/*
 * Maps every emoji held by EmojiItemManager to an EmojiItemViewModel. All of them share the view's
 * single click listener, and the finished list goes to the view in one synchronous call.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.cn.xiaohui.adapter.EmojiItemViewModel
import zenmeto.cn.xiaohui.utils.EmojiItemManager

class EmojiPresenter(view: EmojiProtocol.View) : BasePresenterImpl<EmojiProtocol.View>(view), EmojiProtocol.Presenter {
    override fun loadEmoji() {
        val clickListener = view.onEmojiClickListener
        val emojiList = EmojiItemManager.emojiList.map {
            EmojiItemViewModel(it.resourceId, it.chineseText, it.unicode, clickListener)
        }
        view.onLoadingEmojiSuccess(emojiList)
    }
}
