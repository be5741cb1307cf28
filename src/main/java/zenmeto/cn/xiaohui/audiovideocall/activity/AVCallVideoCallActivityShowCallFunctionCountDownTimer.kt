/*
 * Wraps the countDownTimer field of one AVCallVideoCallActivity as a mutable property reference.
 * Reads and writes go to that receiver. A set with a value that is not a CountDownTimer throws
 * ClassCastException. name, owner and JVM getter signature let reflection identify the property.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.os.CountDownTimer
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class AVCallVideoCallActivityShowCallFunctionCountDownTimer(activity: AVCallVideoCallActivity) : MutablePropertyReference0(activity) {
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
