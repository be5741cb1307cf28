/*
 * Shows how internal storage splits into this app's own files, other used space and the value from
 * getAvailableInternalMemSize as a pie chart with a legend, and offers three clearing actions.
 * onCreate puts the screen into a loading state with zero-sized entries, then updateCacheInfo
 * measures sizes on a worker task and hands the list back through mUiHandler as MSG_GET_MEM, which
 * handleMessage draws before ending the loading state. While the scan runs, ACTION_SCANNING_FILE
 * starts an animator that shows the entries of pathList on the clear button. Cache and
 * chat-history clearing also run as worker tasks and report back as message codes 10 and 11. All
 * three actions do nothing while isLoading is true.
 */
package zenmeto.cn.xiaohui.user

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.MyPieChart

import kotlin.math.roundToInt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.ResetBadgeEvent
import zenmeto.cn.xiaohui.bean.event.UpdateConversationFromClearCache
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.QuitOrDismissGroupEvent
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path so it can be opened by route; it overrides handleMessage
 * from BaseNeedLoginBizActivity to receive the codes posted through mUiHandler.
 */
@Route(path = "/me/cache_clear")
class CacheClearTotalCountActivity : BaseNeedLoginBizActivity() {

    /**
     * Holds the latest size-scan task; updateCacheInfo replaces it on every rescan, including
     * after a cache clear or a return from the downloaded-files screen.
     */
    private var getCacheInfoTask: ThreadUtils.SimpleTask<List<MyPieChart.PieEntry>>? = null
    /**
     * Created lazily by showCacheLoadingDialog and reused; the handler branches for codes 10 and
     * 11 close it when a clear finishes.
     */
    private var mCacheLoadingDialog: LoadingDialog? = null
    private var mClearCacheDialog: CacheClearDialog? = null
    private var mClearAllHistoryDialog: CacheClearAllDialog? = null
    /**
     * Subfolder names passed to getExternalFilesDir; getDownloadImageAndFileCachSize measures and
     * clearAllCacheFiles empties the same folders, so a name added here is both counted and
     * cleared.
     */
    private val cacheFilePaths = arrayOf("image", "files", "video")

    /**
     * Assigned in initLoadingMode from the pbCache image; updateCacheChart reads it with a
     * non-null assertion, so it must be set before the first MSG_GET_MEM is handled.
     */
    private var animationDrawable: AnimationDrawable? = null

    /**
     * 是否是文件扫描程序在加载
     */
    private var isLoading = true

    companion object {
        /**
         * Message code for the finished list of pie entries, sent 500 ms after the scan task
         * succeeds.
         */
        const val MSG_GET_MEM = 100

        /**
         * Sent at the start of the scan's background work so the path animator starts when the
         * handler receives it.
         */
        const val ACTION_SCANNING_FILE = 1024
    }


    /**
     * Cleared at the start of each updateCacheInfo and passed to
     * CleanDataUtils.getTotalCacheSizeWithBytePath; the path animator reads its size and entries
     * on every frame.
     */
    private val pathList = ArrayList<String>()
    /**
     * 正在加载的路径显示动画
     */
    lateinit var pathLoadAnimator: ValueAnimator
    /**
     * 上次动画显示到的路径下标
     */
    private var lastAnimatorIndex = 0

    //是否是第一次加载
    private var isFirstLoadFromCache = true

    /**
     * Size views created by addChartInfo; each call appends to this list, and the scan animator
     * overwrites the text of every view in it.
     */
    private val tvSizeList = ArrayList<TextView>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_clear_total_count)
        initView()
        initEvent()
        initData()
        // Must run before updateCacheInfo so animationDrawable exists when the scan result reaches
        // updateCacheChart; it also replaces the themed button background set by initView.
        initLoadingMode()
        updateCacheInfo()
    }


    private fun initView() {
        val themeDrawable = themeDrawable
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.cache_clear_title)
        // Replaced by a grey background in initLoadingMode and restored by resetLoadingMode once
        // sizes arrive.
        findViewById<TextView>(R.id.tvClear).background = themeDrawable
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.tvClear).clickWithTrigger {
            //清除小慧缓存内容
            clearXiaoHuiCacheData()
        }

        // Opens CacheClearDFAccountsActivity through clearAllDownLoadFile instead of deleting
        // here; its result comes back in onActivityResult.
        findViewById<ConstraintLayout>(R.id.clClearFile).setOnClickListener {
            //清除所有下载的文件
            clearAllDownLoadFile()
        }
        findViewById<ConstraintLayout>(R.id.clClearHistory).setOnClickListener {
            //清楚所有的聊天记录
            clearAllHistory()
        }

    }

    private fun initData() {

    }

    private fun initLoadingMode() {
        // The cast assumes pbCache's drawable is an AnimationDrawable; any other drawable throws
        // ClassCastException during onCreate.
        animationDrawable = findViewById<ImageView>(R.id.pbCache).drawable as AnimationDrawable
        animationDrawable?.start()
        isLoading = true
        // Dims the clear rows; the click handlers also check isLoading, so the dimming is only a
        // visual cue.
        findViewById<LinearLayout>(R.id.llClearFunction).alpha = 0.3f
        findViewById<TextView>(R.id.tvClear).setBackgroundResource(R.drawable.btn_round_rectangle_22_f1f2f4)
        findViewById<TextView>(R.id.tvClear).setTextColor(Cxt.getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.tvUsage)?.text = "0"
        //初始化图标信息
        val arrayList = ArrayList<MyPieChart.PieEntry>()
        // Zero-sized placeholders in the same order and colours as the entries updateCacheInfo
        // builds, so the legend shows all three categories before the scan ends.
        arrayList.add(MyPieChart.PieEntry(Cxt.getStr(R.string.cache_clear_xiao_hui_title), 0f, R.color.color_4178ff, false, 0, 18))
        arrayList.add(MyPieChart.PieEntry(Cxt.getStr(R.string.cache_clear_other_title), 0f, R.color.color_faa000, false, 0, 19))
        arrayList.add(MyPieChart.PieEntry(Cxt.getStr(R.string.cache_clear_phone_usage_title), 0f, R.color.color_dddddd, false, 0, 17))
        findViewById<MyPieChart>(R.id.pieChart).setPieEntries(arrayList, false)
        addChartInfo(arrayList)

    }

    private fun resetLoadingMode() {
        // Only place isLoading becomes false, which enables the three clear actions; called from
        // handleMessage for each MSG_GET_MEM.
        isLoading = false
        findViewById<LinearLayout>(R.id.llClearFunction).alpha = 1f
        // Replaces the scanning path text that the animator wrote into tvClear with the normal
        // button label.
        findViewById<TextView>(R.id.tvClear).text = Cxt.getStr(R.string.cache_clear_xiao_hui)
        findViewById<TextView>(R.id.tvClear).background = themeDrawable
        findViewById<TextView>(R.id.tvClear).setTextColor(Cxt.getColor(R.color.white))

    }


    /**
     * 计算总共已经使用的百分比
     */
    private fun initAlreadyUserPercent() {
        try {
            val totalInternalMemSize = CleanDataUtils.getTotalInternalMemSize()
            val userSize = CleanDataUtils.getAvailableInternalMemSize()
            // Used fraction is (total − available) / total as a Float; for example, total 128 GB
            // and available 32 GB give 96/128 = 0.75, shown as 75.
            val usageSpot = (totalInternalMemSize - userSize) * 1.0F / totalInternalMemSize
            findViewById<TextView>(R.id.tvUsage)?.text = "${(usageSpot * 100).roundToInt()}"
        } catch (e: Exception) {
            // If the total is zero, the division gives NaN and roundToInt throws, which lands here
            // and shows 0.
            findViewById<TextView>(R.id.tvUsage)?.text = "0"
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000 is the request code used by clearAllDownLoadFile, so RESULT_OK from
        // CacheClearDFAccountsActivity triggers a rescan.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            updateCacheInfo()
        }
    }


    override fun onDestroy() {
        // The animator is lateinit and is only built when ACTION_SCANNING_FILE is handled, so this
        // check avoids UninitializedPropertyAccessException if the activity is destroyed first.
        if (::pathLoadAnimator.isInitialized) {
            pathLoadAnimator.cancel()
        }
        super.onDestroy()
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            MSG_GET_MEM -> {
                try {
                    if (isFirstLoadFromCache) {
                        isFirstLoadFromCache = false
                        // The cast is unchecked; onSuccess always sends a non-null list, and
                        // updateCacheChart returns early on an empty one, but the loading state
                        // still ends.
                        updateCacheChart(msg.obj as List<MyPieChart.PieEntry>?)
                        resetLoadingMode()
                        pathLoadAnimator.cancel()
                    } else {
                        updateCacheChart(msg.obj as List<MyPieChart.PieEntry>?)
                        resetLoadingMode()
                        pathLoadAnimator.cancel()
                    }
                } catch (exception: Exception) {
                    // Any exception from the cast or the view updates is printed and otherwise
                    // ignored, so the remaining steps of this branch are skipped.
                    exception.printStackTrace()
                }
            }
            // Starts the path animation, or restarts it, when the scan task reports that it has
            // begun.
            ACTION_SCANNING_FILE -> startPathLoadAnimator()

            //小慧缓存 清理，清理完毕的回调
            10 -> {
                // Result of clearXiaoHuiCache: onSuccess turns a null result into false, so the
                // cast never sees null; in either case the caller gets RESULT_OK and the sizes are
                // rescanned.
                mCacheLoadingDialog?.close()
                val cleared = msg.obj as Boolean
                val result = Cxt.getStr(if (cleared) R.string.cache_clear_finish else R.string.no_file_to_clear)
                ToastUtil.getInstance().showToast(result)
                setResult(Activity.RESULT_OK)
                updateCacheInfo()
            }
            //聊天记录清理完毕的回调
            11 -> {
                // Result of clearAllHistory: it posts QuitOrDismissGroupEvent, closes the progress
                // dialog and shows a toast, but unlike code 10 it does not rescan sizes.
                EventBus.getDefault().post(QuitOrDismissGroupEvent())
                mCacheLoadingDialog?.close()
                val cleared = msg.obj as Boolean
                val result = Cxt.getStr(if (cleared) R.string.cache_history_clear_finish else R.string.alread_clear_all)
                ToastUtil.getInstance().showToast(result)
                setResult(Activity.RESULT_OK)
            }
        }
    }


    private fun startPathLoadAnimator() {
        if (!::pathLoadAnimator.isInitialized) {
            // Built once, spanning from the last shown index to the current path count; the
            // listener widens this range as pathList grows, and later calls only restart it.
            pathLoadAnimator = ObjectAnimator.ofInt(lastAnimatorIndex, pathList.size)
            // Each pass takes 2 seconds, repeats without end and accelerates, until handleMessage
            // or onDestroy cancels it.
            pathLoadAnimator.duration = 1000 * 2L
            pathLoadAnimator.repeatMode = ValueAnimator.RESTART
            pathLoadAnimator.repeatCount = ValueAnimator.INFINITE
            pathLoadAnimator.interpolator = AccelerateInterpolator()
            pathLoadAnimator.addUpdateListener {
                // With an empty list, or a value equal to the size, nothing is shown, so
                // pathList[lastAnimatorIndex] stays in bounds.
                if (pathList.isNotEmpty() && (it.animatedValue as Int) < pathList.size) {
                    lastAnimatorIndex = it.animatedValue as Int
                    findViewById<TextView>(R.id.tvClear).text = Cxt.getStr(R.string.scaning) + pathList[lastAnimatorIndex]
                    // Re-targets the next pass from the index just shown to the current size; for
                    // example, index 12 with 40 paths gives the range 12 to 40.
                    pathLoadAnimator.setIntValues(lastAnimatorIndex, pathList.size)

                    //重置文件的大小
                    if (tvSizeList.isNotEmpty()) {
                        for (textSizeView in tvSizeList) {
                            // Shows the animated index divided by 10 as a size while scanning, so
                            // index 25 gives "2k"; index 0 leaves the previous text in place.
                            if (it.animatedValue as Int != 0) {
                                textSizeView.text = "${it.animatedValue as Int / 10}k"
                            }
                        }
                    }
                }
            }
        }
        pathLoadAnimator.start()
    }


    //显示清理的加载对话框
    private fun showCacheLoadingDialog() {
        // Created once with the loading message; later calls only show it again.
        if (null == mCacheLoadingDialog) {
            mCacheLoadingDialog = LoadingDialog(this)
            mCacheLoadingDialog!!.setMessage(getString(R.string.loading))
        }
        mCacheLoadingDialog!!.show()
    }


    /**
     * 子线程中更新缓存信息
     */
    private fun updateCacheInfo() {
        // Emptied before the new task so paths from an earlier scan are not shown again.
        pathList.clear()
        //获取手机缓存路径内的缓存信息
        getCacheInfoTask = object : ThreadUtils.SimpleTask<List<MyPieChart.PieEntry>>() {
            override fun doInBackground(): List<MyPieChart.PieEntry>? {
                mUiHandler.sendEmptyMessage(ACTION_SCANNING_FILE)
                // The app's own size is the bytes directly inside the three external files folders
                // plus the value getTotalCacheSizeWithBytePath returns.
                var xiaohuiCacheSize = getDownloadImageAndFileCachSize()
                xiaohuiCacheSize += CleanDataUtils.getTotalCacheSizeWithBytePath(Cxt.get(), pathList)
                val userSize = CleanDataUtils.getAvailableInternalMemSize()
                // Other = total − available − own size; for example, total 100, available 40 and
                // own 5 give 55.
                val otherSize = CleanDataUtils.getTotalInternalMemSize() - userSize - xiaohuiCacheSize
                val arrayList = ArrayList<MyPieChart.PieEntry>()
                // Same order and colours as the placeholders in initLoadingMode, so each legend
                // position keeps its category.
                arrayList.add(MyPieChart.PieEntry(Cxt.getStr(R.string.cache_clear_xiao_hui_title), xiaohuiCacheSize.toFloat(), R.color.color_4178ff, false, 0, 18))
                arrayList.add(MyPieChart.PieEntry(Cxt.getStr(R.string.cache_clear_other_title), otherSize.toFloat(), R.color.color_faa000, false, 0, 19))
                arrayList.add(MyPieChart.PieEntry(Cxt.getStr(R.string.cache_clear_phone_usage_title), userSize.toFloat(), R.color.color_dddddd, false, 0, 17))
                return arrayList
            }

            override fun onSuccess(result: List<MyPieChart.PieEntry>?) {
                val msg = Message.obtain()
                msg.what = MSG_GET_MEM
                msg.obj = result ?: listOf<MyPieChart.PieEntry>()
                // The 500 ms delay keeps the scanning animation on screen before handleMessage
                // draws the result; a null result becomes an empty list, which updateCacheChart
                // ignores.
                mUiHandler.sendMessageDelayed(msg, 500)
            }
        }
        ThreadPoolUtils.executeOnShortTask(10, getCacheInfoTask)
    }


    /**
     * 更新饼状图
     */
    private fun updateCacheChart(arrayList: List<MyPieChart.PieEntry>?) {
        if (arrayList.isNullOrEmpty())
            return

        //根据是否还在loading，隐藏loading图标，显示开始page
        if (animationDrawable?.isRunning!!) {
            // Runs on the first result only: the spinner is stopped and hidden, and later rescans
            // find it no longer running and skip this block.
            animationDrawable?.stop()
            findViewById<ImageView>(R.id.pbCache).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.clUse).visibility = View.VISIBLE

        initAlreadyUserPercent()
        findViewById<MyPieChart>(R.id.pieChart).setPieEntries(arrayList)
        addChartInfo(arrayList)
    }

    private fun addChartInfo(arrayList: List<MyPieChart.PieEntry>?) {
        if (arrayList.isNullOrEmpty())
            return

        // Both parameter objects are shared across the loop; the child one's 5 dp left margin
        // applies to every entry's item view.
        val llBottomParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val llChildParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Removes the previous legend so repeated calls replace it rather than add to it.
        findViewById<LinearLayout>(R.id.llContentUser)?.removeAllViews()
        for (i in arrayList.indices) {
            val pieEntry = arrayList[i]
            val llUnitParent = LinearLayout(this)
            llUnitParent.orientation = LinearLayout.VERTICAL
            llChildParam.leftMargin = DensityUtils.dp2px(applicationContext, 5f)
            val view = layoutInflater.inflate(R.layout.item_part_percent, null)
            view.findViewById<View>(R.id.view_bg).setBackgroundColor(resources.getColor(pieEntry.colorRes))

            (view.findViewById<View>(R.id.tv_title) as TextView).text = pieEntry.des
            val tvSize = view.findViewById<View>(R.id.tv_size) as TextView
            // getFormatSize receives the entry's byte count held in number.
            tvSize.text = CleanDataUtils.getFormatSize(pieEntry.number)
            llUnitParent.addView(view, llChildParam)
            findViewById<LinearLayout>(R.id.llContentUser)?.addView(llUnitParent, llBottomParams)
            tvSizeList.add(tvSize)

        }
    }

    /**
     * 清除小慧缓存内容
     */
    private fun clearXiaoHuiCacheData() {
        // Ignored until the first scan ends and resetLoadingMode clears isLoading.
        if (isLoading)
            return

        // The dialog and its listener are set up once; confirming shows the progress dialog and
        // starts clearXiaoHuiCache, which answers with code 10.
        if (null == mClearCacheDialog) {
            mClearCacheDialog = CacheClearDialog()
            mClearCacheDialog?.setClearListener {
                showCacheLoadingDialog()
                clearXiaoHuiCache(mUiHandler)
            }
        }
        mClearCacheDialog?.show(supportFragmentManager, "")
    }

    /**
     * 清楚所有的聊天文件
     */
    private fun clearAllDownLoadFile() {
        if (isLoading)
            return
        // The request code must match the check in onActivityResult.
        startActivityForResult(Intent(this, CacheClearDFAccountsActivity::class.java), 10000)
    }

    /**
     * 清楚所有的聊天记录
     */
    private fun clearAllHistory() {
        if (isLoading)
            return

        // Set up once; the listener receives the clicked view, and only tvBoth deletes
        // conversations along with the history.
        if (null == mClearAllHistoryDialog) {
            mClearAllHistoryDialog = CacheClearAllDialog()
            mClearAllHistoryDialog?.setClearListener { v ->
                showCacheLoadingDialog()
                val isClearAll = v.id == R.id.tvBoth
                clearAllHistory(isClearAll, mUiHandler)
            }
        }
        mClearAllHistoryDialog?.show(supportFragmentManager, "")

    }


    /**
     * 获取下载图片和用户聊天界面实际下载下来的文件大小的缓存
     */
    private fun getDownloadImageAndFileCachSize(): Long {
        // Sums File.length of the direct children of each folder; a null folder or listing adds 0,
        // and nested folders are not walked.
        var realSize = 0L
        val application = BaseApplication.getBaseApp()
        for (cacheFilePath in cacheFilePaths) {
            val externalFilesDir = application.getExternalFilesDir(cacheFilePath)
            externalFilesDir?.listFiles()?.forEach {
                realSize += it.length()
            }
        }
        return realSize
    }


    /**
     * 直接清除小慧缓存信息
     */
    private fun clearXiaoHuiCache(uiHandler: Handler) {
        val clearCacheTask = object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean? {
                // Passing true also calls removeAllChatHistoryLocalFilePath after the files are
                // deleted.
                return clearAllCacheFiles(true)
            }

            override fun onSuccess(result: Boolean?) {
                val msg = Message.obtain()
                msg.what = 10
                msg.obj = result ?: false
                // Sent through the handler passed in, which handleMessage receives as code 10.
                uiHandler.sendMessage(msg)
            }
        }
        ThreadPoolUtils.executeOnIo(10, clearCacheTask)
    }


    /**
     * 清除图片和文件
     *
     * @param includeClearDB 是否包含更新对应的数据的路径为空
     */
    private fun clearAllCacheFiles(includeClearDB: Boolean): Boolean {
        val application = BaseApplication.getBaseApp()
        for (cacheFilePath in cacheFilePaths) {
            val externalFilesDir = application.getExternalFilesDir(cacheFilePath)
            externalFilesDir?.listFiles()?.forEach {
                // Deletes only direct children; File.delete returns false for a non-empty
                // directory, and that result is ignored.
                it.delete()
            }
        }
        // Then empties the app's internal and external cache directories through CleanDataUtils.
        CleanDataUtils.cleanInternalCache(application)
        CleanDataUtils.cleanExternalCache(application)
        if (includeClearDB)
            IMChatDataDao.getInstance().removeAllChatHistoryLocalFilePath()
        // Returns true regardless of how many deletions succeeded.
        return true
    }

    private fun clearAllHistory(isClearHistoryAndContact: Boolean, uiHandler: Handler) {

        val clearTask = object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean? {
                // Passing false skips removeAllChatHistoryLocalFilePath; the history rows are
                // deleted on the next line instead.
                val clearAllCacheState = clearAllCacheFiles(false)
                IMChatDataDao.getInstance().deleteAllChatHistoryData()
                // Choosing tvBoth also deletes conversations; otherwise conversations stay and
                // their unread counts are set to zero.
                if (isClearHistoryAndContact) {
                    IMChatDataDao.getInstance().deleteAllConversationData()
                } else {
                    IMChatDataDao.getInstance().resetChatConversationUnreadCountToZero()
                }
                // After the wipe, one of two robot tips is stored as HTML, chosen by the current
                // user's isPublicVersionAndHaveNoCompany flag.
                UserService.getInstance().currentUser.run {
                    if (this.isPublicVersionAndHaveNoCompany) {
                        IMChatDataDao.getInstance().saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">\u6b22\u8fce\u4f7f\u7528\u5c0f\u6167\uff0c\u52a0\u5165\u4f01\u4e1a\u4f7f\u7528\u5b8c\u6574\u529f\u80fd\uff5e</p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> \u5982\u4f55\u521b\u5efa</p>\n<p style=\"font-size: 14px; color: #666666\"><small><a href=\"xiaohui://app.example/me/joinEnterprise\">\u70b9\u51fb\u8fd9\u91cc\u524d\u5f80 </a>\uff0c\u521b\u5efa\u65b0\u516c\u53f8\u6216\u52a0\u5165\u5df2\u6709\u4f01\u4e1a\u3002</small></p>", Cxt.getStr(R.string.user_im_robot_title), 2, false)
                    } else {
                        IMChatDataDao.getInstance().saveImRobotTip("<p style=\"font-size: 16px; color: #000000\">\u6b22\u8fce\u4f7f\u7528\u5c0f\u6167\u52a9\u624b\uff0c\u8bf7\u6309\u7167\u6307\u5f15\u5b8c\u6210\u5de5\u4f5c\u5427\uff5e</p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> \u521b\u5efa\u7fa4\u804a</p>\n<p style=\"font-size: 14px; color: #666666\"><small>\u521b\u5efa<a href=\"xiaohui://app.example/im/create_group\"> \u7fa4\u804a</a>\uff0c\u4e0e\u5c0f\u4f19\u4f34\u5728\u4e0d\u540c\u7684\u8ba8\u8bba\u7ec4\u4e2d\u8ddf\u8fdb\u5de5\u4f5c\u5185\u5bb9\u6216\u9879\u76ee\u3002</small></p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> \u521b\u5efa\u89c6\u9891\u4f1a\u8bae</p>\n<p style=\"font-size: 14px; color: #666666\"><small>\u521b\u5efa<a href=\"xiaohui://app.example/cloud/create_meeting\"> \u89c6\u9891\u4f1a\u8bae</a> \u8fdc\u7a0b\u9762\u5bf9\u9762\u6c9f\u901a\u3002</small></p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font><p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> \u524d\u5f80\u4e91\u684c\u9762</p>\n<div style=\"font-size: 14px; color: #666666\"><small>\u524d\u5f80<a href=\"xiaohui://app.example/cloud/account?type=desktop\"> \u4e91\u684c\u9762</a> \u968f\u65f6\u8fdb\u5165\u8fdc\u7a0b\u4e91\u684c\u9762\u529e\u516c\u3002</small></div>\n<div style=\"font-size: 14px; color: #666666\"><small>\u8bf7\u53c2\u8003<a href=\"xiaohui://app.example/h5/webview?url=https://help.example/html/help/zhiyin.html\"> \u4e91\u684c\u9762\u767b\u5f55\u6307\u5f15 </a></small></div>", Cxt.getStr(R.string.user_im_robot_title), 2, false)
                    }
                }
                // Then checkIsNeedImCobot runs and Glide's disk cache is cleared, which Glide
                // requires to happen off the main thread.
                IMChatDataDao.getInstance().checkIsNeedImCobot()
                /*删除glide缓存文件*/
                Glide.get(Cxt.get()).clearDiskCache()

                // The reported result is only that of clearAllCacheFiles, which returns true.
                return clearAllCacheState
            }

            override fun onSuccess(result: Boolean?) {
                val msg = Message.obtain()
                msg.obj = result ?: false
                msg.what = 11
                // Before code 11 is sent, the badge, conversation list and associated unread
                // counts are told to update; UpdateConversationFromClearCache carries whether
                // conversations were deleted.
                ResetBadgeEvent.postUpdateEvent()
                EventBus.getDefault().post(UpdateConversationFromClearCache(isClearHistoryAndContact))
                AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation()
                uiHandler.sendMessage(msg)
            }
        }
        ThreadPoolUtils.executeOnIo(10, clearTask)
    }


}
