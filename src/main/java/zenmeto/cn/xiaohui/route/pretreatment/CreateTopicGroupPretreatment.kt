/*
 * Handles the create-group deep link by opening the topic creation screen and consuming the route,
 * so ARouter does not navigate on it.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

class CreateTopicGroupPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val ctx = context ?: XiaohuiApp.getApp()
        val should = postcard?.uri.toString()
                .startsWith("xiaohui://schemas.example/im/create_group")
        if (should) {
            val isPublicEdition = UserService.getInstance()?.currentUser?.isPublic == true
            // Both branches build the same intent, so the user's edition does not change the
            // target screen.
            val intent = if (isPublicEdition) {
                //公版可能不需要
                Intent(ctx, CreateTopicActivity::class.java)
            } else {
                Intent(ctx, CreateTopicActivity::class.java)
            }
            // Non-Activity contexts, such as the application fallback, need FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            //改变路由
            return false
        } else {
            // Other URIs pass through untouched to the remaining handlers.
            return true
        }
    }
}
