/*
 * Shows the material a user can share in a video meeting: desktops, screens and a browsable folder
 * tree of files. The presenter loads one folder at a time and answers through setData2View, or
 * showEmpthView when empty. Both callbacks flatten the result into a typed row list for the
 * adapter and push the loaded folder's code onto preCodeStack. Row clicks go back to the
 * presenter, which reports share results by row position so one row can be redrawn.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils

import java.util.Stack

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.Meeting1025Adapter
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.Meeting1025Protocol
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.MeetingPresenter

class VideoMeetingScanListActivity : BaseXiaoHuiMvpActivity<Meeting1025Protocol.Presenter>(), Meeting1025Protocol.View {

    var adapter: Meeting1025Adapter? = null

    var mImUserName: String? = null

    var isShowShareTip = false

    /**
     * 前置编号，实现返回上一级的功能
     * 返回上一级时，出栈
     * 加载文件夹数据时，进栈
     */
    var preCodeStack = Stack<String>()

    /**
     * Missing long extras default to 0; the user name is kept because opening a share needs it.
     */
    override fun initPresenter(): Meeting1025Protocol.Presenter {
        val imId = intent.getLongExtra("subject_id", 0)
        val imUserName = intent.getStringExtra("username")
        mImUserName = imUserName
        val chatserverId = intent.getLongExtra("id", 0)
        return MeetingPresenter(this, imId, imUserName, chatserverId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting1025
    }

    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "选择素材"
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener { finish() }
        initAdapter()
        // First load is folder "0" in mode 1, so once it returns the stack's bottom entry is "0".
        presenter.getFiles("0", 1)
    }

    fun initAdapter() {
        adapter = Meeting1025Adapter(mContext, null)
        // The adapter must tag each switch view with its row position, which is parsed back to an
        // int. A shared item is closed, any other is opened. Nothing is sent when id or type is
        // null, or when opening without a user name.
        adapter?.setOnSwichCLicklistener(View.OnClickListener { view: View ->
            val pos = view.tag.toString().toInt()
            val meetingInfo = adapter?.list?.get(pos)

            val id: String? = meetingInfo?.info?.id
            val type: Long? = meetingInfo?.info?.type
            if (meetingInfo?.info?.isShare == true) {
                if (type != null && id != null)
                presenter.closeDeskOrFile(pos, type, id)
                return@OnClickListener
            }
            if (type != null && id != null) {
                mImUserName?.let { presenter.openDeskOrFile(pos, type, it, id) }
            }
        })
        // The public-folder row always loads with an empty code and mode 2.
        adapter!!.setOnPublicFoldClickListener(View.OnClickListener { v: View? -> presenter.getFiles("", 2) })
        // Two pops are needed because reloading the parent pushes its code again. With stack
        // ["0","A","B"] while viewing B, this pops B and A and loads A, so the stack ends as
        // ["0","A"]. When the parent is "0" and all() is 2, the initial ("0", 1) view is reloaded
        // instead.
        adapter!!.setOnBackFoldClickListener(View.OnClickListener { v: View ->
            val info = v.tag as Meeting1025Adapter.MeetingInfo
            preCodeStack.pop()//弹出当前的编号
            val parCode = preCodeStack.pop()
            if ("0" == parCode && info.info.all() == 2) {
                presenter.getFiles("0", 1)

            } else {
                presenter.getFiles(parCode, info.info.all())
            }
        })
        adapter!!.setOnFoldClickListener(View.OnClickListener { v: View ->
            val info = v.tag as Meeting1025Adapter.MeetingInfo
            // Folder rows with an empty code are ignored.
            if (TextUtils.isEmpty(info.info.getCode(true))) return@OnClickListener
            presenter.getFiles(info.info.getCode(true)!!, info.info.all())
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun showTip(isShowShareTip: Boolean) {
        val tvTipInfo = findViewById<TextView>(R.id.tvTipInfo)
        tvTipInfo.setText(if (isShowShareTip) "您共享的素材将直接展示在主视频窗口，请注意！" else "您共享的素材将由主持人按需展示给其他参会人。")

    }

    /**
     * Unlike setData2View this builds no screen section. It still pushes parCode so the back row
     * keeps working.
     */
    override fun showEmpthView(parCode: String?, filePrivate: Int) {
        val list = java.util.ArrayList<Meeting1025Adapter.MeetingInfo>()
        list.add(Meeting1025Adapter.MeetingInfo(10, "云桌面", null))
        list.add(Meeting1025Adapter.MeetingInfo(14, null))
        list.add(Meeting1025Adapter.MeetingInfo(12, null))
        preCodeStack.push(parCode)
        list.add(Meeting1025Adapter.MeetingInfo(10, "智慧空间", null))
        showPubOrBackView(parCode, filePrivate, list)//空的时候也需要返回，公共

        list.add(Meeting1025Adapter.MeetingInfo(12, null))
        adapter?.replace(list)
    }

    /**
     * Each section is a code-10 title row, then items separated by code-13 rows with the trailing
     * separator removed (or a single code-14 row if there are none), then a code-12 row. Two
     * desktops give 10, 11, 13, 11, 12.
     */
    override fun setData2View(info: VideoMeetingScanInfo, parCode: String?, filePrivate: Int) {
        val list = java.util.ArrayList<Meeting1025Adapter.MeetingInfo>()
        list.add(Meeting1025Adapter.MeetingInfo(10, "云桌面", null))
        if (!CommonUtils.isListEmpty(info.desktops)) {
            for (desktop in info.desktops) {
                list.add(Meeting1025Adapter.MeetingInfo(11, desktop))
                list.add(Meeting1025Adapter.MeetingInfo(13, null))
            }
            list.removeAt(list.size - 1)//去掉最后一个空格
        } else {
            list.add(Meeting1025Adapter.MeetingInfo(14, null))
        }
        list.add(Meeting1025Adapter.MeetingInfo(12, null))

        list.add(Meeting1025Adapter.MeetingInfo(10, "投屏管理", null))
        if (!CommonUtils.isListEmpty(info.screens)) {
            for (screen in info.screens) {
                list.add(Meeting1025Adapter.MeetingInfo(11, screen))
                list.add(Meeting1025Adapter.MeetingInfo(13, null))
            }
            list.removeAt(list.size - 1)
        } else {
            list.add(Meeting1025Adapter.MeetingInfo(14, null))
        }
        list.add(Meeting1025Adapter.MeetingInfo(12, null))
        //处理遍历，处理文件夹。
        preCodeStack.push(parCode)
        list.add(Meeting1025Adapter.MeetingInfo(10, "智慧空间", null))
        if (!CommonUtils.isListEmpty(info.files)) {
            // The loop marks whether any file's parCode is "0" and stamps every file with
            // filePrivate; info.files itself is changed.
            var hashRootDoc = false
            for (file in info.files) {
                if ("0" == file.parCode && !hashRootDoc) {
                    hashRootDoc = true
                }
                file.filePrivate = filePrivate
            }
            // A blank File inserted at index 0 becomes the first folder row: code 15 when a
            // root-level file was seen, otherwise code 16 carrying parCode and filePrivate for the
            // back listener.
            if (hashRootDoc) {
                val file = VideoMeetingScanInfo.File()
                info.files.add(0, file)
            } else {
                val file = VideoMeetingScanInfo.File()
                file.parCode = parCode
                file.filePrivate = filePrivate
                info.files.add(0, file)
            }
            // For files [X with parCode "0"] this yields 15, 13, 11(X), and the code-12 row
            // follows.
            for ((pos, file) in info.files.withIndex()) {
                if (pos == 0) {
                    list.add(if (hashRootDoc) Meeting1025Adapter.MeetingInfo(15, file) else Meeting1025Adapter.MeetingInfo(16, file))
                } else {
                    list.add(Meeting1025Adapter.MeetingInfo(11, file))
                }
                list.add(Meeting1025Adapter.MeetingInfo(13, null))

            }
            list.removeAt(list.size - 1)
        } else {
            showPubOrBackView(parCode, filePrivate, list)//空的时候也需要返回，公共
        }
        list.add(Meeting1025Adapter.MeetingInfo(12, null))
        adapter?.replace(list)
    }

    /**
     * At folder "0" outside mode 2 this adds an empty code-15 row. Any other case adds a code-16
     * row whose File holds the folder code and filePrivate.
     */
    private fun showPubOrBackView(parCode: String?, filePrivate: Int, list: java.util.ArrayList<Meeting1025Adapter.MeetingInfo>) {
        if ("0" == parCode && filePrivate != 2) {//不是公共时，全为0的数据，那么显示到公共
            list.add(Meeting1025Adapter.MeetingInfo(15, null))
        } else {
            val file = VideoMeetingScanInfo.File()
            file.parCode = parCode//显示返回
            file.filePrivate = filePrivate
            list.add(Meeting1025Adapter.MeetingInfo(16, file))
        }
    }

    /**
     * pos is the position passed to openDeskOrFile. Only that row is redrawn, and rows without
     * info are skipped.
     */
    override fun showOpenSuccess(pos: Int) {
        val meetingInfo = adapter?.list?.get(pos)
        if (meetingInfo?.info != null) {
            meetingInfo.info.isShare = true
            adapter?.notifyItemChanged(pos)
        }
    }

    /**
     * Mirrors showOpenSuccess, clearing isShare for the row passed to closeDeskOrFile.
     */
    override fun showCloseSuccess(pos: Int) {
        val meetingInfo = adapter?.list?.get(pos)
        if (meetingInfo?.info != null) {
            meetingInfo.info.isShare = false
            adapter?.notifyItemChanged(pos)
        }
    }

    companion object {
        const val TYPE_DESKTOP = "desktop"
        const val TYPE_FILE = "file"
        const val TYPE_ALL = "all"
    }
}
