/*
 * A manual test screen: each button fires one feature on its own, such as route navigation, a
 * disk-cache write and read, an APK download with progress logging, or a batch of IM messages. The
 * pull-to-refresh layout is paired with a two-level ("second floor") header that onCreate builds
 * through ChameleonTwoLevelFacade. The facade must be assigned before initRefreshLayout runs,
 * because the listeners and header setup read its twoLevelHeader and image views.
 * closeTwoLevelHeader and openTwoLevelHeader swap which header is installed on that same layout.
 * createConversation uses the isRunning flag to refuse overlapping batches.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.disklrucache.DiskCacheProcessor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_xiaohui_dummy_test.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.http.NetworkManager
import zenmeto.cn.xiaohui.crashreport.BuglyManager
import zenmeto.cn.xiaohui.downloader.ProgressDownloader
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.enterprisecontact.model.ContactBookModel
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.push.PushManager
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader
import zenmeto.cn.xiaohui.user.ChangelogActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.SystemTimeService
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelFacade
import zenmeto.cn.xiaohui.view.ChameleonTwoLevelHeaderViewModel
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import org.json.JSONObject

class XiaoHuiTestActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "XiaoHuiTestActivity"
        @JvmStatic
        fun goActivity(context: Context) {
            // Launches with a plain explicit intent and no extras; nothing in this activity reads
            // data from its intent.
            context.startActivity(Intent(context, XiaoHuiTestActivity::class.java))
        }
    }

    /**
     * Assigned in onCreate before initRefreshLayout; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var twoLevelHeaderFacade : ChameleonTwoLevelFacade


    /////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////////////////////

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xiaohui_dummy_test)

        // 获取推送token
        val pushToken = PushManager.getInstance().getPushToken()

        // The header starts in the Close status; the image URL feeds the header's floor image, and
        // the route string is what the two-level listener later navigates to.
        val viewModel = ChameleonTwoLevelHeaderViewModel(
            ChameleonTwoLevelHeaderViewModel.TwoLevelHeaderStatus.Close
            ,"https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3081803966,4242333053&fm=26&gp=0.jpg"
            ,"xiaohui://schemas.zenmeto.cn/player/video?url=http%3a%2f%2f200024424.vod.myqcloud.com%2f200024424_709ae516bdf811e6ad39991f76a4df69.f20.mp4&land=true"
        )
        // The facade is bound to vRefreshLayout here, and every later two-level call goes through
        // this instance.
        twoLevelHeaderFacade =
                ChameleonTwoLevelFacade.build(this, viewModel,findViewById(R.id.vRefreshLayout))

        // fitsSystemWindows(false) lets the layout draw under the status bar instead of being
        // padded below it.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .init()



        // Must come after the facade assignment above, since the listeners and the max-rate setup
        // dereference twoLevelHeaderFacade.
        initRefreshLayout()

        tvConversationBtn.setOnClickListener {
            ARouter.getInstance().build("/im/conversation").navigation()
        }

        tvBtn1.setOnClickListener {
            // Replaces the two-level header with a plain refresh header, so pulling only triggers
            // an ordinary refresh.
            closeTwoLevelHeader()
        }
        tvBtn2.setOnClickListener {
            openTwoLevelHeader(true)
        }
        tvBtn3.setOnClickListener {
            openTwoLevelHeader(false)
        }
        tvBtn4.setOnClickListener {
            // Null-safe: if the facade produced no header, the tap does nothing.
            twoLevelHeaderFacade.twoLevelHeader?.finishTwoLevel()
        }

        tvBtn5.setOnClickListener {
            MyPersonalCardActivity.goActivity(this)
        }


        tvBtn6.setOnClickListener {

            val mailPickerList = mutableListOf(
                PanelPojo("").apply {
                    title = "云桌面"
                    image1 = "云桌面 icon url"
                    route = "xiaohui://xxxxxxx"
                }, PanelPojo("").apply {
                    title = "同屏桌面"
                    image1 = "同屏桌面 icon url"
                    route = "xiaohui://xxxxxxx"
                }, PanelPojo("").apply {
                    title = "云块组"
                    image1 = "云块组 icon url"
                    route = "xiaohui://xxxxxxx"
                })

        }


        etRoute.setText("xiaohui://schemas.zenmeto.cn/meeting/summary")

        tvRouteBtn.setOnClickListener {
            val route = etRoute.text.toString()
            if (route.isNullOrBlank()|| route== "xiaohui://") {
                ToastUtils.showShort("请输入路由...")
                return@setOnClickListener
            }

            RouteProxy.navigate(route, this)
        }

        tvBtn7.setOnClickListener {
            val value =  System.currentTimeMillis()
            // Stores the current timestamp as a Long under key "ABC"; tvBtn8 reads the same key
            // back.
            DiskCacheProcessor.getInstance(this).put("ABC",value)
            Lmsg.i(TAG, "保存ABC对象, value = $value")
        }

        tvBtn8.setOnClickListener {
            val o = DiskCacheProcessor.getInstance(this).get<Any>("ABC")
            // The safe cast turns a missing entry or a non-Long value into 0, so tapping tvBtn8
            // before tvBtn7 logs "value = 0".
            val value = (o as? Long?) ?: 0L
            Lmsg.i(TAG, "读取ABC对象, value = $value")

        }

        tvBtn9.setOnClickListener {
            AddUserTagToSomeoneActivity.goActivity(this,"")
        }

        tvBtn10.setOnClickListener {
            UserTagSummaryListActivity.goActivity(this)
        }

        tvBtn11.setOnClickListener {
            val url = "https://update.example/api/update/android/download"
            val filePath = FileUtil.getDownloadPath()
            // The name is plain concatenation, download path + millis + "_test.apk", so any
            // separator must come from the download path string itself.
            val file = File(filePath + System.currentTimeMillis().toString() + "_test.apk")

            // 下载文件
            val downloadUrl = url
            val downloader  = ProgressDownloader(
                this@XiaoHuiTestActivity, UserService.getInstance().currentUserToken,
                downloadUrl, -1, file,
                object : ProgressResponseBody.ProgressListener {

                    // Stays -1 until onPreExecute supplies the content length.
                    internal var fileLength: Long = -1
                    override fun onPreExecute(contentLength: Long) {
                        fileLength = contentLength
                        LogUtils.v("[SPACE_DOWNLOAD]", "onPreExecute, fileLength: $fileLength")
                    }

                    override fun update(totalBytes: Long, done: Boolean) {
                        if (done) {
                            LogUtils.v("[SPACE_DOWNLOAD]", "update, 下载完成 ，${file.absolutePath}")
                        } else {
                            // Integer percentage: 512 of 2048 bytes gives 100*512/2048 = 25.
                            val progress = 100 * totalBytes / fileLength
                            LogUtils.v("[SPACE_DOWNLOAD]", "update, totalBytes: $totalBytes, progress: $progress%")

                            // On every non-final update the partial file is announced twice, once
                            // through the scan broadcast and once through MediaScannerConnection.
                            val intent =
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.parse("file://" + file.absolutePath)
                            XiaohuiApp.getApp()
                                .sendBroadcast(intent)
                            // 同步告诉该文件更新
                            XiaohuiApp.getApp().also {
                                MediaScannerConnection.scanFile(
                                    it.applicationContext, arrayOf(
                                        file.absolutePath
                                    ), null, null
                                )
                            }
                        }
                    }

                    // Failures are only logged; the partial file is left in place.
                    override fun onError(msg: String?) {
                        LogUtils.v("[SPACE_DOWNLOAD]", "onError, 下载失败： $msg")
                    }
                })
            downloader.download(0)
        }

        tvBtn13.setOnClickListener {
            RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/player/video?url=http%3a%2f%2f200024424.vod.myqcloud.com%2f200024424_709ae516bdf811e6ad39991f76a4df69.f20.mp4&land=true", this)
        }

        btn1.setOnClickListener {
            // Whatever is typed into et1 is passed unchecked as the "url" extra of the web view
            // route.
            ARouter.getInstance().build("/h5/webview")
                .withString("url",et1.text.toString()).navigation()
        }

        tvBuglyVersion.setOnClickListener {
            ToastUtils.showShort("真正版本号: ${BuglyManager.getInstance().getAppVersion()}")
        }

        tvBtn14.setOnClickListener {
        }

        tvBtn12.text = "pushToken：$pushToken"


        tvBtn15.setOnClickListener {
            startActivity(Intent(this@XiaoHuiTestActivity,
                    UserInspectionActivity::class.java))
        }

        tvBtn16.setOnClickListener {
            ARouter.getInstance()
                .build("/scale/player/video")
                .withString("url","http://vjs.zencdn.net/v/oceans.mp4")
                .navigation()
        }

        tvBtn17.setOnClickListener {
            // Sends to up to 100 contacts, 2 messages each, so at most 200 messages.
            createConversation(100,2)
        }

        btn2.setOnClickListener {
            val intent =  Intent(this, ChangelogActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Builds a nested payload: the inner object holds the template title, content and URL, and the
     * outer one wraps it with create_time and data-type "template".
     */
    private fun send(user:String,type:String){
        val data = JSONConstructor.builder()
            .put("type", type)
            .put("template_title", "测试用户： $user")
            .put("template_content", "type : $type")
            .put("template_url", "https://www.baidu.com")
            .build()

        val time = SystemTimeService.getInstance().appccSystemTime

        val jsonObject = JSONConstructor.builder()
            .put("create_time", time)
            .put("data-type", "template")
            .put("data", data)
            .build()
            // Both the success and error callbacks print an empty line, so the response is dropped
            // either way.
            NetworkManager.getApiService(false)
                .publishToXhAssistant(false, user, 3, jsonObject.toString(), "模板消息", 7)
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe({
                    System.out.println("")
                },
                    {
                        System.out.println("")
                    })

    }

    /////////////////////////////////////////////////////////////////////////////
    // TwoLevelHeader
    /////////////////////////////////////////////////////////////////////////////


    /**
     * 关闭二楼
     */
    private fun closeTwoLevelHeader() {
        ToastUtils.showShort("二楼设置为关闭")
        // A new header instance is created on every tap, so any state of the two-level header is
        // left behind.
        findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setRefreshHeader(
            XiaoHuiCommonRefreshHeader(this))
    }

    /**
     * 开启二楼
     */
    private fun openTwoLevelHeader(isFullOpen: Boolean) {
        if (isFullOpen){
            ToastUtils.showShort("二楼设置为打开")
        }else{
            ToastUtils.showShort("二楼设置为半打开")
        }

        val twoLevelHeader =  twoLevelHeaderFacade.twoLevelHeader

        twoLevelHeader?.let {
            // Full open enables the second floor; half open installs the same header with
            // two-level disabled, so it behaves like a normal pull header.
            it.setEnableTwoLevel(isFullOpen)
            findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setRefreshHeader(it)
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    // SmartRefreshLayout
    /////////////////////////////////////////////////////////////////////////////
    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).apply {
            setOnMultiListener(object : SimpleMultiListener() {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    ToastUtils.showShort("触发刷新事件 YES")
                    // Ends the refresh after a 2000 ms delay, as no real loading happens.
                    refreshLayout.finishRefresh(2000)

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    refreshLayout.finishLoadMore(2000)
                }

                override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                    twoLevelHeaderFacade.ivFloorImage?.let {
                        // Moves the floor image so its bottom edge follows the pull offset,
                        // clamped to the layout height; e.g. image 300, layout 1200: offset 500
                        // gives 200, offset 1500 gives min(1200, 900) = 900.
                        val offsetY = offset - it.height
                        val maxY = vRefreshLayout.height - it.height
                        it.translationY = min(offsetY.toFloat(),maxY.toFloat())
                    }

                }

                override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                    // Whenever the layout leaves the TwoLevel state, the content image fades to
                    // transparent over one second.
                    if (oldState == RefreshState.TwoLevel){
                        val imageView =  twoLevelHeaderFacade.ivContentImage
                        imageView?.animate()?.alpha(0f)?.setDuration(1000)

                    }
                }

            })
        }

        findViewById<TextView>(R.id.tvBtn0).setOnClickListener {
            twoLevelHeaderFacade.twoLevelHeader?.openTwoLevel(true)
        }

        // setMaxRate(4.5f) lets the header be pulled to 4.5 times its height; returning true from
        // the listener lets the second floor open.
        twoLevelHeaderFacade.twoLevelHeader?.setMaxRate(4.5f)?.setOnTwoLevelListener {
            ToastUtils.showShort("触发二楼事件")
            // Two seconds after opening, the floor closes, the content image fades, and the app
            // navigates to the route held by the view model.
            Handler().postDelayed({
                twoLevelHeaderFacade.twoLevelHeader?.finishTwoLevel()
                twoLevelHeaderFacade.ivContentImage?.animate()?.alpha(0f)?.setDuration(1000)
                RouteProxy.navigate(twoLevelHeaderFacade.viewModel.route, this)
            }, 2000)
            return@setOnTwoLevelListener true
        }


    }


    /**
     * Guards createConversation; touched only on the main thread, as described there.
     */
    var  isRunning = false

    /**
     * 创建会话
     *  @param size 需要发送的用户数量
     */
    private fun createConversation(size: Int,msgSize: Int){
        // Repeat calls are dropped while a batch is in flight. The flag is raised on the main thread
        // before the request starts, and cleared on the main thread when the chain emits or fails.
        if (isRunning){
            LogUtils.e(TAG,"create conversation is running")
            return
        }
        isRunning = true
        // Fetches the full contact list from the network on an io thread, per the subscribeOn
        // below.
        ContactBookModel().getAllContactListFromNet()
            .map {
                // Keeps the first min(size, count) contacts and turns each name into an IM
                // address; with 3 contacts and size 100, three addresses result.
                it.subList(0, minOf(size, it.size)).map { user-> user.imUserName+"@chat.example"}
            }.map {
                it.forEachIndexed { index, imUserName ->
                    val singleMessageService = CoupleMessageService(imUserName)
                    for (i in 0 until msgSize) {

                        // Message text carries the recipient index and message number, e.g. the
                        // second message to the first recipient is "测试数据0--1"; results are only
                        // logged.
                        singleMessageService.sendTextMessageWithCensor(
                            "测试数据$index--$i",
                            HashMap(),
                            JSONObject(),
                            object : AbstractIMMessageService.MessageResultListener {
                                override fun callback(resId: Int, imMessage: AbstractIMMessage?) {
                                    LogUtils.i(
                                        TAG,
                                        "发送数据完毕:$index--imUserName:" + imUserName + "\nresId:" + resId + "\n--imMessage:" + imMessage
                                    )
                                }
                            })
                    }
                }
                // The emitted value is ignored; the flag clears once this map returns, and nothing
                // here waits on the MessageResultListener callbacks.
                false
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isRunning = false
            }, {
                // An error from the contact fetch or the send loop resets the flag too, so a later
                // tap can retry.
                isRunning = false
                LogUtils.e(TAG, "create conversation failed: ${it.message}")
            })

    }

}
