/*
 * Keeps one process-wide set of user names that currently have a hand raised, created on first
 * access through a synchronized lazy delegate. Names are added when a hand goes up and removed on
 * clear or timeout, and the queries read the same set.
 */
package zenmeto.cn.xiaohui.videomeeting.common

import java.util.HashSet
import kotlin.LazyThreadSafetyMode

//单例类
class HandupHolder private constructor() {

    companion object {
        @get:JvmName("instance")
        val instance: HandupHolder by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HandupHolder()
        }

        @JvmStatic
        fun getInstance(): HandupHolder = instance
    }

    /**
     * A public var, so replacing it changes the set every method sees; adding a name twice keeps
     * one entry.
     */
    var set = HashSet<String>()

    fun someoneHandup(userName: String) {
        set.add(userName)
    }

    fun clearHandup(userName: String) {
        set.remove(userName)
    }

    fun someoneHandupTimeout(userName: String) {
        set.remove(userName)
    }

    fun isHandingup(userName: String): Boolean {
        return set.contains(userName)
    }

    fun clear() {
        set.clear()
    }

    fun hasSomeoneHandup(): Boolean {
        return set.isNotEmpty()
    }
}
