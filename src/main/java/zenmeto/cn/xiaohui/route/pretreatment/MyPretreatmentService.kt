package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard

/**
 * One step of CommonRoutePretreatment: returns false when it has handled the route itself, so that
 * ARouter drops the navigation, and true to let it go on.
 */
interface MyPretreatmentService {
    fun onPretreatment(context: Context?, postcard: Postcard?): Boolean
}
