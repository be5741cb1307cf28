/*
 * Shows a full-screen, centred dialog with a main image and a close icon, both set up from a
 * ChameleonPopupViewModel. The constructor sets the content view and window first, so the layout's
 * views exist before updateView runs. updateView loads the image through Glide and sizes it to the
 * screen width, prepares all three close icons and shows only the one the model places. Tapping
 * the image follows the model's route and dismisses.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.utils.expandViewTouchDelegate
import kotlinx.android.synthetic.main.dialog_chameleon_popup.*
import zenmeto.cn.xiaohui.R
import unnamed.dp2px
import zenmeto.com.slot.ChameleonPopupViewModel
import zenmeto.com.xhbizlib.route.RouteProxy

class ChameleonPopup(context: Context) :
    Dialog(context, R.style.date_picker_dialog) {

    companion object {
        const val TAG = "ChameleonPopup"
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_chameleon_popup)
        // Taps outside the content do not dismiss, so closing goes through the close icons or the
        // main image.
        setCanceledOnTouchOutside(false)
        window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            it.setWindowAnimations(R.style.AnimScale)
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
    }

    fun updateView(viewModel: ChameleonPopupViewModel) {
        Glide.with(context)
            .asBitmap()
            .load(viewModel.image)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The ratio is width over height. For example, a 750×1000 bitmap gives 0.75;
                    // with a 1080px screen and 20px side margins the width is 1040, and the height
                    // is 1040 / 0.75 ≈ 1386.67, truncated to 1386.
                    val heightWidthRadio = resource.width.toFloat() / resource.height //宽比高
                    val layoutParams = ivMainImage.layoutParams as ViewGroup.MarginLayoutParams
                    val width = ScreenUtils.getAppScreenWidth() - layoutParams.rightMargin - layoutParams.leftMargin
                    val height = width / heightWidthRadio
                    ivMainImage.layoutParams.height = height.toInt()
                    ivMainImage.setImageBitmap(resource)
                }
            })
        // All three icons get the same image, the same dismiss handler and a 4dp touch expansion,
        // and the visibility block below decides which one shows.
        listOf(ivCloseAtRight, ivCloseAtLeft, ivCloseOnBottom).forEach {
            Glide.with(context).load(viewModel.closeIcon).into(it)
            it.setOnClickListener { this@ChameleonPopup.dismiss() }
            it.expandViewTouchDelegate(4f.dp2px(context))
        }

        // If the location matches none of the three values, each icon keeps the visibility the
        // layout gave it.
        if (viewModel.closeIconLocation == ChameleonPopupViewModel.CloseIconLocation.Left) {
            ivCloseAtLeft.visibility = View.VISIBLE
            ivCloseAtRight.visibility = View.GONE
            ivCloseOnBottom.visibility = View.GONE
        } else
            if (viewModel.closeIconLocation == ChameleonPopupViewModel.CloseIconLocation.Right) {
                ivCloseAtRight.visibility = View.VISIBLE
                ivCloseAtLeft.visibility = View.GONE
                ivCloseOnBottom.visibility = View.GONE
            } else if (viewModel.closeIconLocation == ChameleonPopupViewModel.CloseIconLocation.Bottom) {
                ivCloseOnBottom.visibility = View.VISIBLE
                ivCloseAtRight.visibility = View.GONE
                ivCloseAtLeft.visibility = View.GONE
            }
        ivMainImage.setOnClickListener {
            RouteProxy.navigate(viewModel.route, context)
            dismiss()
        }
    }

}
