/*
 * Intercepts the open_slide_menu command route and opens the main page's side menu when that page
 * is the top activity.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import zenmeto.cn.xiaohui.main.MainActivity

/*
* 拦截其余页面跳转打开主页面侧边栏的路由
* */
class SlideMenuRoutePretreatment : MyPretreatmentService{
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val route = "xiaohui://schemas.zenmeto.cn/command/open_slide_menu"
        val routeUri = postcard?.uri.toString()
        if (routeUri.startsWith(route)) {
            val activity = TopActivityUtils.getTopActivity()
            if (activity is MainActivity) {
                activity.openSlideMenu()
            }
            // The route is consumed even when the top activity is not MainActivity, in which case
            // the command does nothing.
            return false
        }
        return true
    }
}
