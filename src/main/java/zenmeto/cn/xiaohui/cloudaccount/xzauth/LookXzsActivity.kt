/*
 * Screen that shows the items passed in the intent's "info" parcelable list extra in a vertical
 * RecyclerView backed by LookXzAdapter. The back button closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_select_xz.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter.LookXzAdapter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectXzProtocol

class LookXzsActivity : BaseXiaoHuiMvpActivity<SelectXzProtocol.Presenter>(), SelectXzProtocol.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_select_xz
    }

    /**
     * Assigned in initData; reading it before then throws because it is lateinit.
     */
    lateinit var   lookXzAdapter :LookXzAdapter

    override fun initPresenter(): SelectXzProtocol.Presenter {
        return SelectXzPresenter(this)
    }

    override fun initData() {
        // A missing intent gets a toast and finish, and the return keeps the views from being
        // wired.
        if(intent == null){
            showToast("没有指定小智可查看")
            finish()
            return
        }
        val list= intent.getParcelableArrayListExtra<Parcelable>("info")


        ivBack.setOnClickListener { finish() }
        recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        lookXzAdapter = LookXzAdapter(mContext,list)
        recycler.adapter = lookXzAdapter


    }
}
