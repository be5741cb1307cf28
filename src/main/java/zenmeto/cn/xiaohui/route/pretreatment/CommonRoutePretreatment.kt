/*
 * Registers a single ARouter pretreatment service that offers each navigation to a fixed list of
 * handlers in turn; the first handler that takes over the navigation ends the chain.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PretreatmentService

@Route(path = "/command/execute")
//所有处理都在这里
class CommonRoutePretreatment : PretreatmentService {
    /**
     * Order matters: a handler earlier in the list sees a postcard first, and once it returns
     * false the later handlers never run.
     */
    private val services: List<MyPretreatmentService> = mutableListOf(
            EventReportPretreatment(),
            AddressListPretreatment(),
            CoupleChatRoutePretreatment(),
            LogoutPretreatment(),
            PublicVersionCloudSpacePretreatment(),
            NewCloudSpacePretreatment(),
            HelpCenterPretreatment(),
            CreateTopicGroupPretreatment(),
            CreateVideoMeetingPretreatment(),
            PluginPretreatment(),
            GroupChatRoutePretreatment(),
            PopupRoutePretreatment(),
            SlideMenuRoutePretreatment()
    )

    /**
     * Returns true, which lets ARouter continue, only when every handler returned true.
     */
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        //对于单个路由的会自动执行的分发到具体路由里
        for (s in services) {
            if (!s.onPretreatment(context, postcard)) return false
        }
        return true
    }

    override fun init(context: Context?) {
    }
}
