/*
 * Sets up, downloads and repairs the X5 (TBS) web core, and opens documents in a TbsReaderView
 * once the core is ready. init runs on an IO thread: it wipes core files if a flag from an earlier
 * run asks for it, reinstalls a saved core copy when X5 cannot load, then registers download and
 * install listeners before it calls initX5Environment. The listeners update the shared status,
 * downloading and retry state in the companion object and forward events to one ProgressListener.
 * displayFile reads that state to decide whether it may open a file. Timing data builds up in one
 * X5CoreBean that is saved and replaced at install and init milestones.
 */
package zenmeto.cn.xiaohui.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.qihoo360.loader.utils.SysUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.officefile.OfficeFileActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.X5CoreBean
import zenmeto.cn.xiaohui.utils.FileUriUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.cn.xiaohui.utils.XiaohuiFolder
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack

/**
 * All state lives in the companion object, so it is shared across the whole process and no
 * instance of the class is ever needed.
 */
class XhReadViewProxy {
    /**
     * Driven from the TbsListener in init: progress on each download step, then progress(100) and
     * onInstall when the download ends, then onInstallFinish or onInstallFail for the install
     * result; progress(110) and downLoadFail come on a failed download.
     */
    interface ProgressListener{
        fun progress(progress:Int)
        fun onInstall()
        fun onInstallFinish()
        fun onInstallFail()
        fun downLoadFail()
    }

    companion object{
        const val TAG = "QbSdk"

        /**
         * retryCount is raised on each call that gets past the downloadFailNeedReDown check and is
         * not reset here, so with MAX_RETRY_COUNT = 1 only the first failure starts a new download
         * in a process.
         */
        private var MAX_RETRY_COUNT = 1
        private var retryCount = 0

        /**
         * Name of the SharedPreferences file that holds both the saved core version and the
         * clear-all-files flag.
         */
        const val X5_SP_NAME = "x5CoreFilesInfo"
        const val X5_CORE_VERSION = "x5_core_version"
        const val X5_SP_FLAG_KEY = "clear_all_x5_core_files"

        /**
         * Only one listener is held, so setting it replaces the previous one; its methods are
         * called on whatever thread the SDK uses for its callbacks.
         */
        var progressListener:ProgressListener? = null
        /**
         * Codes passed to the caller's CallBack from prepareDisplay and the downloading dialog;
         * the negative ones mark a failure to open the file.
         */
        const val X5_CORE_PLUGIN_DOWNLOADING = 0
        const val X5_CORE_OPEN_WITH_MINIQQ = 1
        const val X5_CORE_OPEN_WITH_ZIP = 2

        const val X5_CORE_UNKNOWN_FILE_TYPE = -1
        const val X5_CORE_UNKNOWN_ERROR = -2

        /**
         * Set to false only after a successful install (code 200); after that, download failures
         * no longer trigger another download.
         */
        var downloadFailNeedReDown = true
        const val X5_CORE_STATUE_UNLOADED = 0
        const val X5_CORE_STATUE_LOADING = 1
        const val X5_CORE_STATUE_LOADED = 2


        /**
         * X5内核下载进度
         */
        private var downloadProgress = 0

        /**
         * 初始化X5内核的状态
         */
        private var initX5CoreStatus = X5_CORE_STATUE_UNLOADED

        /**
         * True from the first progress callback until download or install finishes; while it is
         * true, displayFile and downloadX5CoreFileByManual return at once.
         */
        private var isDownloading = false

        /**
         * Collects download and install timings and flags; saveAndResetCoreBean replaces it with a
         * fresh bean, so it must be read through getX5CoreBean rather than kept in a local.
         */
        private lateinit var coreBean: X5CoreBean

        private var isDownloadAndInstallSuccess = false

        /**
         * Must run before any other method here uses the core bean, because coreBean is a lateinit
         * that is first set here.
         */
        fun init(context: Context){
            //按当前进程名设置 WebView 数据目录后缀
            WebView.setDataDirectorySuffix(SysUtils.getCurrentProcessName())
            // Set on the caller's thread before the IO task starts, so the SDK callbacks that the
            // task registers always find the bean set.
            coreBean = X5CoreBean.getHistoryX5CoreBean()
            ThreadPoolUtils.executeOnIo {
                // The wipe happens before canLoadX5, so a core marked as broken in a previous run
                // is gone before the SDK checks whether it can load.
                val flag = getClearX5CoreFilesFlag(context)
                if (flag) {
                    clearAllX5CoreFiles(context)
                }
                val canLoadX5 = QbSdk.canLoadX5(context)
                Log.i(TAG, "canLoadX5=$canLoadX5")
                getX5CoreBean().setCanLoadX5(canLoadX5)
                if (!canLoadX5) {
                    // getX5CoreCopyPath returns an empty string when no external files dir exists;
                    // File("") does not exist, so the local install is then skipped.
                    val x5CoreCopyPath = getX5CoreCopyPath(context)
                    val coreFile = File(x5CoreCopyPath)
                    val x5CoreVersion = getX5CoreVersion(context)
                    //本地存在内核文件并且版本存在
                    if (coreFile.exists()&& x5CoreVersion > 0) {
                        QbSdk.installLocalTbsCore(context, x5CoreVersion, x5CoreCopyPath) // 设置 Tbs 内核从本地安装
                    }
                } else {
                    // Keeps the working core version so a later run can reinstall the external
                    // copy with the right version number.
                    setX5CoreVersion(context,QbSdk.getTbsVersion(context))
                }
                try {
                    QbSdk.setTbsListener(object : TbsListener {
                        override fun onInstallFinish(code: Int) {// 内核安装完毕回调，下次使用即是X5内核
                            LogUtils.i(TAG, "onInstallFinish is called:$code")
                            isDownloading = false
                            // 文件解压成功为200
                            if (code == 200) {
                                progressListener?.onInstallFinish()
                                getX5CoreBean().setInstallFinishTime(System.currentTimeMillis())
                                saveAndResetCoreBean()
                                isDownloadAndInstallSuccess = true
                                downloadFailNeedReDown = false
                                // Locked on the same object as the 3-second timer task, so the
                                // timer cannot see LOADING and set the clear flag after this block
                                // has set LOADED and cleared the flag.
                                synchronized(XhReadViewProxy) {
                                    initX5CoreStatus = X5_CORE_STATUE_LOADED
                                    XhReadViewProxy.setClearX5CoreFilesFlag(context, false)
                                }
                                // The new core is copied out to external storage only after a
                                // successful install, so a later init can reinstall it without
                                // downloading again.
                                copyLocalX5Core(context)
                            } else {
                                getX5CoreBean().setInstallFailTime(System.currentTimeMillis())
                                progressListener?.onInstallFail()
                                saveAndResetCoreBean()
                            }
                        }

                        override fun onDownloadFinish(progress: Int) {// 内核下载完毕回调
                            LogUtils.i(TAG, "onDownloadFinish is called:$progress")
                            // Any download end clears isDownloading, even a failed one, so
                            // displayFile and manual downloads are unblocked again.
                            isDownloading = false
                            // X5内核下载为100%
                            if (progress == 100) {
                                //设置解压状态
                                initX5CoreStatus = X5_CORE_STATUE_LOADING
                                //3秒后模拟解压完成
                                val delayTask = object : TimerTask() {
                                    // If the install callback has not set LOADED within 3000 ms,
                                    // the timer sets LOADED itself and raises the clear flag, so
                                    // the next init wipes the core files; if install already
                                    // finished, the status is LOADED and nothing changes.
                                    override fun run() {
                                        synchronized(XhReadViewProxy) {
                                            if (initX5CoreStatus == X5_CORE_STATUE_LOADING) {
                                                //标记需要清除所有X5内核相关文件
                                                setClearX5CoreFilesFlag(context, true)
                                                initX5CoreStatus = X5_CORE_STATUE_LOADED
                                            }
                                        }
                                    }
                                }
                                getX5CoreBean().setInstallTime(System.currentTimeMillis())
                                progressListener?.progress(100)
                                progressListener?.onInstall()
                                Timer().schedule(delayTask, 3000)
                                // The bean is saved here but not replaced, so its timings carry on
                                // into the install result that saveAndResetCoreBean later records.
                                DataAnalystUtil.saveEvent(coreBean as BaseDataAnalystBean)
                            } else if (progress == 110) {
                                // 该错误不一定说明真正下载失败，需要针对实际业务情况查看文件是否存在
                                // 可以先判断内核是否可用
                                if (!canLoadX5) {
                                    // canLoadX5 is the value taken when init ran, so a failure
                                    // after a core had already loaded is not reported to the
                                    // listener and does not retry.
                                    progressListener?.progress(110)
                                    progressListener?.downLoadFail()
                                    //过滤掉尚未开始下载的情况
                                    if (getX5CoreBean().downloadFirstUpdateProgress>0){
                                        getX5CoreBean().setDownloadFailTime(System.currentTimeMillis())
                                        DataAnalystUtil.saveEvent(coreBean as BaseDataAnalystBean)
                                    }
                                    downloadX5CoreFilesByRetryCountLimit(context)
                                }
                            }
                        }

                        override fun onDownloadProgress(progress: Int) {
                            // A downloadTime of 0 marks the first progress report since the bean
                            // was last reset, so only that first report records the start time.
                            if (getX5CoreBean().downloadTime == 0L){
                                getX5CoreBean().downloadTime = System.currentTimeMillis()
                            }
                            // Despite its name, this keeps the latest progress value, because it
                            // is overwritten on every callback.
                            getX5CoreBean().downloadFirstUpdateProgress = progress
                            LogUtils.i(TAG, "onDownloadProgress is called:$progress")
                            downloadProgress = progress
                            progressListener?.progress(progress)
                            if (!isDownloading) isDownloading = true
                        }
                    })
                    val callback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                        override fun onCoreInitFinished() {
                            LogUtils.i(TAG, "onCoreInitFinished is done.")
                            getX5CoreBean().setCoreInitFinished(true)
                        }

                        // b tells whether the X5 view loaded; when it is false and canLoadX5 was
                        // also false, a new download is started, limited by the retry counter.
                        override fun onViewInitFinished(b: Boolean) {
                            getX5CoreBean().setViewInitFinished(b)
                            saveAndResetCoreBean()
                            // 内核初始化完成，可能为X5内核，也可能为系统内核
                            LogUtils.i(TAG, "onViewInitFinished is $b")
                            initX5CoreStatus =
                                if (b) X5_CORE_STATUE_LOADED else X5_CORE_STATUE_UNLOADED
                            if (!b && !canLoadX5) {
                                downloadX5CoreFilesByRetryCountLimit(context)
                            }
                        }
                    }
                    //x5内核初始化接口
                    LogUtils.i(TAG, "initX5Environment start...")
                    // Must come before initX5Environment so the download and loader settings apply
                    // to this initialisation.
                    resetQbSdk()
                    QbSdk.initX5Environment(context, callback)
                } catch (e: Exception) {
                    LogUtils.i(TAG, "initX5Environment error :$e")
                }
            }
        }

        /**
         * Looks for ".tbs" files in the tbs_64 and tbs dirs and copies the first match to the
         * external x5.tbs file that init reinstalls from; a failed write deletes the partial copy.
         */
        private fun copyLocalX5Core(context: Context) {
            getX5SdkLocalDownloadPath(context, object: FileUriUtils.SearchFileListener{
                override fun searchFileBack(pathList: MutableList<String>?) {
                    if (pathList.isNullOrEmpty()){
                        LogUtils.v(TAG,"copyLocalX5Core file:  file list is null")
                    }else{
                        LogUtils.v(TAG,"copyLocalX5Core file: $pathList")
                        // Only the first path is copied; which file comes first depends on the
                        // order FileUriUtils returns.
                        val path = pathList[0]
                        val srcFile = File(path)
                        val copyP = getX5CoreCopyPath(context)
                        val dscFile = File(copyP)
                        // The old copy is removed first so the target is always a fresh file and
                        // never the remains of an earlier, larger core.
                        if (dscFile.exists()){
                            dscFile.delete() //避免下载多个，导致覆盖不掉以前的了。
                        }
                        val fis = FileInputStream(srcFile)
                        // Opening the output has its own try so that on failure the open input
                        // stream is closed and the method returns without writing.
                        val fos = try {
                            FileOutputStream(dscFile)
                        } catch (e: Exception) {
                            fis.close()
                            LogUtils.e(TAG, "copyLocalX5Core: ${e.message}")
                            return
                        }
                        // Copies in 1024-byte blocks; for example, a 2500-byte file is written as
                        // 1024, 1024 and 452 bytes before read returns -1.
                        val buff = ByteArray(1024)
                        try {
                            var num = fis.read(buff)
                            while (num != -1) {
                                fos.write(buff, 0, num)
                                num = fis.read(buff)
                            }
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "copyLocalX5Core: ${e.message}")
                            dscFile.delete()
                        } finally {
                            fis.close()
                            fos.flush()
                            fos.close()
                        }
                    }
                }
            })

        }
        /**
         * Gives "<external files dir>/x5.tbs", or an empty string when getExternalFilesDir returns
         * null.
         */
        private fun getX5CoreCopyPath(context: Context) : String{
            val path =  context.getExternalFilesDir(null)?.let {
                it.path + "/x5.tbs"
            }?: ""
            return path
        }
        /**
         * Records a snapshot of the current bean as an analytics event, then starts a blank bean
         * so the next phase's timings begin from zero.
         */
        private fun saveAndResetCoreBean() {
            val data = X5CoreBean.setData(coreBean)
            DataAnalystUtil.saveEvent(data as BaseDataAnalystBean);
            coreBean = X5CoreBean().reset()
        }

        /**
         * Every callback goes through this getter, so each one sees the bean that
         * saveAndResetCoreBean put in place.
         */
        private fun getX5CoreBean(): X5CoreBean {
            if (coreBean == null) {
                coreBean = X5CoreBean.getHistoryX5CoreBean()
            }
            return coreBean
        }

        /*X5setting*/
        fun resetQbSdk() {
            //在调用TBS初始化、创建WebView之前进行如下配置
            /* 允许非wifi环境下下载内核 */
            QbSdk.setDownloadWithoutWifi(true)
            /* 禁止自动创建X5 WebView */
            QbSdk.disableAutoCreateX5Webview();

            // Passed to initTbsSettings as given; resetQbSdk is called in init just before
            // initX5Environment.
            val map = HashMap<String,Any>().apply {
                put("use_speedy_classloader", true)
                put("use_dexloader_service", true)
            }
            QbSdk.initTbsSettings(map)
        }

        /**
         * 当尝试次数没有超过最大尝试次数（默认尝试一次）的时候重新下载
         */
        fun downloadX5CoreFilesByRetryCountLimit(context: Context){
            if (!downloadFailNeedReDown){
                return
            }
            if (retryCount++ < MAX_RETRY_COUNT){
                downloadX5CoreFileByManual(context)
            }
        }

        /**
         * 可以手动调用下载X5内核
         */
        fun downloadX5CoreFileByManual(context: Context){
            // Skipped while a download reports progress, so two downloads never start at once from
            // here.
            if (isDownloading){
                return
            }
            // The flag is set before the wipe and is cleared only by a code-200 install, so if the
            // process dies mid-download, the next init wipes the partial files again.
            setClearX5CoreFilesFlag(context, true)
            clearAllX5CoreFiles(context)
            TbsDownloader.startDownload(context)
            // The start time is set after startDownload; onDownloadProgress keeps it because it
            // only fills downloadTime when it is 0.
            getX5CoreBean().downloadTime = System.currentTimeMillis()
        }

        /**
         * 清除所有x5内核相关文件
         */
        private fun clearAllX5CoreFiles(context: Context) {
            //清除X5内核相关文件
            //1、清除内核文件
            context.getDir("tbs", 0).let(FileUtils::delete)
            //2、清除tbs加载内核文件
            context.getDir("tbs_64", 0).let(FileUtils::delete)
            // getDir creates the dir if it is missing, so each call here first makes sure the dir
            // exists and then deletes it.
            context.getDir("tbs_common_share", 0).let(FileUtils::delete)
            //3、清除TBSqmsp相关文件
            context.getDir("TBSqmsp", 0).let(FileUtils::delete)
            //4、清除x5WebView沙箱
            context.getDir("x5webview", 0).let(FileUtils::delete)
            //5、清除其它缓存
            context.cacheDir.let(FileUtils::delete)
            //6、清除/data/data/包名/databases/下tbsbeacon_db_开头的文件及tes_db、ua.db、webview_core_x5.db等文件
            val databasesRemoveList = listOf(
                "tes_db", "tes_db-journal",
                "ua.db", "ua.db-journal",
                "webview_core_x5.db"
            )
            // filesDir.parent is the app's data directory; listFiles returns null when the folder
            // is missing, and the loop is then skipped.
            File(context.filesDir.parent, "databases").listFiles()?.forEach { file ->
                if (file.isFile &&
                    (file.name.startsWith("tbsbeacon_db_") || existInList(file.name, databasesRemoveList))) {
                    file.delete()
                }
            }
            //7、清除/data/data/包名/files/下内核相关文件和目录
            File(context.filesDir, "beacon").let(FileUtils::delete)
            File(context.filesDir, "plugins").let(FileUtils::delete)
            File(context.filesDir, "tbs").let(FileUtils::delete)
            File(context.filesDir, "prefs.lock").let(FileUtils::delete)
            // takeIf guards against "data" being a plain file or absent; only files with the two
            // prefixes inside it are removed.
            File(context.filesDir, "data").takeIf { it.isDirectory }?.listFiles()?.forEach { file ->
                if (file.isFile &&
                    (file.name.startsWith("com.tencent.tbs_") || file.name.startsWith("tbs_"))) {
                    file.delete()
                }
            }
            //8、清除/data/data/包名/shared_prefs/下内核配置相关文件
            val sharedPrefsRemoveList = listOf(
                "app_x5webview_prefs.xml",
                "plugin_setting.xml",
                "tbs_common_ad_switch.xml",
                "tbs_download_config.xml",
                "tbs_download_stat.xml",
                "tbs_emergence.xml",
                "tbs_extension_config.xml",
                "tbs_oat_status.xml",
                "tbs_preloadx5_check_cfg_file.xml",
                "tbs_public_settings.xml",
                "TBSCrashProSp.xml",
                "TBSqmsp_cbid_time.xml",
                "x5_proxy_setting.xml"
            )
            val startWithList = listOf(
                "b_log_ID_tbsbeacon_",
                "turingfd_conf_",
                "tbs_"
            )
            // A preferences file is removed if its name is in the exact list or begins with a
            // listed prefix, e.g. "tbs_download_config.xml" matches both.
            File(context.filesDir.parent, "shared_prefs").listFiles()?.forEach { file ->
                if (file.isFile &&
                    (existInList(file.name, sharedPrefsRemoveList) || startWithInList(file.name, startWithList))) {
                    file.delete()
                }
            }
        }

        /**
         * 判断文件名是否存在list中
         */
        private fun existInList(fileName: String, fileList: List<String>): Boolean {
            fileList.forEach { file ->
                if (file == fileName) {
                    return true
                }
            }
            return false
        }

        /**
         * 判断文件名是否以list中某一项开头
         */
        private fun startWithInList(fileName: String, fileList: List<String>): Boolean {
            fileList.forEach { file ->
                if (fileName.startsWith(file)) {
                    return true
                }
            }
            return false
        }

        //提供页面提示X5内核文件损坏用户操作
        fun x5CoreFilesIsBadAndRedownload(context: Activity) {
            // Files are wiped only after the user taps the button; no download starts here, and
            // the raised flag makes the next init wipe them again.
            AlertDialog.Builder(context)
                .setTitle(R.string.dialog_alert_title)
                .setMessage(context.getString(R.string.alert_x5_core_files_is_bad))
                .setPositiveButton(
                    context.getString(R.string.alert_got_it)
                ) { dialog, _ ->
                    dialog.dismiss()
                    XhReadViewProxy.setClearX5CoreFilesFlag(context, true)
                    XhReadViewProxy.clearAllX5CoreFiles(context)
                }.create().show()
        }

        /**
         * 获取X5SDK已下载好的本地文件
         */
        private  fun getX5SdkLocalDownloadPath(context: Context, listener: FileUriUtils.SearchFileListener){
            // tbs_64 is listed before tbs, so a match there is the one copyLocalX5Core copies when
            // the search keeps this order.
            val dir64 = context.getDir("tbs_64", 0)
            val dir = context.getDir("tbs", 0)
            val dirList = mutableListOf(dir64,dir)
            FileUriUtils.searchFileList(dirList,".tbs",listener);
        }

        /**
         * apply writes asynchronously; getX5CoreVersion reads 0 when nothing was stored.
         */
        private fun setX5CoreVersion(context: Context, version:Int) {
            val x5Sp = context.getSharedPreferences(X5_SP_NAME, Context.MODE_PRIVATE)
            x5Sp.edit().putInt(X5_CORE_VERSION, version).apply()
        }

        private fun getX5CoreVersion(context: Context): Int {
            val x5Sp = context.getSharedPreferences(X5_SP_NAME, Context.MODE_PRIVATE)
            return x5Sp.getInt(X5_CORE_VERSION, 0)
        }

        /**
         * 是否清除所有X5内核相关文件标志
         */
        fun setClearX5CoreFilesFlag(context: Context, flag: Boolean) {
            // Read once at the start of init; true means the next init deletes all core files
            // before checking whether X5 can load.
            val x5Sp = context.getSharedPreferences(X5_SP_NAME, Context.MODE_PRIVATE)
            x5Sp.edit().putBoolean(X5_SP_FLAG_KEY, flag).apply()
        }

        private fun getClearX5CoreFilesFlag(context: Context): Boolean {
            val x5Sp = context.getSharedPreferences(X5_SP_NAME, Context.MODE_PRIVATE)
            return x5Sp.getBoolean(X5_SP_FLAG_KEY, false)
        }

        /**
         * Returns without calling callBack while a download reports progress or the core is in
         * LOADING, so callers get no answer in those states.
         */
        fun displayFile(
            context: Activity,
            tbsReaderView: TbsReaderView,
            filePath:String ,
            callBack: CallBack<Int>
        ) {
            try {
                if (!isDownloading && initX5CoreStatus != X5_CORE_STATUE_LOADING) {
                    prepareDisplay(filePath, tbsReaderView, callBack, context)
                }
            } catch (e: Exception) {
                // Also catches errors from prepareDisplay, such as a missing external temp dir;
                // these are only logged and callBack is not called.
                LogUtils.e(TAG, e.message)
            }
        }

        fun isDownLoadNow(): Boolean {
            // Also asks TbsDownloader itself, so this can return true while displayFile would
            // still go on to open the file.
            return isDownloading || initX5CoreStatus == X5_CORE_STATUE_LOADING || TbsDownloader.isDownloading()
        }

        private fun displayDownloadingDialog(context: Context, callBack: CallBack<Int>) {
            AlertDialog.Builder(context)
                .setTitle(R.string.dialog_alert_title)
                .setMessage(context.getString(R.string.alert_x5_core_plugin_downloading))
                .setPositiveButton(
                    context.getText(R.string.alert_got_it)
                ) { dialog, _ ->
                    dialog.dismiss()
                    callBack.onCallBack(X5_CORE_PLUGIN_DOWNLOADING)
                }.create().show()
        }

        /**
         * Tries TbsReaderView first, then the QbSdk file reader, and otherwise reports
         * X5_CORE_UNKNOWN_FILE_TYPE.
         */
        private fun prepareDisplay(
            filePath: String,
            mTbsReaderView: TbsReaderView,
            callBack: CallBack<Int>,
            context: Activity
        ) {
            val fileType = getFileType(filePath)
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            // The temp dir is named by XiaohuiFolder.TMP under external files; the non-null
            // assertion throws when that dir cannot be made, and displayFile catches it.
            val tmpPath = context.getExternalFilesDir(
                XiaohuiFolder.TMP.getName()
            )!!.absolutePath
            bundle.putString("tempPath", tmpPath)

            //查询 TbsReaderView 是否支持打开该类型文件
            val b = mTbsReaderView.preOpen(fileType, false)
            if (b) {
                LogUtils.i(TAG, "TbsReaderView.openFile: filePath=$filePath")
                mTbsReaderView.openFile(bundle)
            } else if (QbSdk.isSuportOpenFile(fileType, 1) || QbSdk.isSuportOpenFile(fileType, 2)) {
                //TbsReaderView 无法打开时改用 QbSdk.openFileReader 打开
                if (context is OfficeFileActivity){
                    ToastUtils.showShort("当前机型暂不支持该功能");
                }else{
                    val callback = ValueCallback<String> {
                        LogUtils.i(TAG, "QbSdk.openFileReader: filePath=$filePath result=$it")
                        // Only this result string is passed on, as X5_CORE_UNKNOWN_ERROR; any
                        // other result is only logged.
                        if ("TbsReaderDialogClosed" == it) {
                            callBack.onCallBack(X5_CORE_UNKNOWN_ERROR)
                        }
                    }
                    val result = QbSdk.openFileReader(context, filePath, HashMap(), callback)
                    LogUtils.i(TAG, "QbSdk.openFileReader: filePath=$filePath code=$result")
                    // openFileReader 返回码：1 由 miniqb 打开，2 以 zip 打开，3 插件加载中
                    when (result) {
                        1 -> callBack.onCallBack(X5_CORE_OPEN_WITH_MINIQQ)
                        2 -> callBack.onCallBack(X5_CORE_OPEN_WITH_ZIP)
                        // Starts a fresh download, which first wipes the core files; it does
                        // nothing if a download is already running.
                        3 -> downloadX5CoreFileByManual(context)
                        else -> {}
                    }
                }
            } else {
                callBack.onCallBack(X5_CORE_UNKNOWN_FILE_TYPE)
            }
        }

        @JvmStatic
        fun getFileType(path: String): String? {
            var str = ""
            if (TextUtils.isEmpty(path)) {
                LogUtils.v(
                    TAG, "paramString---->null"
                )
                return str
            }
            val i = path.lastIndexOf('.')
            if (i <= -1) {
                return str
            }
            str = path.substring(i + 1)
            return str
        }
    }
}
