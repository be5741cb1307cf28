/*
 * Shows a centered two-button confirm dialog whose title, body, button labels and optional top
 * image come from public properties that bindView reads once, so they must be set before the view
 * is bound. Each button passes its choice to clickCallBack and then dismisses. After binding,
 * setButtonSkin looks up a skin color through reflection and tints both buttons with it. Any
 * failure during that lookup or tinting leaves the layout's default button look.
 */
package com.lanvalor.xhcommonlib.widget.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_common_choose_adapter.view.*

import zenmeto.cn.xiaohui.utils.clickWithTrigger

open class CommonConfirmDialog : BaseBottomDialog(Gravity.CENTER, false) {
    /**
     * Receives true for the positive button and false for the negative one; when null, the buttons
     * only dismiss.
     */
    var clickCallBack: ((isPositive: Boolean) -> Unit)? = null
    var isHtmlContent: Boolean = false
    var topDrawable: Drawable? = null
    var title: String = ""
    var content: String = ""
    var negativeStr: String = Cxt.getStr(R.string.cancel)
    var positiveStr: String = Cxt.getStr(R.string.sure)

    override fun setContentView() = R.layout.dialog_common_choose_adapter

    override fun bindView(rootView: View?) {
        // An empty title uses GONE, so the title takes no space.
        if (title.isEmpty()) {
            requireView().tvDialogTitle.visibility = View.GONE
        } else {
            requireView().tvDialogTitle.visibility = View.VISIBLE
            requireView().tvDialogTitle.text = title
        }
        if (content.isEmpty()) {
            requireView().tvDialogContent.visibility = View.GONE
        } else {
            requireView().tvDialogContent.visibility = View.VISIBLE
            // With isHtmlContent set, content is parsed as HTML markup; otherwise it is shown as
            // literal text.
            if (isHtmlContent) {
                requireView().tvDialogContent.text = Html.fromHtml(content)
            } else {
                requireView().tvDialogContent.text = content
            }
        }

        requireView().tvDialogNegative.text = negativeStr
        requireView().tvDialogNegative.clickWithTrigger {
            // The callback runs before dismiss().
            clickCallBack?.invoke(false)
            dismiss()
        }
        requireView().tvDialogPositive.text = positiveStr
        requireView().tvDialogPositive.clickWithTrigger {
            clickCallBack?.invoke(true)
            dismiss()
        }
        // A set topDrawable shows the logo and hides the content view even when content is
        // non-empty, so image mode replaces the body text.
        topDrawable?.let {
            requireView().ivDialogTopLogo.visibility = View.VISIBLE
            requireView().tvDialogContent.visibility = View.GONE
            requireView().ivDialogTopLogo.setImageDrawable(it)

        }

        setButtonSkin()
    }

    /**
     * Takes effect only if called before bindView runs.
     */
    fun setImageMode(drawable: Drawable) {
        topDrawable = drawable
    }

    /**
     * Open so subclasses can replace or drop the skin tinting.
     */
    open fun setButtonSkin() {
        try {
            // 使用反射来获取皮肤信息
            val skinServiceClass = Class.forName("zenmeto.cn.xiaohui.skin.SkinService")
            val getSkinEntityMethod = skinServiceClass.getMethod("getSkinEntity")
            // Invoking with a null receiver requires getSkinEntity to be static; otherwise it
            // throws, and the catch below skips all tinting.
            val skinEntity = getSkinEntityMethod.invoke(null)

            val skinEntityClass = Class.forName("zenmeto.cn.xiaohui.user.model.SkinEntity")
            val getBackgroundUrlMethod = skinEntityClass.getMethod("getTitleBarColor")
            // A null color leaves both buttons untouched.
            val titleBarColor = getBackgroundUrlMethod.invoke(skinEntity) as String?
            titleBarColor?.let { color ->
                // 确定按钮背景
                val positiveDrawable = requireView().tvDialogPositive.background as GradientDrawable
                // Throws ClassCastException if the layout background is not a GradientDrawable,
                // which the catch swallows.
                positiveDrawable.setColor(CommonUtils.parseColor(color))

                // StateListDrawable.getStateDrawable exists only from API 29, so older versions
                // take the replacement path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10.0
                    // 取消按钮背景
                    val negativeDrawable = requireView().tvDialogNegative.background as StateListDrawable
                    // Indexes 0 and 1 are taken as the normal and pressed states, in the
                    // drawable's declared order.
                    val normalDrawable = negativeDrawable.getStateDrawable(0) as GradientDrawable
                    normalDrawable.setStroke(1.dp2px(context!!), CommonUtils.parseColor(color))
                    val pressDrawable = negativeDrawable.getStateDrawable(1) as GradientDrawable
                    pressDrawable.setStroke(1.dp2px(context!!), CommonUtils.parseColor(color))
                } else {
                    // Replaces the whole state list with one white pill of 50 dp radius, so older
                    // versions lose the pressed-state look.
                    val drawable = GradientDrawable().apply {
                        setColor(Color.WHITE)         //填充颜色
                        setStroke(1.dp2px(context!!), CommonUtils.parseColor(color))         //边框颜色以及宽度
                        cornerRadius = 50.dp2px(context!!).toFloat()            //角度
                    }
                    requireView().tvDialogNegative.background = drawable
                }

                // 取消按钮文字颜色
                requireView().tvDialogNegative.setTextColor(CommonUtils.parseColor(color))
            }
        } catch (ignore: Exception) {
        }
    }
}
