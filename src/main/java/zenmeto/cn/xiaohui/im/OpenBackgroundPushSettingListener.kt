/*
 * A click listener that navigates to the "/setting/background_push" route through RouteProxy
 * whenever noDoubleClick fires.
 */
package zenmeto.cn.xiaohui.im

import android.view.View
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.com.xhbizlib.route.RouteProxy

class OpenBackgroundPushSettingListener : NoDoubleClickListener(){
    override fun noDoubleClick(v: View?) {
        RouteProxy.navigate("/setting/background_push")
    }

}
