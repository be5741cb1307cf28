package zenmeto.cn.xiaohui.videomeeting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.lanvalor.xhcommonlib.activity.AbstractMvpDialog
import com.lanvalor.xhcommonlib.mvp.BasePresenter

/**
 * A dialog of the meeting screen with its presenter: it shows the layout setContentView names and
 * is shown over the meeting activity.
 */
abstract class BaseMeetingDialog<P : BasePresenter> : AbstractMvpDialog<P>() {

    protected abstract fun setContentView(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentView(), container, false)
    }

    /**
     * Shows the dialog over the activity; nothing happens without one or once it is finishing.
     */
    fun show(activity: FragmentActivity?, tag: String) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        show(activity.supportFragmentManager, tag)
    }
}
