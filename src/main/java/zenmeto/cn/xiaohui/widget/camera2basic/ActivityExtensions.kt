package zenmeto.cn.xiaohui.widget.camera2basic

import android.widget.Toast
import androidx.fragment.app.FragmentActivity

//1.Activity的扩展


/**
 * Shows a [Toast] on the UI thread.
 * 2.Toast 提示
 * @param text The message to show
 */
fun FragmentActivity.showToast(text: String) {
    // Callable from any thread; the toast is always shown on the UI thread.
    runOnUiThread { Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
}
