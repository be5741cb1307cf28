/*
 * Binds the home personal profile panel: a background image, the current user's circular avatar
 * and real name. Taps on the background or the avatar open a route. transform copies image1 and
 * route from the panel data, and bindView reads them back through boundItem. Both click handlers
 * follow one rule: an empty route opens MyPersonalCardActivity, and any other route string goes to
 * RouteProxy.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.mikepenz.fastadapter.FastAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.NoDoubleClickListener

class HomePersonalProfileViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HomePersonalProfileViewModel, HomePersonalProfileViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "HomePersonalProfileViewModel"
    }

    /**
     * Only transform fills these; while they are null, the background falls back to the template
     * image and clicks open MyPersonalCardActivity.
     */
    var bgUrl: String? = null
    var route: String? = null

    override fun transform() {
        bgUrl = pojo.image1
        route = pojo.route
    }

    override fun getType(): Int = R.id.fastadapter_panel_home_personal_profile_id
    override fun getViewHolder(v: View) = ViewHolder(v)
    override fun getLayoutRes(): Int = R.layout.item_panel_home_personal_profile

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomePersonalProfileViewModel>(view) {
        var ivAvatar: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivAvatar)
        var ivBg: ImageView = this.itemView.findViewById(R.id.ivHeader)
        var tvUserName: TextView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvNickName)
        /**
         * Starts as the enclosing model, and each bindView call replaces it, so the setters read
         * the item bound last.
         */
        private var boundItem: HomePersonalProfileViewModel = this@HomePersonalProfileViewModel

        override fun unbindView(item: HomePersonalProfileViewModel) {}

        override fun bindView(item: HomePersonalProfileViewModel, payloads: List<Any>) {
            boundItem = item
            // With no context nothing is rebound, and the previous image, text and listeners stay.
            itemView.context?.let {
                setBackground(it)
                setUserAvatar(it)
                setNickName()
            }
        }

        private fun setBackground(context: Context) {
            var background: String? = boundItem.bgUrl
            val route = boundItem.route
            // If bgUrl is empty and the template has no bgImage, the load gets an empty string, so
            // only the placeholder from option shows.
            if (TextUtils.isEmpty(background)) background = TemplateService.getInstance()?.currentTemplate?.bgImage ?: ""

            LogUtils.v(TAG, "set background bgImage: $background")

            val option = RequestOptions.placeholderOf(R.drawable.home_background)
            // Low-resolution preview loaded before the full background image
            val thumbnail = Glide.with(context).load(background).apply(option).thumbnail(0.1f).listener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide still hands the result or failure to the
                // target; the listener changes nothing.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    return false
                }
            })

            // The main request uses the same URL and placeholder as the thumbnail, so the small
            // preview shows in ivBg until the full image replaces it.
            Glide.with(context)
                    .load(background)
                    .apply(option)
                    .thumbnail(thumbnail)
                    .into(ivBg)

            // route was captured at bind time, and each rebind installs a new listener with the
            // new item's route.
            ivBg.setOnClickListener { v ->
                if (TextUtils.isEmpty(route)) {
                    MyPersonalCardActivity.goActivity(context)
                } else {
                    RouteProxy.navigate(route!!, context)
                }
            }
        }

        private fun setUserAvatar(context: Context) {
            // With no current user or avatar URL, the load gets an empty string; the rounded
            // default drawable covers the placeholder and error states.
            val avatar = UserService.getInstance()?.currentUser?.avatarURL ?: ""
            val route = boundItem.route
            Glide.with(context)
                    .load(avatar)
                    .apply(RequestOptions
                            .bitmapTransform(CircleCrop())
                            .placeholder(R.drawable.default_rounded_avator)
                            .error(R.drawable.default_rounded_avator)
                            .placeholder(R.drawable.default_rounded_avator))
                    .into(ivAvatar)

            // Uses the same navigation rule as the background, but through NoDoubleClickListener
            // rather than a plain listener.
            ivAvatar.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    if (TextUtils.isEmpty(route)) {
                        MyPersonalCardActivity.goActivity(context)
                    } else {
                        RouteProxy.navigate(route!!, context)
                    }
                }
            })
        }

        private fun setNickName() {
            // Shows trueName; the empty default clears text left from the previous bind.
            val nickName: String = UserService.getInstance()?.currentUser?.trueName ?: ""
            tvUserName.text = nickName
        }
    }
}
