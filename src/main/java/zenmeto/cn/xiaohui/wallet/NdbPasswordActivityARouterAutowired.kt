/*
 * Fills the autowired fields of NdbPasswordActivity from the extras of the intent that started it,
 * and is called through ARouter's inject.
 */
package zenmeto.cn.xiaohui.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `NdbPasswordActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as NdbPasswordActivity
        substitute.mobile = substitute.intent.getStringExtra("mobile")
        substitute.code = substitute.intent.getStringExtra("code")
        // If the boolean extra is absent, the field keeps its current value, which is false by
        // default.
        substitute.isModifyPsw = substitute.intent.getBooleanExtra("isModifyPsw", substitute.isModifyPsw)
    }
}
