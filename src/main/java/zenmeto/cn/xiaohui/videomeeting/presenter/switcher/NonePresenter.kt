/*
 * A presenter with no behaviour of its own; everything comes from BasePresenterImpl bound to the
 * given view.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

class NonePresenter(view: BaseView) :BasePresenterImpl<BaseView>(view),BasePresenter{
    companion object {
        const val TAG = "NonePresenter"
    }
}
