/*
 * Mutable Kotlin property reference to the rootView of one ChameleonFragment: get and set read and
 * write that fragment's rootView, and name, owner and signature describe it as ChameleonFragment's
 * rootView getter.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ChameleonRootViewReference internal constructor(fragment: ChameleonFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as ChameleonFragment).rootView
    }

    /**
     * The cast to the non-null View type throws on null or on any value that is not a View.
     */
    override fun set(value: Any?) {
        (receiver as ChameleonFragment).rootView = value as View
    }

    override val name: String
        get() = "rootView"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ChameleonFragment::class.java)
    }

    override fun getSignature(): String {
        return "getRootView()Landroid/view/View;"
    }
}
