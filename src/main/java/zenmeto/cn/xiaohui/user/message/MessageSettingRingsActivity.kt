/*
 * Lets the user pick a ring from a JSON list passed in the "info" extra, or pick silence, and
 * saves the choice. The stored resource id is matched against the list to preselect a row. If it
 * equals RING_QUIT, the silent checkbox is ticked instead. Row taps move the highlight, untick
 * silence and preview the sound, while the silent row clears the highlight and stops playback.
 * currentRingBean holds the pending choice, which the OK button saves under an account-derived key
 * and posts on EventBus.
 */
package zenmeto.cn.xiaohui.user.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.ReceiverRingsSettingAdapter
import zenmeto.com.xhbizlib.utils.BizConstants
import zenmeto.org.jitsi.meet.mysdk.MediaPlayUtil

import org.greenrobot.eventbus.EventBus

class MessageSettingRingsActivity : BaseNeedLoginBizActivity() {
    lateinit var adapter: ReceiverRingsSettingAdapter
    /**
     * Pending choice. It stays uninitialized if the stored id matches no row and nothing is
     * tapped, and in that case OK saves nothing.
     */
    lateinit var currentRingBean: RingBean
    lateinit var mediaDao: KeyValueDao
    lateinit var mediaPlay: MediaPlayUtil

    /**
     * Display name given to the silent choice.
     */
    private var QUITE = "静音"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_rings)
        mediaDao = KeyValueDao.getDao("msg_setting_media")
        mediaPlay = MediaPlayUtil()
        findViewById<View>(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                finish()
            }
        })

        // Holds a resource id as a decimal string, the format saveRing writes.
        var defaultRingRawIdStr  = mediaDao.get(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"))

        if (TextUtils.isEmpty(defaultRingRawIdStr)) {
            // raw resource id of the default ring
            defaultRingRawIdStr = "2131755067"
        }

        // Parses the stored string; for example "-1" yields RING_QUIT and takes the silent branch
        // below.
        val defaultRingRawId = defaultRingRawIdStr.toInt()


        findViewById<LinearLayout>(R.id.llQuiteRing).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mediaPlay.stopPlay()
                // adapter is assigned later in onCreate, but this handler only runs on a click,
                // after onCreate has finished. A negative selectPos means no row is highlighted.
                if (adapter.selectPos >= 0) {
                    val lastSelectPos = adapter.selectPos
                    adapter.selectPos = -1
                    adapter.notifyItemChanged(lastSelectPos)
                }
                findViewById<CheckBox>(R.id.cbtnRingQuit).isChecked = true
                currentRingBean = RingBean(RING_QUIT, QUITE)

            }
        })


        // The caller must supply this extra as a JSON array of RingBean.
        var ringStrs = intent.getStringExtra("info")
        var rings: List<RingBean> = GsonUtil.gsonToBean(ringStrs, object : TypeToken<List<RingBean>>() {}.type)
        var defaultSelectPos = -1
        if (defaultRingRawId != RING_QUIT) {
            // If several rings share the id, the last match wins. With no match the index stays -1
            // and no row is highlighted.
            rings.forEachIndexed { index, ringBean ->
                if (ringBean.resId == defaultRingRawId) {
                    defaultSelectPos = index
                }
            }
        } else {
            findViewById<CheckBox>(R.id.cbtnRingQuit).isChecked = true
            currentRingBean = RingBean(RING_QUIT, QUITE)
        }

        // Saves only when a choice exists, but always closes the screen.
        findViewById<Button>(R.id.btn_ok).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                if (this@MessageSettingRingsActivity::currentRingBean.isInitialized) {
                    saveRing(currentRingBean)
                }
                finish()
            }
        })

        // defaultSelectPos is the row the adapter highlights first.
        adapter = ReceiverRingsSettingAdapter(defaultSelectPos, mContext, rings as ArrayList<RingBean>)
        adapter.setOnItemClickListener(object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                // Redraws both the old and the new row. For example, moving from row 1 to row 3
                // refreshes rows 1 and 3, and skips the old row when it was -1.
                val lastSelectPos = adapter.selectPos
                adapter.selectPos = position
                if (lastSelectPos >= 0)
                    adapter.notifyItemChanged(lastSelectPos)

                adapter.notifyItemChanged(adapter.selectPos)
                findViewById<CheckBox>(R.id.cbtnRingQuit).isChecked = false
                currentRingBean = adapter.list[position] as RingBean
                // Stopping first ensures only one preview plays at a time.
                mediaPlay.stopPlay()
                mediaPlay.startPlay(mContext, (adapter.list[position] as RingBean).resId, false, true)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerRing).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerRing).adapter = adapter
        //设置默认
        if (defaultSelectPos != -1) {
            // Preloads the stored choice so pressing OK without changes saves it again.
            currentRingBean = adapter.list[defaultSelectPos] as RingBean
        }

    }

    companion object {
        /**
         * Stored as the ring id for silence, and also used as the silent RingBean's resId.
         */
        const val RING_QUIT = -1
    }



    /**
     * Instances are posted to EventBus as-is, so subscribers receive this type.
     */
    class RingBean(var resId: Int, var mediaName: String)

    override fun onDestroy() {
        super.onDestroy()
        /**
         * Stops any preview still playing when the screen is destroyed.
         */
        mediaPlay.stopPlay()
    }

    private fun saveRing(ringBean: RingBean) {
        // Saves the id as a decimal string, the format read back in onCreate, then broadcasts the
        // same bean.
        mediaDao.save(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"), "" + ringBean.resId)
        EventBus.getDefault().post(ringBean)
    }

}
