/*
 * Pairs a view that shows a list of CodeDiggerBean items or a text tip with a presenter whose
 * getCodeDiggerList call asks for that list.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean

interface CodeDiggerProtocol {
    interface View : BaseView {
        fun showCodeDiggerList(beans: List<CodeDiggerBean>)

        fun showCodeDiggerTip(msg: String)
    }

    interface Presenter : BasePresenter {
        fun getCodeDiggerList()
    }
}
