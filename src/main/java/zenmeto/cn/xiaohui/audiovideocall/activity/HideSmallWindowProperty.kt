/*
 * Builds a hand-made Kotlin property reference to the countDownTimer of one activity instance. get
 * and set cast the bound receiver to read or replace the timer. name, owner and the JVM getter
 * signature describe that property to reflection.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.os.CountDownTimer

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class HideSmallWindowProperty(activity: AVCallVideoCallActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as AVCallVideoCallActivity).countDownTimer
    }

    override fun set(value: Any?) {
        (receiver as AVCallVideoCallActivity).countDownTimer = value as CountDownTimer?
    }

    override val name: String
        get() = "countDownTimer"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(AVCallVideoCallActivity::class.java)

    override fun getSignature() = "getCountDownTimer()Landroid/os/CountDownTimer;"
}
