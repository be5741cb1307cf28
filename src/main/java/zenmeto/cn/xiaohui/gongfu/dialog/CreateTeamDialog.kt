/*
 * Shows a dialog with two choice buttons and an acknowledge button. bindView rebuilds both title
 * texts as SpanText values coloured with color_4178ff, then attaches one shared no-double-click
 * listener to all three clickable views. That listener passes taps on the two choice buttons to
 * the callbacks stored by setPersonalListener and setCompanyListener, then dismisses. Any other
 * tap dismisses and reports the close. The setters return the dialog so they can be chained, and
 * the callbacks are read only when a click arrives.
 */
package zenmeto.cn.xiaohui.gongfu.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.NoDoubleClickListener

import zenmeto.cn.xiaohui.rc.R
import zenmeto.cn.xiaohui.report.biz.CompanyManagerReporter
import zenmeto.cn.xiaohui.widget.SpanText
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

class CreateTeamDialog : BaseDialogFragment() {
    override
    fun setContentView(): Int {
        return zenmeto.cn.xiaohui.R.layout.dialog_create_team
    }

    override fun bindView(rootView: View) {
        // Reads the fragment's view rather than rootView, so the view must already be set when
        // bindView runs, otherwise the !! throws.
        var createTeamTitleText = view!!
                .findViewById<TextView>(zenmeto.cn.xiaohui.R.id.createTeamTitleView)
                ?.getText()
                .toString()
        val spanText2 = SpanText(createTeamTitleText)
                .setSpanText("3")
                .setTextColor(resources.getColor(zenmeto.cn.xiaohui.R.color.color_4178ff))
        view!!
                .findViewById<TextView>(zenmeto.cn.xiaohui.R.id.createTeamTitleView)
                ?.setText(spanText2)

        var createCompanyTitleText = view!!
                .findViewById<TextView>(zenmeto.cn.xiaohui.R.id.createCompanyTitleView)
                ?.text
                .toString()
        val spanText3 = SpanText(createCompanyTitleText)
                .setSpanText("25")
                .setTextColor(resources.getColor(zenmeto.cn.xiaohui.R.color.color_4178ff))
        view!!
                .findViewById<TextView>(zenmeto.cn.xiaohui.R.id.createCompanyTitleView)
                ?.setText(spanText3)

        view!!.findViewById<LinearLayout>(zenmeto.cn.xiaohui.R.id.createTeamBtn)?.setOnClickListener(noDoubleClickListener)
        view!!.findViewById<LinearLayout>(zenmeto.cn.xiaohui.R.id.createCompanyBtn)?.setOnClickListener(noDoubleClickListener)
        view!!.findViewById<TextView>(zenmeto.cn.xiaohui.R.id.tvIKnow)?.setOnClickListener(noDoubleClickListener)

    }

    /**
     * Initialised when the dialog object is constructed, so it already exists by the time bindView
     * attaches it to the three views.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            when (view.id) {
                R.id.createTeamBtn -> {
                    personalListener?.onClick(view)
                    dismiss()
                }
                R.id.createCompanyBtn -> {
                    companyListener?.onClick(view)
                    dismiss()
                }
                else -> {
                    dismiss()
                    CompanyManagerReporter.closeIKnown()
                }
            }
        }
    }

    private var personalListener: View.OnClickListener? = null
    fun setPersonalListener(listener: View.OnClickListener?): CreateTeamDialog {
        this.personalListener = listener
        return this
    }

    private var companyListener: View.OnClickListener? = null
    fun setCompanyListener(listener: View.OnClickListener?): CreateTeamDialog {
        this.companyListener = listener
        return this
    }
}
