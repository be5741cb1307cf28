/*
 * Builds a two-level refresh header from a layout and binds one ChameleonTwoLevelHeaderViewModel
 * to it. All wiring happens in init: the layout is inflated and the classic header and two image
 * views are found inside it. Header text is then switched on, and both images load viewModel.image
 * and open viewModel.route on tap. Instances come only from build, and the found views stay
 * reachable through the public fields.
 */
package zenmeto.cn.xiaohui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.header.TwoLevelHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * 自定义的二楼Facade
 */
class ChameleonTwoLevelFacade private constructor(
    val context: Context,
    val viewModel: ChameleonTwoLevelHeaderViewModel,
    val refreshLayout: SmartRefreshLayout
) {

    var twoLevelHeader: TwoLevelHeader? = null
    var refreshHeader: XiaoHuiCommonRefreshHeader? = null
    var ivFloorImage: ImageView? = null
    var ivContentImage: ImageView? = null

    init {
        // The layout is inflated without a parent. If its root is not a TwoLevelHeader, the safe
        // cast gives null and every lookup below is skipped.
        twoLevelHeader = LayoutInflater.from(context).inflate(R.layout.item_common_two_level_wrapper,null) as? TwoLevelHeader
        refreshHeader = twoLevelHeader?.findViewById(R.id.vClassicsHeader)
        ivFloorImage = twoLevelHeader?.findViewById(R.id.ivFloorImage)
        ivContentImage = twoLevelHeader?.findViewById(R.id.ivContentImage)
        refreshHeader?.setTextVisible(true)
        ivFloorImage?.let {
            Glide.with(context).load(viewModel.image).into(it)
            it.setOnClickListener {
                RouteProxy.navigate(viewModel.route, context)
            }
        }
        // This view gets the same image and route as the floor image, so tapping either one opens
        // the same place.
        ivContentImage?.let {
            Glide.with(context).load(viewModel.image).into(it)
            it.setOnClickListener {
                RouteProxy.navigate(viewModel.route, context)
            }
        }
    }

    companion object {
        /**
         * 构造实例，后续所有操作都通过该方法返回的实例操作
         */
        @JvmStatic
        fun build(
            context: Context,
            viewModel: ChameleonTwoLevelHeaderViewModel,
            refreshLayout: SmartRefreshLayout
        ): ChameleonTwoLevelFacade {
            return ChameleonTwoLevelFacade(
                context, viewModel, refreshLayout
            )
        }
    }

}
