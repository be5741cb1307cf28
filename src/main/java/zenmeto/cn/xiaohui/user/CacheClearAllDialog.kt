/*
 * A bottom dialog that offers two clear choices, conversations plus history (tvBoth) or history
 * only (tvMessage), along with a cancel button. The caller registers one callback through
 * setClearListener, which returns the dialog so calls can be chained. Either clear option passes
 * the tapped view to that callback and then dismisses the dialog, so the caller must check view.id
 * to know which option was chosen. Cancel only dismisses.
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
class CacheClearAllDialog : BaseBottomDialog() {

    /**
     * Caller's callback for both clear options; while it is null, tapping an option just dismisses
     * the dialog.
     */
    private var clearListener:View.OnClickListener? = null

    override fun setContentView(): Int {
        return R.layout.dialog_cache_clear_all
    }

    /**
     * Fills the title, hint and both option labels from string resources, and routes all three
     * taps through the single noDoubleClickListener. lineBoth and tvBoth are made visible because
     * CacheClearDialog uses the same layout and never touches these two views.
     */
    override fun bindView(rootView: View) {
        // The layout handed in; the fragment's own view property is nullable
        val view = rootView
        view.findViewById<TextView>(R.id.tvTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_conversation_and_history_title)
        view.findViewById<TextView>(R.id.tvSubTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_conversation_and_history_hint)
        view.findViewById<TextView>(R.id.tvBoth)?.text = Cxt.getStr(R.string.cache_clear_dialog_conversation_and_history)
        view.findViewById<TextView>(R.id.tvMessage)?.text = Cxt.getStr(R.string.cache_clear_dialog_only_history)

        view.findViewById<TextView>(R.id.tvMessage)?.setOnClickListener(noDoubleClickListener)
        view.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener(noDoubleClickListener)
        view.findViewById<TextView>(R.id.tvBoth)?.setOnClickListener(noDoubleClickListener)

        view.findViewById<View>(R.id.lineBoth)?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvBoth)?.visibility = View.VISIBLE
    }

    /**
     * One listener serves every wired view and switches on view.id. The callback runs before
     * dismiss and receives the tapped view, so tvBoth and tvMessage can be told apart by id. Any
     * other id is ignored.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            when (view.id) {
                R.id.tvBoth, R.id.tvMessage -> {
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
     * Returns this so the dialog can be built and configured in one expression, e.g.
     * CacheClearAllDialog().setClearListener { ... }.
     */
    fun setClearListener(clearListener: View.OnClickListener?): CacheClearAllDialog {
        this.clearListener = clearListener
        return this
    }
}
