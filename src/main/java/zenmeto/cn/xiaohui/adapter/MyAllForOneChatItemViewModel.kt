/*
 * Renders one group chat row in a FastAdapter list, showing a last-active time label, the group
 * name and an avatar built from member pictures. On each bind the texts are set, then setAvatar
 * shows a shared default bitmap at once. It also starts a background lookup whose result,
 * delivered on the main thread, replaces that bitmap with a merged image of the members' avatars.
 * The holder's CompositeDisposable holds that one pending lookup and is cleared before each new
 * lookup and on unbind, so a recycled row never receives an older row's result.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

/**
 * 我的一人多号群聊的ItemViewModel
 */
class MyAllForOneChatItemViewModel(val logo: String, val name: String,
                                   val latestActiveTime: String, val refImUserName: String,
                                   val mucName: String, val naturalName: String,
                                   val subjectId: Long, val imRoomName: String) : AbstractItem<MyAllForOneChatItemViewModel, MyAllForOneChatItemViewModel.ViewHolder>() {

    override fun getType() = R.id.fastadapter_my_all_for_one_chat_item_id

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes() = R.layout.listitem_all_for_one_chat_groups

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<MyAllForOneChatItemViewModel>(view) {

        /**
         * Weak so the decoded default avatar can be reclaimed under memory pressure; getDefaultBm
         * decodes it again whenever the reference is empty or cleared.
         */
        var defaultBmWeak: WeakReference<Bitmap>? = null
        private val context = itemView.context
        internal val ivLogo: SImageView = view.findViewById(R.id.ivGroupIcon)
        private val tvTime: TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvTime)
        private val tvRoomName: TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvGroupName)
        private val compositeDisposable = CompositeDisposable()
        override fun unbindView(item: MyAllForOneChatItemViewModel) {
            compositeDisposable.clear()

        }

        override fun bindView(item: MyAllForOneChatItemViewModel, payloads: MutableList<Any>) {
            // The label is the localized prefix string followed directly by the raw time text,
            // with no separator added.
            tvTime.text = Cxt.getStr(R.string.user_im_group_last_active_time) + item.latestActiveTime
            tvRoomName.text = item.name
            DensityUtils.dp2px(XiaohuiApp.getApp(), 6f)
            setAvatar(item)
        }

        private fun setAvatar(item: MyAllForOneChatItemViewModel) {
            val instance = UserService.getInstance()
            val currentUser = instance.currentUser
            val userAtDomain = currentUser.userAtDomain
            // The room id is the room name plus a fixed conference suffix, and it is used both as
            // the DAO lookup key and as the key passed to loadMergedImage.
            val fromId = item.imRoomName + "@conference.chat.example"
            val context = view.context
            // Shown synchronously so the row has a picture while the lookup runs, and so a row
            // with no member avatars keeps the default.
            ivLogo.showBitmap(getDefaultBm(context))
            compositeDisposable.clear()
            compositeDisposable.add(Observable.unsafeCreate<Array<String>> {
                val urls = IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain, fromId)
                // A null or empty result goes to onError, whose handler only prints the stack
                // trace, so the default bitmap stays in place.
                if (urls != null && urls.isNotEmpty()) {
                    it.onNext(urls)
                } else {
                    it.onError(NullPointerException("未有获取到图片地址异常"))
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ urls ->
                ivLogo.loadMergedImage(fromId, object : ImageLoader.AllUrlsLoader {
                    override fun getUrls() = urls

                })
            }) { throwable -> throwable.printStackTrace() })
        }

        private fun getDefaultBm(context: Context): Bitmap? {
            if (defaultBmWeak == null || defaultBmWeak!!.get() == null) {
                defaultBmWeak = WeakReference(BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar))
            }
            return defaultBmWeak!!.get()
        }
    }
}
