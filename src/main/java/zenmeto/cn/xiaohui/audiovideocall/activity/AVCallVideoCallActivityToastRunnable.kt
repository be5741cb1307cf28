/*
 * Singleton Runnable whose run body does nothing when posted or called.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

object AVCallVideoCallActivityToastRunnable : Runnable {
    override fun run() {

    }

}
