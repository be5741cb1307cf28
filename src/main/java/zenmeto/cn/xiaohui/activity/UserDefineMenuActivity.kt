/*
 * Lets a logged-in user choose which chat entries appear, and in what order, for one menu field.
 * The intent supplies every available entry and the currently chosen ones. Two lists show the
 * chosen entries (draggable) and the rest, and both adapters read from dataSourceTop and
 * mapDataSource on every bind. Tapping an entry calls editSelectList, which moves it between the
 * lists. Finish posts the chosen order and reset asks the server for defaults; either success then
 * calls updateDaoDB, which refetches the list, stores it in the local cache, sets RESULT_OK and
 * closes, while request failures dismiss the loading dialog and show the server message.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.io.File
import java.util.Collections

import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatkitViewBean
import zenmeto.cn.xiaohui.im.EmbedChatkitViewBean
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CacheServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback

import org.json.JSONArray
import org.json.JSONObject

class UserDefineMenuActivity : BaseNeedLoginBizActivity(), View.OnClickListener {
    companion object {
        /**
         * Int extra naming the menu field; it is sent as "field" in every request here, and an
         * absent extra leaves chatType at -1.
         */
        const val CHAT_TYPE_KEY = "chatType"

        /**
         * Serializable ArrayList extra holding every available entry; it becomes dataSourceBottom.
         */
        const val CACHE_LIST_KEY = "cacheList"
        /**
         * Serializable ArrayList extra holding the already chosen entries in display order; they
         * are matched to the available entries by id, not by instance.
         */
        const val SELECT_LIST_KRY = "selectList"
    }

    // every available item, mapped to whether it is currently selected
    private val mapDataSource = LinkedHashMap<ChatkitViewBean, Boolean>()

    /**
     * Chosen entries in display order. Dragging reorders it in place, and its order becomes the
     * sort values sent on save.
     */
    private lateinit var dataSourceTop: ArrayList<ChatkitViewBean>
    /**
     * Read only in onCreate to seed mapDataSource; later changes go through the map.
     */
    private lateinit var dataSourceBottom: ArrayList<ChatkitViewBean>
    private var chatType = -1

    private lateinit var rvDrag: RecyclerView
    private lateinit var rvBottom: RecyclerView
    /**
     * apDrag shows the chosen list and apBottom the unchosen one; they differ only by the isTop
     * flag.
     */
    private lateinit var apDrag: Ap
    private lateinit var apBottom: Ap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_define_menu)

        chatType = intent.getIntExtra(CHAT_TYPE_KEY, -1)
        // A missing or wrongly typed extra falls back to an empty list, so the screen opens with
        // nothing rather than crashing.
        dataSourceBottom = intent.getSerializableExtra(CACHE_LIST_KEY) as? ArrayList<ChatkitViewBean> ?: ArrayList()
        dataSourceTop = intent.getSerializableExtra(SELECT_LIST_KRY) as? ArrayList<ChatkitViewBean> ?: ArrayList()

        // The first pass inserts every entry as false so that map order follows the available
        // list. The second pass flips matches by id: with available [A,B,C] and chosen [C], the
        // map is A=false, B=false, C=true.
        for (element in dataSourceBottom) {
            mapDataSource[element] = false
        }
        for (element in dataSourceBottom) {
            val valueEle = dataSourceTop.find { it.id == element.id }
            if (valueEle != null) {
                mapDataSource[element] = true
            }
        }

        // finish() only schedules closing, so the view setup below still runs for this instance.
        if (chatType == -1) {
            showToast("参数类型有误，无法解析")
            finish()
        }

        rvBottom = findViewById(R.id.rvBottom)
        apBottom = Ap(false)
        rvBottom.adapter = apBottom

        rvDrag = findViewById(R.id.rvDrag)
        apDrag = Ap(true)
        rvDrag.adapter = apDrag
        // Only the chosen list gets drag handling; the unchosen list is tap-only.
        dragHelper.attachToRecyclerView(rvDrag)

        findViewById<TextView>(R.id.tvTitle).let {
            it.text = resources.getString(R.string.user_define_menu_title)
        }
        findViewById<TextView>(R.id.tvSubAction).let {
            it.text = resources.getString(R.string.finish)
        }
        findViewById<TextView>(R.id.tvSubAction).let {
            it.visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReset).setOnClickListener(this)
        // The reset label takes the skin's title bar color, parsed from its string form.
        findViewById<TextView>(R.id.tvReset).setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llBack -> onBackPressed()
            R.id.tvSubAction -> {
                // Finish builds a fresh non-cancelable dialog, so the user cannot dismiss it
                // mid-save; reset reuses whatever mLoadingDialog already holds.
                mLoadingDialog = LoadingDialog(this)
                mLoadingDialog.setCancelable(false)
                showLoadingDialog()
                updateUserSelect()
            }
            R.id.tvReset -> {
                showLoadingDialog()
                resetUserSelect()
            }
        }
    }

    /**
     * Without a token nothing is sent; the dialog is closed and the screen stays open.
     */
    private fun updateUserSelect() {
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            dismissLoadingDialog()
            return
        }
        val chalets = JSONArray()
        dataSourceTop.forEach {
            val chalet = it
            // Entries with an empty id are skipped, and sort is the array length plus one, so
            // sorts stay consecutive from 1. For [A, X(no id), C], A gets 1 and C gets 2.
            if (!TextUtils.isEmpty(chalet.id)) {
                val jsonObject = JSONObject()
                jsonObject.put("chatlet_id", chalet.id)
                jsonObject.put("sort", chalets.length() + 1)
                chalets.put(jsonObject)
            }
        }

        val params = HashMap<String, Any>()
        params.put("token", UserService.getInstance().currentUser.token)
        params.put("chatlets", chalets)
        params.put("field", chatType)

        // If build returns null, nothing is sent and the dialog is dismissed. On success, the
        // cache is refreshed before the screen closes.
        val request = CacheServerRequest.build(ChatServerService.getInstance().currentChatServerApi)
        if (request == null) {
            dismissLoadingDialog()
            return
        }
        request
                ?.url("/business/user/chatlet/save")
                ?.param("token", UserService.getInstance().currentUser.token)
                ?.param("chatlets", chalets)
                ?.param("field", chatType)
                ?.failOnMainThread(true)
                ?.successOnMainThread(true)
                ?.success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        updateDaoDB()
                    }
                })
                ?.fail(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        dismissLoadingDialog()
                        ArtUtils.makeText(XiaohuiApp.getApp(), response.message())
                    }
                })
                ?.post()
    }

    /**
     * Runs after a successful save or reset. On success it closes the screen, and on failure the
     * dialog is dismissed but the screen stays.
     */
    private fun updateDaoDB() {
        CacheServerRequest.build(ChatServerService.getInstance().currentChatServerApi)
                ?.url("/business/user/chatlet/list2")
                ?.param("token", UserService.getInstance().currentUser.token)
                ?.param("field", chatType)
                ?.successOnMainThread(true)
                ?.failOnMainThread(true)
                ?.success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        val data = response.optJSONObject("data")
                        // The whole "data" object is stored as a string for the current user,
                        // replacing the cached list.
                        AccessDescriptorService.instance.saveChatletxCache(UserService.getInstance().currentUser, data.toString())
                        ArtUtils.makeText(XiaohuiApp.getApp(), "成功")
                        // RESULT_OK is set before onBackPressed so the caller receives it when
                        // this screen closes.
                        setResult(Activity.RESULT_OK)
                        dismissLoadingDialog()
                        onBackPressed()
                    }
                })
                ?.fail(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        dismissLoadingDialog()
                        ArtUtils.makeText(XiaohuiApp.getApp(), response.message())
                    }
                })
                ?.get()
    }

    /**
     * Sends only the token and field, and the local lists are left as they are. The screen closes
     * once updateDaoDB has cached the server's fresh list.
     */
    private fun resetUserSelect() {
        val request = CacheServerRequest.build(ChatServerService.getInstance().currentChatServerApi)
        if (request == null) {
            dismissLoadingDialog()
            return
        }
        request
                ?.url("/business/user/chatlet/reset")
                ?.param("token", UserService.getInstance().currentUser.token)
                ?.param("field", chatType)
                ?.failOnMainThread(true)
                ?.successOnMainThread(true)
                ?.success(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        updateDaoDB()
                    }
                })
                ?.fail(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        dismissLoadingDialog()
                        ArtUtils.makeText(XiaohuiApp.getApp(), response.message())
                    }
                })
                ?.post()
    }


    /**
     * The top list is the live dataSourceTop instance, so drag swaps show up directly. The bottom
     * list is rebuilt from the map on each call, keeping the available-list order.
     */
    fun getSelectList(isTop: Boolean): ArrayList<ChatkitViewBean> {
        if (isTop) {
            return dataSourceTop
        } else {
            val topList = ArrayList<ChatkitViewBean>()
            for (entry in mapDataSource.entries) {
                // isTop is false on this branch, so only entries marked unselected are collected.
                if (entry.value == isTop) {
                    topList.add(entry.key)
                }
            }
            return topList
        }
    }

    /**
     * isTop names the list the tapped entry is in now. A bottom entry is appended to the end of
     * the chosen list, and a top entry is removed from it.
     */
    fun editSelectList(currentBean: ChatkitViewBean, isTop: Boolean) {
        if (!isTop) {
            dataSourceTop.add(currentBean)
        } else {
            dataSourceTop.remove(currentBean)
        }
        // The flag is flipped so the rebuilt bottom list includes or drops the entry. Both
        // adapters are fully refreshed because positions shift in each.
        mapDataSource[currentBean] = !isTop
        apDrag.notifyDataSetChanged()
        apBottom.notifyDataSetChanged()
    }

    /**
     * One adapter class serves both lists. Item count and each bound entry come from
     * getSelectList(isTop), so data changes made elsewhere need a notify call here.
     */
    inner class Ap(val isTop: Boolean) : RecyclerAdapterSafe<Ap.Vh>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Vh {
            return Vh(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_user_define_select, viewGroup, false))
        }

        override fun onBindViewHolderSafe(viewHolder: Vh, position: Int) {
            // The concrete bean type picks the fields used for name and icon; a type not listed
            // here keeps whatever the recycled holder last showed.
            val bean = this@UserDefineMenuActivity.getSelectList(isTop)[position]
            when (bean) {
                is FixedChatkitViewBean -> {
                    viewHolder.tvName.setText(bean.nameStrId)
                    val recentUrl = bean.uriListener
                    if (recentUrl != null) {
                        val imageFile = File(recentUrl.path)
                        // A local file at the listener's path wins when it exists; otherwise the
                        // bean's drawable is used.
                        if (imageFile.exists() || imageFile.isFile) {
                            Glide.with(viewHolder.ivIcon).load(recentUrl.path).into(viewHolder.ivIcon)
                        } else {
                            Glide.with(viewHolder.ivIcon).load(bean.iconDrawable).into(viewHolder.ivIcon)
                        }
                    } else {
                        Glide.with(viewHolder.ivIcon).load(bean.iconDrawable).into(viewHolder.ivIcon)
                    }
                }
                is SimpleChatletViewBean -> {
                    viewHolder.tvName.text = bean.chatkitDisplayName
                    val chatletiUrl = bean.iconUrl
                    Glide.with(viewHolder.ivIcon).load(chatletiUrl).into(viewHolder.ivIcon)
                }
                is ComplexChatletViewBean -> {
                    viewHolder.tvName.text = bean.chatkitDisplayName
                    val chatletiUrl = bean.iconUrl
                    Glide.with(viewHolder.ivIcon).load(chatletiUrl).into(viewHolder.ivIcon)
                }
                is EmbedChatkitViewBean -> {
                    viewHolder.tvName.text = bean.name
                    Glide.with(viewHolder.ivIcon).load(bean.icon).into(viewHolder.ivIcon)
                }
                is OpenUserDefineChatletBean -> {
                    viewHolder.tvName.text = bean.nameStr
                    Glide.with(viewHolder.ivIcon).load(bean.iconDrawable).into(viewHolder.ivIcon)
                }
            }

            // The corner icon shows the action a tap will take: close (remove) in the chosen list,
            // open (add) in the other.
            viewHolder.ivEdit.setImageResource(if (isTop) R.drawable.icon_user_define_close else R.drawable.icon_user_define_open)
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The listener captures this bean and list side, so it stays tied to the entry
                    // bound at this moment until the holder is rebound.
                    editSelectList(bean, isTop)
                }
            })
        }

        override fun getItemCount(): Int {
            return this@UserDefineMenuActivity.getSelectList(isTop).size
        }

        /**
         * Caches the name, icon and action views of the item layout, found once per holder.
         */
        inner class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView
            var ivIcon: ImageView
            var ivEdit: ImageView

            init {
                tvName = itemView.findViewById(R.id.tvInfo)
                ivIcon = itemView.findViewById(R.id.ivIcon)
                ivEdit = itemView.findViewById(R.id.ivEdit)
            }
        }
    }

    /**
     * Created at construction, before onCreate attaches it to rvDrag. Its callbacks reach apDrag
     * and apBottom only while a drag runs, after both are set.
     */
    private val dragHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            var dragFrlg = 0
            // Grid layouts allow drag in all four directions and linear layouts only vertically.
            // Any other layout manager gets 0, so nothing can be dragged.
            if (recyclerView.getLayoutManager() is GridLayoutManager) {
                dragFrlg = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else if (recyclerView.getLayoutManager() is LinearLayoutManager) {
                dragFrlg = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            // Swipe flags are 0, so swipe never starts and onSwiped is not reached.
            return makeMovementFlags(dragFrlg, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.getAdapterPosition()
            val to = target.getAdapterPosition()
            // Adjacent swaps shift the entry one step at a time. Dragging from 1 to 3 swaps (1,2)
            // then (2,3), so the entry lands at 3 and the entries between move up by one.
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(dataSourceTop, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(dataSourceTop, i, i - 1)
                }
            }
            // Returning true tells the helper the move was applied, so it keeps tracking further
            // moves in the same drag.
            apDrag.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // When a drag starts, the item is raised and the device vibrates for 70 ms; super is
            // called in every case.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder?.itemView?.elevation = 5.toFloat()
                val vibrator = getSystemService(VIBRATOR_SERVICE) as? Vibrator
                vibrator?.vibrate(70)
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView?.elevation = 0.toFloat()
            // Runs when the drag ends. The item drops back to zero elevation and the bottom list
            // is redrawn from the map.
            apBottom.notifyDataSetChanged()
        }
    })

}
