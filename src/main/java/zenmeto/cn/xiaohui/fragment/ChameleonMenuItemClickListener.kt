/*
 * Menu item click listener that opens its MoreOptionViewModel's route through RouteProxy with the
 * given activity. It returns true, so the click counts as handled.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import zenmeto.com.slot.MoreOptionViewModel
import zenmeto.com.xhbizlib.route.RouteProxy

internal class ChameleonMenuItemClickListener internal constructor(
    private val model: MoreOptionViewModel,
    private val menu: Menu,
    private val activity: FragmentActivity,
    private val fragment: ChameleonFragment,
    private val view: View,
    private val options: List<*>
) : MenuItem.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {
        RouteProxy.navigate(model.route, activity)
        return true
    }
}
