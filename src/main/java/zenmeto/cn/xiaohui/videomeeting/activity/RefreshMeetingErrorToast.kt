/*
 * Rx error consumer that ignores the thrown error and always shows one fixed short toast instead.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

object RefreshMeetingErrorToast : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showShort("刷新过于频繁")
    }

}
