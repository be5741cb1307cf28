/*
 * Shows the list of earlier merged-forward sends and opens a contact picker to start a new one.
 * initView subscribes to EventBus, applies the skin colour to the toolbar and commit button, and
 * binds the RecyclerView to an adapter that reads historyList. On every onResume the presenter is
 * asked for history, and it answers through showForwardHistory or showEmptyView. A
 * MultiForwardEvent only sets showTip, and the next onResume consumes that flag to show a dialog
 * once.
 */
package zenmeto.cn.xiaohui.im.multiforward.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingInviteContactActivity
import zenmeto.cn.xiaohui.im.MultiForwardEvent
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.multiforward.presenter.MultiMsgForwardPresenterImpl
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.ViewUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.IKnownDialog
import zenmeto.com.xhbizlib.DensityUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
@description 合并转发

 */
class MultiMsgForwardActivity : BaseXhMvpActivity<MultiMsgForwardContract.IMultiMsgForwardPresenter>(), MultiMsgForwardContract.IMultiMsgForwardView {

    /**
     * Set by onMultiForwardEvent and cleared in onResume, so each event produces at most one
     * dialog, on the next resume after it arrives.
     */
    private var showTip = false
    override fun getLayoutId(): Int {
        return R.layout.activity_multi_msg_forward
    }

    /**
     * This is the same instance the adapter reads. showForwardHistory refills it in place and
     * never replaces it, so the adapter keeps seeing current data.
     */
    private val historyList=ArrayList<MultiMsgForwardHistory>()

    /**
     * Created on first access in initView and wraps historyList by reference.
     */
    private val adapter:MultiMsgForwardAdapter by lazy {
        MultiMsgForwardAdapter(historyList)
    }

    override fun initPresenter(): MultiMsgForwardContract.IMultiMsgForwardPresenter {
        return MultiMsgForwardPresenterImpl(this)
    }
    override fun initView() {
        super.initView()
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // The skin's title bar colour tints both the toolbar and the commit button.
        val skinEntity=SkinService.getSkinEntity()
        val primaryColor=CommonUtils.parseColor(skinEntity.titleBarColor)
        reloadPrimaryColor(primaryColor)
        val toolbar=findViewById<Toolbar>(R.id.toolbar)
        toolbar.background=ColorDrawable(primaryColor)

        findViewById<AppCompatTextView>(R.id.tvCommit).setBackgroundColor(primaryColor)
        // The 4dp corner radius is converted to pixels for the device density.
        ClipViewCornerUtil.clipViewCornerByDp(findViewById<AppCompatTextView>(R.id.tvCommit), DensityUtils.dp2px(this,4f))

        val tvTitle=findViewById<TextView>(R.id.tvTitle)
        tvTitle.text= Cxt.getStr(R.string.multi_forward_title)

        with(findViewById<RecyclerView>(R.id.rvMultiForward)){
            layoutManager=LinearLayoutManager(this@MultiMsgForwardActivity)
            adapter=this@MultiMsgForwardActivity.adapter
        }
        val layout=findViewById<ConstraintLayout>(R.id.clContainer)
        ViewUtils.showCommonWatermark(this,layout)
    }


    override fun initData() {



    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finishActivity()
        }
        findViewById<AppCompatTextView>(R.id.tvCommit).clickWithTrigger {
            // Opens the contact picker with two boolean extras that mark the forwarding flow.
            startActivity(Intent(this,VideoMeetingInviteContactActivity::class.java)
                    .putExtra("isFromForwarding", true)
                    .putExtra("key_boolean_multi_forward_msg", true))
        }
    }


    override fun onResume() {
        super.onResume()
        // History reloads on each resume, so coming back from the contact picker shows the latest
        // send.
        presenter.getMultiForwardHistory()
        LogUtils.v("MultiForwardEvent","onRestart showTip="+showTip)
        // The event can arrive while this screen is covered, so the dialog waits until the screen
        // is visible again.
        if (showTip){
            showTip=false
            IKnownDialog.show(this,"你发送的群聊中包含了被禁言的群，因此只显示未被禁言的群发送消息记录")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode!= Activity.RESULT_OK)
            return
    }

    override fun sendSuccess(showTip: Boolean) {

    }

    override fun sendFail(msg: String) {

    }
    /**
     * Swaps the empty text for the list, then copies the results into the shared list and
     * refreshes every row.
     */
    override fun showForwardHistory(historyList: ArrayList<MultiMsgForwardHistory>) {
        findViewById<AppCompatTextView>(R.id.tvEmptyData).visibility=View.GONE
        findViewById<RecyclerView>(R.id.rvMultiForward).visibility=View.VISIBLE
        this.historyList.clear()
        this.historyList.addAll(historyList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Only visibility changes here, and historyList keeps its previous entries.
     */
    override fun showEmptyView() {
        findViewById<AppCompatTextView>(R.id.tvEmptyData).visibility=View.VISIBLE
        findViewById<RecyclerView>(R.id.rvMultiForward).visibility=View.GONE
    }

    /**
     * Keep stops code shrinking from removing this method, because EventBus finds subscribers by
     * their annotation at runtime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onMultiForwardEvent(event:MultiForwardEvent){
        LogUtils.v("MultiForwardEvent",event.toString())
        showTip=event.isShowTip
    }

}
