/*
 * Shows the meeting's space files as a browsable list with share switches, in a normal mode and a
 * search mode chosen only by whether the search keyword is empty. Each mode keeps two parallel
 * stacks: one of fetched lists, one entry per directory level, and one of the clicked items that
 * led there. It also keeps the code and type of its last request. Clicks push an item and call
 * loadData, which stores the request and asks the presenter. The presenter answers through
 * showData or showSearchFileData, which cache the list, redraw it and rebuild the path label. The
 * back button pops both stacks, and clearing the search text wipes the search state and restores
 * the normal list.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial.SpaceFileMaterialAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.SpaceFileMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.SpaceFileMaterialProtocol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Stack
import kotlin.jvm.JvmStatic

class SpaceFileMaterialFragment : BaseShareMaterialFragment<SpaceFileMaterialPresenter>(), SpaceFileMaterialProtocol.View {
    private lateinit var rootView: View
    private lateinit var spaceFileMaterialAdapter: SpaceFileMaterialAdapter

    //正常状态下 目录层级
    private var cacheDataStack = Stack<ArrayList<SpaceFileMaterialInfo>>()

    //正常状态下数据栈
    private var spaceFileMaterialInfoStack = Stack<SpaceFileMaterialInfo>()

    //正常状态下面返回接口所需要的再保存一份
    private var fileType = -1
    /**
     * Together with fileType, these are the arguments of the last normal-mode request.
     * Pull-to-refresh replays them, and handleDirectoryBack rewrites them after popping a level.
     */
    private var fileCodeStack = ""

    //搜索状态下目录层级
    private var searchCacheDataStack = Stack<ArrayList<SpaceFileMaterialInfo>>()

    //搜索状态下的数据栈
    private var searchSpaceFileMaterialInfoStack = Stack<SpaceFileMaterialInfo>()

    //搜索状态下面返回接口所需要的再保存一份
    private var searchFileType = -1
    /**
     * The search-mode counterparts, reset to -1 and "" by resetSearchStatus whenever a new keyword
     * is typed or the search is cleared.
     */
    private var searchFileCodeStack = ""

    //我的空间的根列表
    private var rootFileList = arrayListOf<SpaceFileMaterialInfo>()

    //搜索关键词
    private var searchKeyWord = ""


    /**
     * Every choice between the two sets of stacks goes through this check. Typing even one
     * character sends all later loads, clicks, refreshes and back presses to the search stacks.
     */
    private fun isInNormalMode(): Boolean {
        return searchKeyWord.isEmpty()
    }

    override fun initPresenter(): SpaceFileMaterialPresenter {
        return SpaceFileMaterialPresenter(this)
    }

    /**
     * Requests code "0" with type 1, the same pair handleDirectoryBack falls back to when no item
     * is left on the stack. The spinner started here is hidden when the first response reaches
     * showData or showSearchFileData.
     */
    override fun initData() {
        showContentLoading()
        loadData("0", 1)
    }


    /**
     * Stores the arguments in the active mode's fields before the presenter call, so a refresh
     * repeats the same directory. The `?: ""` only affects the stored copy: the presenter call
     * uses `!!`, so callers must pass a non-null code.
     */
    private fun loadData(parCodeStack: String?, type: Int) {
        if (isInNormalMode()) {
            fileType = type
            fileCodeStack = parCodeStack ?: ""
        } else {
            searchFileType = type
            searchFileCodeStack = parCodeStack ?: ""
        }
        presenter.loadDataByCode(parCodeStack!!, type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_space_file_material, container, false)
        setRecyclerView(rootView)
        setRefreshListener(rootView)
        setDecoration(rootView)
        setBackListener(rootView)
        setSearchListener(rootView)
        // Registered here and unregistered in onDestroyView, so the subscription lasts as long as
        // the view. EventBus rejects a second register of the same subscriber without an
        // unregister in between.
        EventBus.getDefault().register(this)
        return rootView
    }

    private fun setRecyclerView(rootView: View) {
        spaceFileMaterialAdapter = SpaceFileMaterialAdapter(presenter)
        // Any click is refused with a hint while the meeting activity reports an active desktop
        // screen share, leaving the stacks and the list unchanged.
        spaceFileMaterialAdapter.onItemClickListener = setOnItemClickListener@{ viewType, spaceFileMaterialInfo ->
            if ((activity as? XhMeetingActivity)?.presenter?.mediaCaptureService?.screenShareStatus == true) {
                showToastMsg(getString(R.string.string_meeting_close_desktop_hint))
                return@setOnItemClickListener
            }
            // viewType 2 is a whole category. The item is changed in place to parent code "0" and
            // the public-space title, so the path label shows that title. Then the root code "0"
            // is loaded with the item's local type. The contains check keeps an item that is
            // already on the stack from being pushed and loaded twice.
            if (viewType == 2) {
                //点击的是一整个类型
                spaceFileMaterialInfo?.run {
                    parCode = "0"
                    title = resources.getString(R.string.meeting_public_space)
                    val infoStack = if (isInNormalMode()) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
                    if (!infoStack.contains(spaceFileMaterialInfo)) {
                        infoStack.push(spaceFileMaterialInfo)
                        loadData("0", spaceFileMaterialInfo.fileLocalType)
                    }

                }
            } else {
                val infoStack = if (isInNormalMode()) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
                spaceFileMaterialInfo?.run {
                    if (!infoStack.contains(this)) {
                        infoStack.push(this)
                        // A folder loads its own code. Any other item loads its parent code, so
                        // the list stays on the containing folder while the item's title is still
                        // added to the path.
                        if (spaceFileMaterialInfo.isFolder) {
                            loadData(spaceFileMaterialInfo.fileCode, spaceFileMaterialInfo.fileLocalType)
                        } else {
                            loadData(spaceFileMaterialInfo.parCode, spaceFileMaterialInfo.fileLocalType)
                        }
                    }
                }

            }
        }
        // When the item is not yet shared, the switch either presents it at once
        // (isShowImmediately) or only shares it. When it is already shared, the switch unshares
        // it. The presenter reports back through notifyItemChanged with the same position.
        spaceFileMaterialAdapter.shareSwitchListener = setShareSwitchListener@{ data, position ->

            if (!data.addShare) {
                if (isShowImmediately) {
                    if ((activity as? XhMeetingActivity)?.presenter?.mediaCaptureService?.screenShareStatus == true) {
                        showToastMsg(getString(R.string.string_meeting_close_desktop_hint))
                        // The share is refused, so the row is redrawn from its unchanged data.
                        // This puts the switch back in its unshared state.
                        spaceFileMaterialAdapter.notifyItemChanged(position)
                        return@setShareSwitchListener

                    }
                    presenter.shareMaterialToPresenter(data, position)
                } else {
                    presenter.shareMyFile(data, position)
                }
            } else {
                presenter.unShareMyFile(data, position)
            }
        }
        rootView.findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).adapter = spaceFileMaterialAdapter
    }

    private fun setDecoration(rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun setRefreshListener(rootView: View) {
        // Load-more is off because each directory level arrives as one list. Refreshing sets the
        // flag that makes showData and showSearchFileData replace the top cached list instead of
        // pushing a new one.
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            if (isInNormalMode()) {
                //正常刷新
                loadData(fileCodeStack, fileType)
            } else {
                //搜索的刷新功能
                presenter.searchMyFile(searchKeyWord)
            }
        }
    }

    private fun setBackListener(rootView: View) {
        rootView.findViewById<TextView>(R.id.tvBack).setOnClickListener {
            //点击返回功能   目录回滚
            handleDirectoryBack(isInNormalMode())
        }
    }

    private fun setSearchListener(rootView: View) {
        rootView.findViewById<EditText>(R.id.etSearch).imeOptions = EditorInfo.IME_ACTION_SEARCH
        rootView.findViewById<ImageView>(R.id.ivResetSearch).clickWithTrigger {
            rootView.findViewById<EditText>(R.id.etSearch).setText("")
            // Clearing the text fires afterTextChanged with an empty string, which does the actual
            // cancel and restore.
            it.visibility = View.GONE
        }
        rootView.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchKeyWord = rootView.findViewById<EditText>(R.id.etSearch).text.toString()
                rootView.findViewById<ImageView>(R.id.ivResetSearch).visibility = if (isInNormalMode()) View.GONE else View.VISIBLE
                // Each edit that leaves text wipes the search stacks and starts a fresh search, so
                // any path browsed inside earlier results is dropped on every keystroke.
                if (searchKeyWord.isNotEmpty()) {
                    //进行搜索
                    resetSearchStatus()
                    presenter.searchMyFile(searchKeyWord)
                } else {
                    //取消搜索
                    presenter.cancelSearch()
                    requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.GONE
                    handleListBackFromSearchStatus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Pops one level from both stacks of the chosen mode. The back button is visible only while
     * that mode's item stack has entries (see setPathName). Example: lists [root, A] and items
     * [A]. The list pop leaves [root], which is shown with isFirstPage false because the size was
     * 2. The item pop empties the item stack, so a root item with code "0" and type 1 becomes the
     * saved request.
     */
    private fun handleDirectoryBack(isNormalModel: Boolean) {
        val cacheDataStack = if (isNormalModel) this.cacheDataStack else searchCacheDataStack
        val spaceFileMaterialInfoStack = if (isNormalModel) this.spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
        val isFirstPage = if (cacheDataStack.size == 1) {
            true
        } else false
        cacheDataStack.pop()
        if (cacheDataStack.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE

            spaceFileMaterialAdapter.setList(cacheDataStack.peek(), isFirstPage)

        }
        spaceFileMaterialInfoStack.pop()
        val tempSF = if (!spaceFileMaterialInfoStack.isEmpty()) {
            spaceFileMaterialInfoStack.peek()
        } else {
            SpaceFileMaterialInfo().apply {
                isFolder = true
                viewType = 1
                fileCode = "0"
            }
        }
        // A folder on top gives its own code and any other item gives its parent code. The type is
        // 2 only for a category item. Example: a folder with fileCode "12" and viewType 1 is saved
        // as ("12", 1), which the next refresh replays.
        val fileCodeStack = if (tempSF.isFolder) (tempSF.fileCode ?: "") else (tempSF.parCode ?: "")
        val fileType = if (tempSF.viewType == 2) 2 else 1
        if (isNormalModel) {
            this.fileCodeStack = fileCodeStack
            this.fileType = fileType
        } else {
            this.searchFileCodeStack = fileCodeStack
            this.searchFileType = fileType
        }
        setPathName(isNormalModel)
        spaceFileMaterialAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the label from the normal item stack first. If only the first cached level remains,
     * it shows rootFileList, which is kept from the last first-page response. Otherwise it shows
     * the deepest cached normal list.
     */
    private fun handleListBackFromSearchStatus() {
        setPathName(true)
        if (cacheDataStack.size == 1) {
            spaceFileMaterialAdapter.setList(rootFileList, false)
            spaceFileMaterialAdapter.notifyDataSetChanged()
        } else {
            spaceFileMaterialAdapter.setList(cacheDataStack.peek(), false)
            spaceFileMaterialAdapter.notifyDataSetChanged()
        }
        resetSearchStatus()
    }

    private fun resetSearchStatus() {
        searchSpaceFileMaterialInfoStack.clear()
        searchCacheDataStack.clear()
        searchFileType = -1
        searchFileCodeStack = ""
    }

    override fun notifyItemChanged(position: Int) {
        spaceFileMaterialAdapter.notifyItemChanged(position)
    }

    /**
     * Joins the item titles into a path. Example: titles ["Docs", "Plans"] give "/Docs/Plans". In
     * search mode with keyword abc, the leading slash is dropped and the result becomes "abc" in
     * quotes followed by ">Docs/Plans". An empty stack leaves "/" and hides the back button.
     */
    private fun setPathName(isNormalMode: Boolean) {
        var urls = "/"
        val spaceFileMaterialInfoStack = if (isNormalMode) spaceFileMaterialInfoStack else searchSpaceFileMaterialInfoStack
        spaceFileMaterialInfoStack.forEachIndexed { index, spaceFileMaterialInfo ->
            urls += spaceFileMaterialInfo.title
            if (index != spaceFileMaterialInfoStack.size - 1) {
                urls += "/"
            }
        }
        if (spaceFileMaterialInfoStack.size != 0) {
            requireView().findViewById<TextView>(R.id.tvBack).visibility = View.VISIBLE
            if (!isNormalMode) {
                urls = urls.removeRange(0, 1)
                urls = "\"$searchKeyWord\">$urls"
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvBack).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvPathName).text = String.format(getString(R.string.meeting_current_folder), urls)
    }

    /**
     * During a pull-refresh the top cached list is swapped for the new one, so the depth stays the
     * same. Otherwise the list is pushed unless an equal list is already cached. ArrayList
     * equality compares the items in order.
     */
    override fun showData(list: ArrayList<SpaceFileMaterialInfo>, pub: Int, isFirstPage: Boolean) {
        //刷新处理
        if (rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            if (isInNormalMode()) {
                cacheDataStack.pop()
                cacheDataStack.push(list)
            } else {
                searchCacheDataStack.pop()
                searchCacheDataStack.push(list)
            }
        } else {
            if (isInNormalMode()) {
                if (!cacheDataStack.contains(list)) {
                    cacheDataStack.push(list)
                }
            } else {
                if (!searchCacheDataStack.contains(list)) {
                    searchCacheDataStack.push(list)
                }
            }
        }
        // The empty-folder placeholder appears only for a non-first page. An empty first page
        // still shows the list view.
        if (list.isEmpty() && !isFirstPage) {
            //要处理的只有空页面和非空页面
            requireView().findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
        }
        setPathName(isInNormalMode())
        // Saves the first page as rootFileList, which handleListBackFromSearchStatus shows when
        // returning from search at the top level.
        if (isFirstPage) rootFileList = list
        spaceFileMaterialAdapter.setList(list, isFirstPage)
        spaceFileMaterialAdapter.notifyDataSetChanged()
        // Ends any pull-refresh animation. hideContentLoading acts only while the initial spinner
        // is visible.
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideContentLoading()
    }

    /**
     * A refresh starts the search path over: both search stacks are cleared and the results become
     * the only level. An empty result shows the empty-search view and leaves the adapter's list as
     * it was.
     */
    override fun showSearchFileData(list: ArrayList<SpaceFileMaterialInfo>) {
        //刷新处理
        if (rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            searchCacheDataStack.clear()
            searchSpaceFileMaterialInfoStack.clear()
            searchCacheDataStack.push(list)
        } else {
            if (!searchCacheDataStack.contains(list)) {
                searchCacheDataStack.push(list)
            }
        }
        if (list.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clEmptySearch).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial).visibility = View.VISIBLE
            spaceFileMaterialAdapter.setList(list, false)
            spaceFileMaterialAdapter.notifyDataSetChanged()
        }
        setPathName(isInNormalMode())
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideContentLoading()
    }

    companion object {
        @JvmStatic
        fun newInstance(): SpaceFileMaterialFragment {
            return SpaceFileMaterialFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The cast to AnimationDrawable lets the frame animation start only when the loaded image is
     * one. The list stays hidden until hideContentLoading runs.
     */
    private fun showContentLoading() {
        requireView().findViewById<ConstraintLayout>(R.id.clLoading)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivLoading)?.setImageResource(R.drawable.common_header_loading_animation)
        requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial)?.visibility = View.GONE
        (requireView().findViewById<ImageView>(R.id.ivLoading)?.drawable as? AnimationDrawable)?.start()
    }

    private fun hideContentLoading() {
        // The visibility check makes later calls do nothing once the spinner has been hidden after
        // the first response.
        if (requireView().findViewById<ConstraintLayout>(R.id.clLoading)?.visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.clLoading)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvShareSpaceFileMaterial)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivLoading)?.setImageResource(R.drawable.common_header_loading_animation)
            (requireView().findViewById<ImageView>(R.id.ivLoading)?.drawable as? AnimationDrawable)?.stop()
        }

    }

    /**
     * MAIN_ORDERED queues delivery on the main thread. Only events carrying a
     * DisplayingSpaceFileInfo redraw the rows; other items are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        (event.item as? DisplayingSpaceFileInfo)?.let { spaceFileMaterialAdapter.notifyDataSetChanged() }
    }

    /**
     * Passes the quit event to the adapter so its list can refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitMaterialEvent(event: QuitFileShareMaterialEvent) {
        spaceFileMaterialAdapter.notifyMarkShowViewDataChange()
    }
}
