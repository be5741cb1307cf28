/*
 * Shows a list of feedback categories and returns the one the user taps to whichever screen
 * started it for a result. onCreate wires the back button and title, then asks the presenter to
 * load categories with the current user's token and type 1. The presenter answers through
 * loadCategoryDataSuccess, which fills the RecyclerView, or through loadCategoryDataFailed, which
 * shows a toast. Tapping a row ends the screen with RESULT_OK and the chosen item.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo
import zenmeto.cn.xiaohui.presenter.FeedBackCategoryProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackCategoryPresenter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService

class UserFeedbackCategoryActivity:BaseXhMvpActivity<FeedBackCategoryProtocol.Presenter>(), FeedBackCategoryProtocol.View{

    companion object {
        const val TAG = "MeetingSummaryActivity"


        /*常量*/
        const val FEEDBACK_LIST = "FEEDBACK_LIST"
        const val FEEDBACK_CATEGORY = "FEEDBACK_CATEGORY"
        const val FEEDBACK_DETAIL = "FEEDBACK_CATEGORY"
        const val FEEDBACK_ADD = "FEEDBACK_ADD"

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, UserFeedbackCategoryActivity::class.java)
            context.startActivity(intent)
        }
    }


    /**
     * Tints the toolbar with the skin's title bar color string, converted to a color int by
     * CommonUtils.parseColor.
     */
    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val skinEntity = SkinService.getSkinEntity()
        toolbar.setBackgroundColor(
            CommonUtils.parseColor(
                skinEntity.titleBarColor
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }
        val view = findViewById<TextView>(R.id.tvTitle)
        view.text = "所属分类"
        // The request map holds the signed-in user's token and the fixed type 1; how these reach
        // the server is up to the presenter.
        val param = HashMap<String,Any>()
        param["token"] = UserService.getInstance()
            .currentUserToken
        param["type"] = 1
        // The answer arrives later through one of the two View callbacks below, not as a return
        // value.
        presenter.loadCategoryData(param)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_category
    }

    /**
     * Passes this activity as the View, so the presenter can call loadCategoryDataSuccess or
     * loadCategoryDataFailed on it.
     */
    override fun initPresenter(): FeedBackCategoryProtocol.Presenter {
        return FeedbackCategoryPresenter(this)
    }

    override fun initData() {

    }

    override fun loadCategoryDataSuccess(result: MutableList<FeedbackCategoryPojo>) {

        // A new adapter is set on each successful load, so a second load replaces the rows rather
        // than adding to them.
        val recyclerView = findViewById<RecyclerView>(R.id.rvData)
        // 设置 Adapter 到 RecyclerView
        recyclerView.adapter = object :
            BaseRecyclerAdapter<FeedbackCategoryPojo>(mContext, R.layout.item_user_feedback_category, result) {
            override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                val childInfo = getItem(position)
                val tvCategoryContent = holder.itemView.findViewById<TextView>(R.id.tvCategoryContent)
                tvCategoryContent.text = childInfo.value
                // The caller receives the chosen category under the key "extra". The cast to
                // Serializable throws ClassCastException if FeedbackCategoryPojo does not
                // implement it.
                holder.itemView.setOnClickListener {
                    val data = Intent()
                    data.putExtra("extra", childInfo as Serializable)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }

    }

    /**
     * On failure only a toast is shown, and any list already bound stays on screen.
     */
    override fun loadCategoryDataFailed(errorMsg: String) {
        showToast(errorMsg)
    }
}
