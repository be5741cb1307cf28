/*
 * Builds the items of a chat slide bar and hands them to the view in one list. Fixed entries are
 * placed around entries derived from the chatkit beans that the view caches from its host page.
 * Each bean type supplies its name and icon from different fields, either as a uri string or as a
 * drawable resource. All items share the optional click listener given at construction.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.File
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel
import zenmeto.cn.xiaohui.im.EmbedChatkitViewBean
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean
import zenmeto.com.FastAdapterItemChildClickListener

class ChatSlideBarPresenter(view: ChatSlideBarProtocol.View, private val isGroupChat: Boolean, private val onItemClickListener: FastAdapterItemChildClickListener? = null)
    : BasePresenterImpl<ChatSlideBarProtocol.View>(view), ChatSlideBarProtocol.Presenter {
    override fun loadBarItems() {
        val itemViewModels: MutableList<ChatSlideBarItemViewModel> = mutableListOf()
        // The order is fixed: the highlight board (group chats only), search, settings whose label
        // depends on the chat type, the host page's kit items, and the custom entry last.
        if (isGroupChat) {
            itemViewModels.add(ChatSlideBarItemViewModel("精华看板", "", "", R.drawable.icon_slidebar_lighlight_broad, null, onItemClickListener))
        }
        itemViewModels += listOf(
                ChatSlideBarItemViewModel("搜索", "", "", R.drawable.icon_slidebar_search, null, onItemClickListener),
                ChatSlideBarItemViewModel(if (isGroupChat) "设置" else "个人设置", "", "", R.drawable.icon_slidebar_setting, null, onItemClickListener)
        )
        itemViewModels += transformChatKitBeansToSlideBarItemViewModel()
        itemViewModels.add(ChatSlideBarItemViewModel("自定义", "", "", R.drawable.icon_slidebar_more, null, onItemClickListener))
        view.onLoadingBarItemsSucceed(itemViewModels)
    }

    private fun transformChatKitBeansToSlideBarItemViewModel(): List<ChatSlideBarItemViewModel> =

            view.getCachedChatkitViewBeansFromHostPage().map {
                // These defaults are kept for any bean type not matched below: empty name and uri,
                // and -1 as the drawable, meaning none is set. For example, a
                // SimpleChatletViewBean ends with its iconUrl as the uri and -1 as the drawable.
                var iconUri = ""
                var iconDrawable = -1
                var name = ""
                when (it) {
                    is FixedChatkitViewBean -> {
                        // Fixed beans hold a string resource id, which is resolved through the app
                        // resources.
                        name = Cxt.getRes().getString(it.nameStrId)
                        val uriListener = it.uriListener
                        // Without a uri listener the bean's own drawable is used and the uri stays
                        // empty.
                        if (uriListener == null) {
                            iconDrawable = it.iconDrawable
                        } else {
                            // fall back to the built-in drawable when the skin icon file is missing
                            val imageFile = File(uriListener.path)
                            if (!imageFile.exists() && !imageFile.isFile) {
                                iconDrawable = it.iconDrawable
                            } else {
                                iconUri = uriListener.path.orEmpty()
                            }
                        }
                    }
                    is SimpleChatletViewBean -> {
                        name = it.chatkitDisplayName.orEmpty()
                        iconUri = it.iconUrl.orEmpty()
                    }
                    is ComplexChatletViewBean -> {
                        name = it.chatkitDisplayName.orEmpty()
                        iconUri = it.iconUrl.orEmpty()
                    }
                    is EmbedChatkitViewBean -> {
                        name = it.name.orEmpty()
                        iconUri = it.icon.orEmpty()
                    }
                    is OpenUserDefineChatletBean ->{
                        name = it.nameStr.orEmpty()
                        iconDrawable = it.iconDrawable
                    }
                }
                // The bean itself goes in the fifth slot, where the fixed items pass null.
                ChatSlideBarItemViewModel(name, "", iconUri, iconDrawable,
                        it, onItemClickListener)

            }
}
