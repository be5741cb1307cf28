/*
 * Renders a profile header panel in a FastAdapter list. The model copies colour, background and
 * icon settings from the panel properties once, at construction, and its view holder applies them
 * on each bind. Binding first passes the properties to the common background view and adds its
 * margins to its paddings to inset the header. It then resizes the header after the next layout
 * pass. Last, it loads the current user's avatar and name, sends avatar and header clicks to the
 * panel route or the personal card screen, and uses the skin's title bar colour when no background
 * is configured.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.route.RouteProxy

class MyPersonalProfileViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, MyPersonalProfileViewModel, MyPersonalProfileViewModel.ViewHolder>(pojo) {
    companion object {
        const val TAG = "MyPersonalProfileViewModel"
    }

    /**
     * These fields are read only in init, so later changes to pojo.properties don't reach them,
     * while handleCommonBg reads item.pojo.properties again on every bind.
     */
    private var backgroundColor: String? = ""
    private var backgroundPicture: String? = ""
    private var textColor: Int
    private var iconLink: String? = ""

    init {
        backgroundColor = pojo.properties?.get("common_module_background_color")
        backgroundPicture = pojo.properties?.get("common_module_background_url")
        // The text colour and icon keys are looked up ignoring case, while the two background keys
        // above must match exactly.
        val hexColor = pojo.properties?.getIgnoreKeyCase("common_module_text_color")
        // Color.WHITE is used only when the map or key is missing; a present value is left to
        // calculateColor, with R.color.white as its default argument.
        textColor = hexColor?.calculateColor(R.color.white) ?: Color.WHITE
        iconLink = pojo.properties?.getIgnoreKeyCase("common_module_sub_icon")
    }

    override fun transform() {

    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_my_home_personal_profile_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder(private val view: View) : FastAdapter.ViewHolder<MyPersonalProfileViewModel>(view) {
        private val ivUserAvatar: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivUserAvatar)
        private val tvNickName: TextView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvNickName)
        private val clHeader: ConstraintLayout = itemView.findViewById(R.id.clHeader)
        private val vCommonBg: ChameleonCommonConfigBgView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.vCommonBg)

        private val context: Context = itemView.context
        private val tvDepartment: TextView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvDepartment)
        private val ivQrodeArrow: ImageView = itemView.findViewById(R.id.ivQrcodeArrow)

        override fun unbindView(item: MyPersonalProfileViewModel) {
        }

        override fun bindView(item: MyPersonalProfileViewModel, payloads: List<Any>) {
            handleCommonBg(item, payloads)
            initContentView(item)
        }

        private fun handleCommonBg(item: MyPersonalProfileViewModel, payloads: List<Any>) {
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)
            val margins = vCommonBg.bgConfigMargins
            val paddings = vCommonBg.bgConfigPaddings
            val totals = if (margins != null && paddings != null) {
                // Each margin is paired with the padding at the same index, so paddings must have
                // at least as many entries as margins, and any extra paddings are dropped; margins
                // [10,0,10,0] and paddings [4,4,4,4] give [14,4,14,4].
                margins.mapIndexed { i, margin ->
                    val padding = paddings[i]
                    margin + padding
                }
            } else margins ?: paddings
            // configured order is top, left, bottom, right
            val topEnd = totals?.getOrNull(0) ?: 0
            val leftEnd = totals?.getOrNull(1) ?: 0
            val bottomEnd = totals?.getOrNull(2) ?: 0
            val rightEnd = totals?.getOrNull(3) ?: 0
            // An empty or absent list gives margins of 0, whatever the holder's previous panel had.
            (clHeader.layoutParams as? ConstraintLayout.LayoutParams).apply {
                // setMargins takes left, top, right, bottom, so the configured order is reshuffled
                // here; if the params aren't ConstraintLayout params, nothing is set.
                this?.setMargins(leftEnd, topEnd, rightEnd, bottomEnd)
            }

            // Measured sizes exist only after layout, so the resize waits for the next global
            // layout; the listener removes itself on its first call, which makes each bind resize
            // the header once.
            vCommonBg.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    vCommonBg.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // With a measured width of 1080, leftEnd 14 and rightEnd 4, the header becomes
                    // 1062 wide, filling the background inside the insets.
                    val width = vCommonBg.measuredWidth - leftEnd - rightEnd
                    val height = vCommonBg.measuredHeight - topEnd - bottomEnd
                    setupViewWidthAndHeight(clHeader, width, height)
                }
            })
        }

        /**
         * A null dimension keeps its current value; setLayoutParams is called again so the changed
         * size takes effect.
         */
        protected fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {
            val lp = view.getLayoutParams()
            if (null != width) lp.width = width
            if (null != height) lp.height = height
            view.setLayoutParams(lp)
        }

        private fun initContentView(item: MyPersonalProfileViewModel) {
            // 初始化头像和昵称
            val avatarUrl = UserService.getInstance()?.currentUser?.avatarURL.orEmpty()
            val options: RequestOptions = RequestOptions.bitmapTransform(CircleCrop())
                    .placeholder(R.drawable.default_rounded_avator)
                    .error(R.drawable.default_rounded_avator)
                    .placeholder(R.drawable.default_rounded_avator)
            Glide.with(context).load(avatarUrl).apply(options).into(ivUserAvatar)
            ivUserAvatar.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    // A null or empty route opens the personal card screen; otherwise the isEmpty
                    // check has ruled out null, which the !! below depends on.
                    if (TextUtils.isEmpty(pojo.route)) {
                        MyPersonalCardActivity.goActivity(context)
                    } else {
                        RouteProxy.navigate(pojo.route!!, context)
                    }
                }
            })
            val nickName = UserService.getInstance()?.currentUser?.trueName.orEmpty()
            tvNickName.text = nickName
            tvNickName.setTextColor(item.textColor)
            tvDepartment.setTextColor(item.textColor)
            // The header uses the same navigation as the avatar, so a tap anywhere on it opens the
            // same target.
            clHeader.setOnClickListener(object : NoDoubleClickListener() {
                override fun noDoubleClick(view: View) {
                    if (TextUtils.isEmpty(pojo.route)) {
                        MyPersonalCardActivity.goActivity(context)
                    } else {
                        RouteProxy.navigate(pojo.route!!, context)
                    }

                }
            })
            // The skin colour is applied only when neither a background colour nor a picture is
            // configured; otherwise the header background is left untouched.
            if (item.backgroundColor.isNullOrEmpty() && item.backgroundPicture.isNullOrEmpty()) {
                val skinEntity = SkinService.getSkinEntity()
                clHeader.setBackgroundColor(CommonUtils.parseColor(skinEntity.titleBarColor))
            }
            // A blank or missing icon link shows the built-in white arrow.
            if (item.iconLink.isNullOrBlank()) {
                ivQrodeArrow.setImageResource(R.drawable.right_arrow_white)
            } else {
                Glide.with(context).load(item.iconLink).into(ivQrodeArrow)
            }
        }

        fun getView(): View {
            return view
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_my_personal_profile
    }

}
