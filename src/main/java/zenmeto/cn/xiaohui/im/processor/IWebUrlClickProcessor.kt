package zenmeto.cn.xiaohui.im.processor

import android.app.Activity
import io.reactivex.disposables.Disposable

/**
 * Opens a url tapped in a chat message. A processor that loads something first returns the
 * Disposable of that work, so the caller can drop it with the screen.
 */
interface IWebUrlClickProcessor {
    fun onProcess(activity: Activity?, url: String): Disposable?
}
