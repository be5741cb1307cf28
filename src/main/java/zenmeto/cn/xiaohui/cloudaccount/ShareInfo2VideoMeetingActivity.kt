/*
 * Lets the user pick one video meeting from a list and forward a material item to it. initData
 * reads and checks the intent extras, wires the back and finish buttons, sets up the list with an
 * empty adapter, and then asks the presenter for the meetings. The presenter answers through
 * setData2View or showErrorView. Tapping a row moves the adapter's single selection. Finish passes
 * the selected meeting's id, converted with toLong, together with the stored extras to
 * presenter.shareInfo2VideoMeeting.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.presenter.ShareInfo2VIdeoMeetingPresenter
import zenmeto.cn.xiaohui.cloudaccount.presenter.ShareInfo2VideoMeetingProtocol
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity

/**
 *
 * FileName:     ShareInfo2VideoMeetingActivity
 * Description:  转发到视频会议
 */
class ShareInfo2VideoMeetingActivity : BaseXiaoHuiMvpActivity<ShareInfo2VideoMeetingProtocol.Presenter>(), ShareInfo2VideoMeetingProtocol.View {

    /**
     * -1 is the value used when the intent has no "type" extra, and initData rejects it.
     */
    var materialType: Int = 0
    var materialRid: String? = ""
    var materialId: String? = ""
    var rType: String? = ""
    var rAuthor: String? = ""
    lateinit var shareInfo2VMAdapter: ShareInfo2VMAdapter

    override fun initPresenter(): ShareInfo2VideoMeetingProtocol.Presenter {
        return ShareInfo2VIdeoMeetingPresenter(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_shareinfo2video_meeting
    }

    override fun initData() {
        materialType = intent.getIntExtra("type", -1)
        materialRid = intent.getStringExtra("uuid")
        materialId = intent.getStringExtra("key_material_id")
        rType = intent.getStringExtra("key_type")
        rAuthor = intent.getStringExtra("key_video")

        // Either identifier is enough; only both empty, or a missing type, aborts. The early
        // return skips all of the setup below.
        if (materialType == -1 || (TextUtils.isEmpty(materialRid) && TextUtils.isEmpty(materialId))) {
            showToast("参数错误")
            finish()
            return
        }

        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // getSelectInfo returns null until a row has been tapped.
            if (shareInfo2VMAdapter.getSelectInfo() == null) {
                showToast("请选择视频会议")
                return@setOnClickListener
            }

            // If the selected meeting has no id, the chain stops and nothing is sent, with no
            // message shown.
            shareInfo2VMAdapter.getSelectInfo()?.id?.toLong()?.let {
                it1 -> presenter.shareInfo2VideoMeeting(materialType, it1, materialRid, materialId, rType, rAuthor)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with no items; setData2View fills it later.
        shareInfo2VMAdapter = ShareInfo2VMAdapter(this, R.layout.item_shareinfo2videomeeting, null)
        shareInfo2VMAdapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                shareInfo2VMAdapter.setSelect(position)
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view).adapter = shareInfo2VMAdapter

        // Called last because the presenter callbacks use shareInfo2VMAdapter, a lateinit field
        // that must already be assigned.
        presenter.getVideoMeetingList()
    }

    override fun setData2View(list: List<VideoMeetingBean>) {
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        shareInfo2VMAdapter.replace(list)
    }

    /**
     * On failure the list is hidden and the empty layout shown; msg is not displayed.
     */
    override fun showErrorView(msg: String) {
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
    }


    class ShareInfo2VMAdapter(context: Context, itemLayout: Int, list: List<VideoMeetingBean>?) : BaseRecyclerAdapter<VideoMeetingBean>(context, itemLayout, list) {

        /**
         * The skin is read once when the adapter is built, so every row shows the same themed
         * icon.
         */
        val skinEntity: SkinEntity = SkinService.getSkinEntity()
        /**
         * Holds at most one selected position; -1 means nothing is selected.
         */
        var selectPos = -1

        override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
            val videoMeetingBean = getItem(position)
            val itemView = holder.itemView
            Glide.with(itemView).load(skinEntity.listCloudAccountTheme.list_video_conference_send).into(holder.getImageView(R.id.iv_pic))

            holder.setTextView(com.lanvalor.xhbase.R.id.tv_title, videoMeetingBean.getSubject())
            holder.setTextView(R.id.tv_remark, videoMeetingBean.getRemark())
            // The checkbox state comes only from selectPos, so a row's check changes only when
            // that row is rebound.
            holder.getCheckBox(R.id.cb_item).isChecked = selectPos == position
        }

        /**
         * Rebinds the old and new rows so only one stays checked. For example, with row 2
         * selected, tapping row 5 sets selectPos to 5 and rebinds rows 2 and 5.
         */
        fun setSelect(pos: Int) {
            val lastSelect = selectPos
            selectPos = pos
            if (lastSelect >= 0) {
                notifyItemChanged(lastSelect)
            }
            notifyItemChanged(selectPos)
        }

        fun getSelectInfo(): VideoMeetingBean? {
            // Maps the selected position straight to the item at that index in the adapter's list.
            return if (selectPos == -1) null else list[selectPos]
        }
    }
}
