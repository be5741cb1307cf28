/*
 * Lists tag summaries and offers ways to create or edit tags, and is reachable through the ARouter
 * path "/tag/summary_list". initData sets the titles, builds the RecyclerView with a FastAdapter
 * over one ItemAdapter, wires the clicks and then asks the presenter to load. The presenter
 * answers through onLoadingUserTagSummaryList*, which fill the adapter and switch between the list
 * and the empty view. Tags are created or edited in EditUserTagActivity, and an OK result with
 * code 10011 reloads the list. The add button opens a member picker with code 10077, and the
 * picked users are passed on to EditUserTagActivity.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserTagSummaryItemViewModel
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity
import zenmeto.cn.xiaohui.presenter.UserTagSummaryListPresenter
import zenmeto.cn.xiaohui.presenter.UserTagSummaryListProtocol
import zenmeto.cn.xiaohui.skin.SkinService

/**
 * 用户标签列表
 */
@Route(path = "/tag/summary_list")
class UserTagSummaryListActivity : BaseXiaoHuiMvpActivity<UserTagSummaryListProtocol.Presenter>(), UserTagSummaryListProtocol.View {

    companion object {

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, UserTagSummaryListActivity::class.java)
            context.startActivity(intent)
        }

    }

    //列表adapter
    private var fastAdapter: FastAdapter<UserTagSummaryItemViewModel>? = null
    /**
     * The same ItemAdapter instance is wrapped by FastAdapter.with and filled by the load
     * callbacks, so rows set there appear in rvList.
     */
    private val userTagSummaryAdapter : ItemAdapter<UserTagSummaryItemViewModel> by lazy {
        ItemAdapter<UserTagSummaryItemViewModel>()
    }


    override fun initPresenter() = UserTagSummaryListPresenter(this)

    override fun getLayoutId() = R.layout.activity_user_tag_summary_list

    override fun initData() {
        findViewById<TextView>(R.id.tvSubAction).run {
            visibility = View.VISIBLE
            text = Cxt.getStr(R.string.create_tag)
        }
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.tag_manager)

        // The list and its adapter are set up before the load request, so the callback has an
        // attached adapter to fill.
        initUserTagSummaryList()
        initListener()


        presenter.loadUserTagSummaryList()
    }


    private fun initListener() {
        val skinEntity = SkinService.getSkinEntity()

        // The button's background comes from the skin's titleBarColor string, parsed by
        // CommonUtils.parseColor.
        findViewById<AppCompatTextView>(R.id.btnAddNewUserTag).setBackgroundColor(CommonUtils.parseColor(skinEntity.titleBarColor))

        findViewById<AppCompatTextView>(R.id.btnAddNewUserTag).setOnClickListener {
            //从联系人列表中选择人员
            gotoAddressListToSelectPeople()
        }


        //触发新建标签的行为
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener {
            //打开新建标签界面
            EditUserTagActivity.goActivityWithUsers(this, null)
        }

        //点击返回键的监听
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }


    }

    /**
     * 从联系人列表中选择人员
     */
    private fun gotoAddressListToSelectPeople() {
        // Request code 10077 must match the branch in onActivityResult that reads the picked
        // users.
        val intent = Intent(getIContext(), SelectComChatMemberActivity::class.java)
        intent.putExtra("fromType", 5)
        startActivityForResult(intent, 10077)
    }

    /*
    初始化用户标签汇总列表
     */
    private fun initUserTagSummaryList() {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(getIContext())

        fastAdapter = FastAdapter.with(userTagSummaryAdapter)

        fastAdapter?.withEventHook(object : ClickEventHook<UserTagSummaryItemViewModel>() {
            // The click is bound to the whole row, but only for
            // UserTagSummaryItemViewModel.ViewHolder, and any other holder returns null and gets
            // no click.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is UserTagSummaryItemViewModel.ViewHolder) {
                    viewHolder.itemView
                } else null
            }

            // Passes the clicked item's tag and tagId, and whether the list reloads afterwards
            // depends on the result coming back with request code 10011.
            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<UserTagSummaryItemViewModel>, item: UserTagSummaryItemViewModel) {
                //触发item的点击
                EditUserTagActivity.goActivityForResult(this@UserTagSummaryListActivity, item.tag, item.tagId)
            }
        })

        findViewById<RecyclerView>(R.id.rvList).adapter = fastAdapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 10011) {//由新增用户标签或者更新用户标签信息所致的返回处理
            presenter.loadUserTagSummaryList()
        } else if (requestCode == 10077) {//由选择用户所致的跳转
            // Picked users are read as a Serializable under KEY_OF_USER_VIEW_MODEL, and when data
            // or the extra is null, nothing is opened.
            val usersFromIntent = data?.getSerializableExtra("KEY_OF_USER_VIEW_MODEL")
            if (usersFromIntent != null) {
                EditUserTagActivity.goActivityWithUsers(this, usersFromIntent)
            }
        }
    }



    /**
     * Clearing before adding makes a reload replace the rows, so reloading after an edit does not
     * duplicate them.
     */
    override fun onLoadingUserTagSummaryListSuccess(userTags: List<UserTagSummaryItemViewModel>) {
            // An empty result clears the adapter and switches to the empty view.
            if (userTags.isEmpty()) {
                //空页面
                userTagSummaryAdapter.clear()
                showEmptyView()
            } else {
                //展示用户标签列表
                userTagSummaryAdapter.clear()
                userTagSummaryAdapter.add(userTags)
                hideEmptyView()
            }
    }

    /**
     * A failure shows the list view, so rows from an earlier load stay visible, while a failed
     * first load shows an empty list.
     */
    override fun onLoadingUserTagSummaryListFailure(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        hideEmptyView()
    }

    /**
     * rvList and clEmpty are always toggled as a pair, so exactly one of them is visible.
     */
    override fun showEmptyView() {
        findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
    }

}
