/*
 * Copies four string extras from the activity's launching intent into its fields, so they are set
 * before the screen reads them. A missing extra becomes an empty string rather than null.
 */
package zenmeto.cn.xiaohui.noticeboard

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `NoticeUserPersonalListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if this is handed anything other than a
    // NoticeUserPersonalListActivity.
    val substitute = target as NoticeUserPersonalListActivity
    substitute.searchUserId = substitute.intent.getStringExtra("userId") ?: ""
    substitute.userName = substitute.intent.getStringExtra("userName") ?: ""
    substitute.companyId = substitute.intent.getStringExtra("companyId") ?: ""
    substitute.userIconUrl = substitute.intent.getStringExtra("iconUrl") ?: ""
  }
}
