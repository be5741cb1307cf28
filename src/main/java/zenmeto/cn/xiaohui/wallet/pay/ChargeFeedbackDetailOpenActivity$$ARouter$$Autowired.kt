/*
 * Copies the launching intent's extras into the @Autowired fields of
 * ChargeFeedbackDetailOpenActivity through ARouter's ISyringe hook. Each extra key matches the
 * name in the field's annotation. A missing extra leaves the field at its current value. For
 * primitives this works by passing the field itself as the default. For strings and the image list
 * it works by assigning only non-null results.
 */
package zenmeto.cn.xiaohui.wallet.pay

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

        /**
        * Fills the activity's @Autowired fields from the intent extras.
        */
        class `ChargeFeedbackDetailOpenActivity$$ARouter$$Autowired` : ISyringe {
        private var serializationService: SerializationService? = null
            override fun inject(target: Any) {
                serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
                // The cast throws ClassCastException when inject is called with any other target
                // type.
                val substitute = target as ChargeFeedbackDetailOpenActivity
substitute.orderId = substitute.intent.getIntExtra("id", substitute.orderId)
substitute.type = substitute.intent.getIntExtra("type", substitute.type)
substitute.chargeMethod = substitute.intent.getIntExtra("CHARGE_METHOD", substitute.chargeMethod)
var orderNumResult = substitute.intent.getStringExtra("ORDER_NUM")
if(orderNumResult != null)substitute.orderNum = orderNumResult
substitute.chargeMoney = substitute.intent.getLongExtra("CHARGE_MONEY", substitute.chargeMoney)
var descriptionResult = substitute.intent.getStringExtra("CHARGE_DESCRIPTION")
if(descriptionResult != null)substitute.description = descriptionResult
substitute.admin_notice = substitute.intent.getBooleanExtra("admin_notice", substitute.admin_notice)
// A missing IMAGE_LIST gives null, so imageList keeps its empty default. An extra of some other
// type fails this cast instead.
var imageListResult = substitute.intent.getSerializableExtra("IMAGE_LIST") as java.util.ArrayList<String>?
if(imageListResult != null)substitute.imageList = imageListResult
            }
        }
