/*
 * Shows a closable floating image in one of two sizes. Every constructor inflates the same layout
 * into this view. updateFloatWindow then binds a FloatWindowViewModel to both the small pair and
 * the huge pair of image and close views. isBigBanner picks which pair is visible, and isCloseable
 * decides whether its close button shows.
 */
package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.example.xh_resource_slot.R
import com.lanvalor.xhcommonlib.utils.expandViewTouchDelegate
import kotlinx.android.synthetic.main.item_panel_float_window.view.*
import zenmeto.com.xhbizlib.route.RouteProxy
import unnamed.dp2px

class ChameleonFloatWindow : ConstraintLayout {

    constructor(context: Context):super(context){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet):super(context, attrs){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        initView()
    }

    /**
     * Passing this as root attaches the layout's children directly, so the synthetic view
     * references used below resolve after construction.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_panel_float_window, this)
    }

    /**
     * Both pairs are loaded and wired on every call, whichever one is shown. Each call replaces
     * the click listeners, so they use the latest viewModel's route.
     */
    fun updateFloatWindow(viewModel: FloatWindowViewModel) {
        Glide.with(context).load(viewModel.icon).into(ivImage)
        Glide.with(context).load(viewModel.icon).into(ivHugeImage)
        Glide.with(context).load(viewModel.closeIcon).into(ivClose)
        Glide.with(context).load(viewModel.closeIcon).into(ivHugeClose)
        ivImage.setOnClickListener {
            RouteProxy.navigate(viewModel.route, context)
        }
        ivHugeImage.setOnClickListener {
            RouteProxy.navigate(viewModel.route, context)
        }
        // Hides the whole float window, not just the button. This method never sets
        // this.visibility, so a later update does not show it again.
        ivClose.setOnClickListener {
            this.visibility = View.GONE
        }
        ivHugeClose.setOnClickListener {
            this.visibility = View.GONE
        }
        // Passes 4dp, converted to pixels, to expandViewTouchDelegate for each close button.
        ivClose.expandViewTouchDelegate(dp2px(4f, context))
        ivHugeClose.expandViewTouchDelegate(dp2px(4f, context))

        // For example, isBigBanner = true and isCloseable = false leaves only ivHugeImage visible
        // and hides the other three views.
        if(viewModel.isBigBanner){
            ivImage.visibility = View.GONE
            ivClose.visibility = View.GONE

            ivHugeImage.visibility = View.VISIBLE
            ivHugeClose.visibility = if(viewModel.isCloseable){
                View.VISIBLE
            }else{
                View.GONE
            }
        }else{
            ivHugeImage.visibility = View.GONE
            ivHugeClose.visibility = View.GONE

            ivImage.visibility = View.VISIBLE
            ivClose.visibility = if(viewModel.isCloseable){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }
}
