/*
 * Copies intent extras into a ChargeFeedbackDetailActivity's fields when ARouter injection runs
 * for it. Each extra is read with the field's current value as the fallback. An absent key
 * therefore leaves that field's declared default in place.
 */
package zenmeto.cn.xiaohui.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChargeFeedbackDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChargeFeedbackDetailActivity
        substitute.orderId = substitute.intent.getIntExtra("id", substitute.orderId)
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
        substitute.chargeMethod = substitute.intent.getIntExtra("CHARGE_METHOD", substitute.chargeMethod)
        substitute.orderNum = substitute.intent.getStringExtra("ORDER_NUM") ?: substitute.orderNum
        substitute.chargeMoney = substitute.intent.getLongExtra("CHARGE_MONEY", substitute.chargeMoney)
        substitute.description = substitute.intent.getStringExtra("CHARGE_DESCRIPTION") ?: substitute.description
        substitute.admin_notice = substitute.intent.getBooleanExtra("admin_notice", substitute.admin_notice)
        // A missing IMAGE_LIST makes getSerializableExtra return null, and the elvis then keeps
        // the existing list rather than assigning null.
        substitute.imageList = (substitute.intent.getSerializableExtra("IMAGE_LIST") as ArrayList<String>?) ?: substitute.imageList
    }
}
