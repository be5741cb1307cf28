/*
 * A single-option bottom dialog for clearing the local cache. It reuses CacheClearAllDialog's
 * layout but sets only the title, hint and tvMessage label. Only tvMessage and tvCancel get the
 * click listener. tvMessage passes the tapped view to the caller's callback and then dismisses;
 * cancel only dismisses.
 */
package zenmeto.cn.xiaohui.user

import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R

/**
 * 清除缓存
 */
class CacheClearDialog : BaseBottomDialog() {

    /**
     * Callback for the clear option; while it is null, tapping the option only dismisses the
     * dialog.
     */
    private var clearListener:View.OnClickListener? = null

    override fun setContentView(): Int {
        return R.layout.dialog_cache_clear_all
    }

    /**
     * tvBoth and lineBoth in the shared layout are never made visible or wired up here, unlike in
     * CacheClearAllDialog.
     */
    override fun bindView(rootView: View) {
        // The layout handed in; the fragment's own view property is nullable
        val view = rootView
        view.findViewById<TextView>(R.id.tvTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_local_title)
        view.findViewById<TextView>(R.id.tvSubTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_local_hint)
        view.findViewById<TextView>(R.id.tvMessage)?.text = Cxt.getStr(R.string.cache_clear_dialog_local)

        view.findViewById<TextView>(R.id.tvMessage)?.setOnClickListener(noDoubleClickListener)
        view.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener(noDoubleClickListener)
    }

    /**
     * Dispatches by view.id. The callback runs before dismiss, and unknown ids do nothing.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            when (view.id) {
                 R.id.tvMessage -> {
                    clearListener?.onClick(view)
                    dismiss()
                }
                R.id.tvCancel ->
                    dismiss()
                else -> {
                }
            }
        }
    }

    /**
     * Returns this so the dialog can be configured and shown in one chained expression.
     */
    fun setClearListener(clearListener: View.OnClickListener?): CacheClearDialog {
        this.clearListener = clearListener
        return this
    }
}
