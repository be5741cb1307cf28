/*
 * Intercepts the create-meeting link and opens CreateVideoMeetingActivity directly, returning
 * false so the router does not navigate on its own; every other route returns true and passes
 * through. Without a given context, the application object is used.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.Postcard

import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService

class CreateVideoMeetingPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val _context = context ?: XiaohuiApp.getApp()
        val route = "xiaohui://schemas.zenmeto.cn/cloud/create_meeting"
        // A null postcard or uri becomes the text "null" here, which never matches the prefix, so
        // such calls return true.
        if (postcard?.uri.toString().startsWith(route)) {
            val currentUser: User? = UserService.getInstance()?.currentUser
            if (currentUser != null && currentUser.isPublic) {

            }
            _context.startActivity(Intent(_context, CreateVideoMeetingActivity::class.java))
            return false
        }
        return true
    }
}
