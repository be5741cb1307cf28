/*
 * Shows and edits the list of reply messages offered when rejecting a voice or video call.
 * onCreate opens the "msg_setting_media" key-value store and then builds the list. The stored JSON
 * array is read, or the defaults are seeded and saved when nothing is stored. The list is then
 * bound to a RecyclerView. Tapping a row opens an edit dialog, and accepted text replaces that
 * entry in ringBackList. The whole list is then saved back as JSON and only that row is redrawn.
 */
package zenmeto.cn.xiaohui.user.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.CallRingBackMsgAdapter
import zenmeto.com.xhbizlib.utils.BizConstants
import zenmeto.com.xhbizlib.widget.SimpleUpdateDialog

/**
 * 语音视频拒绝回复讯息
 */
@Route(path = "/setting/notification_reject")
class MessageSettingRejectActivity : BaseNeedLoginBizActivity() {

    /**
     * Working list of reply texts, indexed by row position; it is always persisted as one whole
     * JSON array, never entry by entry.
     */
    private lateinit var ringBackList: MutableList<String>
    private lateinit var mediaRejectWithMsgAdapter: CallRingBackMsgAdapter
    private lateinit var mediaSetting: KeyValueDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_voice1video_reject)
        // Must be assigned before initRejectList, which reads and writes through this store.
        mediaSetting = KeyValueDao.getDao("msg_setting_media")
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.setting_system_new_msg_reject)
        initRejectList()
        initEvent()
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }
    }

    private fun initRejectList() {
        // The same derived key is used for this read and for both saves below, so all three must
        // stay in step.
        var ringBackListStrs = mediaSetting.get(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"))
        // A missing or empty stored value seeds the defaults and saves them at once, so later
        // edits always rewrite an existing array.
        if (TextUtils.isEmpty(ringBackListStrs)) {
            ringBackList = BizConstants.getDefaultRejectWithReplys()
            mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"), GsonUtil.objToJsonStr(ringBackList))
        } else {
            ringBackList = GsonUtil.jsonToList(ringBackListStrs, object : TypeToken<List<String>>() {}.type)
        }

        mediaRejectWithMsgAdapter = CallRingBackMsgAdapter(mContext, ringBackList as ArrayList<String>)
        // The clicked row's current text prefills the dialog, and its index is kept so onUpdate
        // can replace that same entry.
        mediaRejectWithMsgAdapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                showAddRejectCallMsg(mediaRejectWithMsgAdapter.list[position], position)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerRejectMsg).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerRejectMsg).adapter = mediaRejectWithMsgAdapter
    }

    /**
     * Prefills a dialog with the current text. The callback's isIntercept returns true for null or
     * empty text, after showing a toast, and false otherwise.
     */
    private fun showAddRejectCallMsg(content: String, pos: Int) {
        SimpleUpdateDialog.newInstance("消息设置", content, "")
                .setOnUpdateCallBack(object : SimpleUpdateDialog.OnUpdateCallBack {
                    override fun isIntercept(content: String?): Boolean {
                        if (TextUtils.isEmpty(content)) {
                            showToast("不能设置为空")
                            return true
                        }
                        return false
                    }

                    override fun onUpdate(content: String?) {
                        // Replaces one entry and then saves the whole list. For example, editing
                        // position 2 of four replies rewrites all four in storage, while only row
                        // 2 is redrawn.
                        ringBackList[pos] = content!!
                        mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"), GsonUtil.objToJsonStr(ringBackList))
                        mediaRejectWithMsgAdapter.notifyItemChanged(pos)
                    }
                }).show(supportFragmentManager, "")
    }

    companion object {

        @JvmStatic
        fun goActivity(context: Context) {
            // No extras are passed; the screen loads everything from storage in onCreate.
            val intent = Intent(context, MessageSettingRejectActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }



}
