/*
 * Property delegate that reads a fragment argument by key and keeps it in memory. Assignments
 * change only that memory and never the fragment's arguments.
 */
package com.lanvalor.xhbase.ext

import androidx.fragment.app.Fragment
import com.lanvalor.xhbase.ext.get as getArgument
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentExtras<T>(private val extraName: String, private val defaultValue: T) :
    ReadWriteProperty<Fragment, T> {
    private var extra: T? = null

    // Cached value first, then the fragment argument, then the default; the result is cached.
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return extra ?: (thisRef.arguments?.getArgument(extraName) as? T)?.also {
            extra = it
        } ?: defaultValue.also { extra = defaultValue }
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        extra = value
    }

}
