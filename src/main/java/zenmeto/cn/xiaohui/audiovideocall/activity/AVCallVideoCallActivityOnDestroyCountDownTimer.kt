/*
 * Exposes the activity's countDownTimer property as a Kotlin mutable property reference bound to
 * one activity instance. get and set read and write the field through the stored receiver. set
 * casts its argument, so a value that is not a CountDownTimer throws ClassCastException. name,
 * owner and signature describe the property for reflection.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.os.CountDownTimer
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class AVCallVideoCallActivityOnDestroyCountDownTimer(activity: AVCallVideoCallActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (this.receiver as AVCallVideoCallActivity).countDownTimer
    }

    override fun set(value: Any?) {
        (this.receiver as AVCallVideoCallActivity).countDownTimer = value as CountDownTimer?
    }

    override val name: String
        get() = "countDownTimer"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(AVCallVideoCallActivity::class.java)
    }

    override fun getSignature(): String {
        return "getCountDownTimer()Landroid/os/CountDownTimer;"
    }

}
