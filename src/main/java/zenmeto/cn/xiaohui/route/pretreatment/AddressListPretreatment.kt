/*
 * Handles the address-list deep link by opening the contacts screen that matches the current
 * user's edition, and tells the pretreatment chain whether routing should go on.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

class AddressListPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val ctx = context ?: XiaohuiApp.getApp()
        val route = "xiaohui://schemas.example/im/address_list"
        val should = postcard?.uri.toString().startsWith(route)
        if (should) {
            // A missing service or user counts as not public, which selects ContactActivity.
            val isPublic = UserService.getInstance()?.currentUser?.isPublic == true
            val intent = if (isPublic) {
                Intent(ctx, IMContactsActivity::class.java)
            } else {
                Intent(ctx, ContactActivity::class.java)
            }
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            // Returning false consumes the route, so ARouter does not navigate any further on it.
            return false
        } else {
            // Any other URI is left for the later handlers and ARouter.
            return true
        }
    }
}
