/*
 * Hosts a web page in a WebView and lets that page start a Bluetooth LE scan for beacons whose
 * UUID appears in a list fetched from the presenter. In onCreate the activity reads url and host
 * from the intent, loads the page, exposes the androidBluetooth JavaScript bridge and asks the
 * presenter for the UUID list, which fills uuidList. When the page calls
 * androidBlueToothPunchCard, startScan sets up the adapter and callback, gets location permission
 * or switches Bluetooth on, and then scans with a 10-second timeout. The first advertisement whose
 * parsed UUID matches a list entry stops the scan and sends token, user and UUID back to the page
 * as JSON. The page can also pull user info through getUserInfo.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.activity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.util.Locale

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothPunchCardPresenter
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothPunchCardProtocol
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothUUIDModel
import zenmeto.cn.xiaohui.bluetoothpunchcard.scan.BLEScanResult
import zenmeto.cn.xiaohui.bluetoothpunchcard.scan.OKBLEBeacon
import zenmeto.cn.xiaohui.bluetoothpunchcard.utils.OKBLEDataUtils
import zenmeto.cn.xiaohui.user.UserService

/**
 * 支持蓝牙打卡
 */
@Route(path = "/oa/bluetooth_punch_card")
class BluetoothPunchCardActivity : BaseXiaoHuiMvpActivity<BluetoothPunchCardProtocol.Presenter>(), BluetoothPunchCardProtocol.View {

    override fun initPresenter() = BluetoothPunchCardPresenter(this)
    override fun getLayoutId() = R.layout.activity_bluetooth_punch_card

    private lateinit var mIvBack: ImageView
    private lateinit var mWebView: WebView
    private lateinit var progressBar : ProgressBar

    /**
     * Both come from intent extras in initIntent. A null url makes initVebViewSetting load the
     * built-in default address, and host is passed unchanged to the presenter's UUID request.
     */
    private var url: String? = null
    private var host: String? = null

    /**
     * The Bluetooth objects are created lazily by startScan and reused on later calls.
     * broadcastReceiver is non-null only when this activity switched Bluetooth on itself on the
     * pre-M path, and onDestroy relies on that.
     */
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothLeScanner: BluetoothLeScanner? = null
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Request code for the system enable-Bluetooth dialog, matched again in onActivityResult.
     */
    private val BLUETOOTH_REQ_CODE = 0x0110

    /**
     * Matched in onRequestPermissionsResult to pick out the location permission reply.
     */
    private val LOCATION_REQ_CODE = 0x0111

    /**
     * Created once and passed to every startScan and stopScan call, so a stop call refers to the
     * same scan that was started.
     */
    private var scanCallback: ScanCallback? = null

    /**
     * Filled only by getBluetoothUuidListSuccess. The bridge call, the activity result and the
     * permission result each refuse to scan while it is empty.
     */
    val uuidList = ArrayList<BluetoothUUIDModel>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
        initLayout()
        initListener()
        initVebViewSetting()
        initDatas()
    }

    private fun initIntent() {
        this.url = this.intent.getStringExtra("url")
        this.host = this.intent.getStringExtra("host")
    }

    private fun initLayout() {
        mWebView = this.findViewById(R.id.wvBluetoothPunchCard)
        mIvBack = this.findViewById(R.id.id_iv_back)
        progressBar = findViewById(zenmeto.cn.xiaohui.rc.R.id.progressBar)
    }

    private fun initListener() {
        this.mIvBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                this@BluetoothPunchCardActivity.onBackPressed()
            }
        })
    }

    private fun initVebViewSetting() {
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // The page reaches the AndroidToJS methods under the name androidBluetooth.
        this.mWebView.addJavascriptInterface(AndroidToJS(), "androidBluetooth")
        this.mWebView.loadUrl(this.url ?: "https://blemobile.zenmeto.cn")
        // Both overloads return true without loading anything, so link navigation inside the page
        // is dropped and the WebView stays on the loaded page.
        this.mWebView.webViewClient = object : WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return true
            }
        }
        this.mWebView.webChromeClient = object : WebChromeClient(){
            // Shows JavaScript alerts as a native dialog. Returning true tells the WebView that
            // the alert has been handled here.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                val b = AlertDialog.Builder(this@BluetoothPunchCardActivity)
                b.setTitle("Alert")
                b.setMessage(message)
                b.setPositiveButton(android.R.string.ok,
                    DialogInterface.OnClickListener { dialog, which -> result!!.confirm() })
                // Because the dialog cannot be cancelled, it closes only through OK, which
                // confirms the JsResult so the script's alert call can return.
                b.setCancelable(false)
                b.create().show()
                return true
            }

            // At 100 the bar is hidden. Any lower value shows it and updates its progress.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE//加载完网页进度条消失
                } else {
                    progressBar.visibility = View.VISIBLE//开始加载网页时显示进度条
                    progressBar.progress = newProgress//设置进度值
                }
            }
        }
    }

    /**
     * Shows a loading dialog that getBluetoothUuidListSuccess or getBluetoothUuidListFailure later
     * dismisses.
     */
    fun initDatas() {
        this.showLoadingDialog()
        this.presenter.getBluetoothUuidList(this.host)
    }

    /**
     * Calls the page's androidPunchCardInfo function with the JSON placed unchanged between single
     * quotes as a string literal. Below API 18 it uses a javascript: URL through loadUrl, and
     * otherwise evaluateJavascript with an empty result callback.
     */
    private fun submitBluetoothInfo(info: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.mWebView.loadUrl("javascript:androidPunchCardInfo('"+info+"')")
        } else {
            this.mWebView.evaluateJavascript("javascript:androidPunchCardInfo('"+info+"')") { }
        }
    }

    /**
     * Same mechanism as submitBluetoothInfo, but it calls the page's androidUserInfo function.
     */
    internal fun submitUserInfo(info: String){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.mWebView.loadUrl("javascript:androidUserInfo('" +info +"')")
        } else {
            this.mWebView.evaluateJavascript("javascript:androidUserInfo('"+info+"')") { }
        }
    }

    /**
     * Scan timeout of 10000 ms with 1000 ms ticks. It is cancelled when a matching beacon is
     * found. If it runs out, onFinish stops the scan and tells the user that no device was found.
     */
    private val countDownTimer = object : CountDownTimer(10000, 1000) {
        override fun onFinish() {
            // A null adapter counts as off, and stopScan is only attempted while Bluetooth is
            // enabled. Exceptions from stopScan are ignored so that the loading dialog is still
            // dismissed.
            val isOpen = bluetoothAdapter?.isEnabled ?: false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOpen) {
                try {
                    bluetoothLeScanner?.stopScan(scanCallback)
                } catch (e: Exception) {
                }
            }
            this@BluetoothPunchCardActivity.dismissLoading()
            this@BluetoothPunchCardActivity.showToast("无法扫描到蓝牙设备")
        }

        override fun onTick(millisUntilFinished: Long) {
            println("  millisUntilFinished: $millisUntilFinished")
        }
    }

    /**
     * Each setup step runs only while its field is still null, so repeated calls reuse earlier
     * objects. A failure at any step shows a toast and returns before scanning.
     */
    internal fun startScan() {
        //初始化
        if (bluetoothManager == null) {
            bluetoothManager = this.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            if (bluetoothManager == null) {
                ToastUtils.showShort("该设备不支持蓝牙打卡")
                return
            }
        }

        // A device without a Bluetooth adapter stops here.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager!!.adapter
            if (bluetoothAdapter == null) {
                ToastUtils.showShort("该设备不支持蓝牙打卡")
                return
            }
        }

        // The callback needs API 21 (LOLLIPOP). Below that, startScan gives up with the
        // unsupported toast.
        if (scanCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanCallback = object : ScanCallback() {
                    override fun onScanResult(callbackType: Int, result: ScanResult) {
                        super.onScanResult(callbackType, result)
                        // Wraps the raw advertisement bytes so formatIBeaconData can read the
                        // manufacturer-specific data. Results that do not match the expected
                        // beacon layout return null and are ignored.
                        val scanResult = BLEScanResult(result.device, result.scanRecord!!.bytes, result.rssi)
                        val beaconData = this@BluetoothPunchCardActivity.formatIBeaconData(scanResult)
                        if (beaconData != null) {
                            val bleBeacon = OKBLEBeacon()
                            bleBeacon.device = scanResult.bluetoothDevice
                            bleBeacon.uuid = this@BluetoothPunchCardActivity.formatUUIDFromIBeaconData(beaconData)
                            bleBeacon.major = this@BluetoothPunchCardActivity.formatMajorFromIBeaconData(beaconData)
                            bleBeacon.minor = this@BluetoothPunchCardActivity.formatMinorFromIBeaconData(beaconData)
                            bleBeacon.rssi = result.rssi//记录rssi
                            bleBeacon.measuredPower = this@BluetoothPunchCardActivity.formatMeasuredPowerFromIBeaconData(beaconData)
                            bleBeacon.name = scanResult.bluetoothDevice.name
                            // Compares UUIDs after uppercasing both sides, so hex case does not
                            // matter. Because forEach is inline, the return inside it leaves
                            // onScanResult at the first match, and the page is notified only once
                            // per result.
                            uuidList.forEach {
                                if (it.uuid!!.uppercase(Locale.getDefault()) == bleBeacon.uuid!!.uppercase(Locale.getDefault())) {
                                    //找到设备，停止扫描
                                    this@BluetoothPunchCardActivity.dismissLoading()
                                    countDownTimer.cancel()
                                    bluetoothLeScanner?.stopScan(this)
                                    val params = HashMap<String,String>()
                                    // The JSON carries the current token, the IM user and the
                                    // matched list entry's UUID.
                                    params["token"] = UserService.getInstance().currentUserToken
                                    params["xiaohui"] = UserService.getInstance().currentUser.imUser
                                    params["uuid"] =  it!!.uuid
                                    val appInfo = Gson().toJson(params)
                                    this@BluetoothPunchCardActivity.submitBluetoothInfo(appInfo)
                                    return
                                }
                            }
                        }
                    }
                }
            }else{
                ToastUtils.showShort("该设备不支持蓝牙打卡")
                return
            }
        }

        // On API 23 and up, scanning is wrapped in the location permission request. If Bluetooth
        // is off, the system enable dialog is shown and onActivityResult calls startScan again
        // after the user agrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission(object : OnRequestListener {
                override fun onRequest() {
                    if (!blueToothIsEnabled(bluetoothAdapter!!)) {
                        val mIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        this@BluetoothPunchCardActivity.startActivityForResult(mIntent, BLUETOOTH_REQ_CODE)
                    } else {
                        bluetoothLeScanner = bluetoothAdapter!!.bluetoothLeScanner
                        // Stops any earlier scan that used the same callback before starting a new
                        // low-latency scan with no filters.
                        bluetoothLeScanner?.stopScan(scanCallback) //停止旧的扫描
                        bluetoothLeScanner?.startScan(null, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback)
                        this@BluetoothPunchCardActivity.showLoading("正在扫描蓝牙设备")
                        this@BluetoothPunchCardActivity.countDownTimer.start()
                    }
                }
            })
        } else {
            // On API 21–22 the adapter is switched on directly without asking the user. Scanning
            // starts only when the broadcast reports STATE_ON.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!blueToothIsEnabled(bluetoothAdapter!!)) {
                    bluetoothAdapter!!.enable()
                    val intentFilter = IntentFilter()
                    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                    broadcastReceiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            val action = intent.action
                            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                                val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                                when (blueState) {
                                    BluetoothAdapter.STATE_ON -> {
                                        bluetoothLeScanner = bluetoothAdapter!!.bluetoothLeScanner
                                        bluetoothLeScanner!!.startScan(null, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback)
                                        this@BluetoothPunchCardActivity.showLoading("正在扫描蓝牙设备")
                                        // Cancelling before start makes the timeout count a full
                                        // 10 seconds from the moment Bluetooth came on.
                                        this@BluetoothPunchCardActivity.countDownTimer.cancel()
                                        this@BluetoothPunchCardActivity.countDownTimer.start()
                                    }
                                }
                            }
                        }
                    }
                    this@BluetoothPunchCardActivity.registerReceiver(broadcastReceiver, intentFilter)
                } else {
                    bluetoothLeScanner = bluetoothAdapter!!.bluetoothLeScanner
                    bluetoothLeScanner!!.startScan(null, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback)
                    this@BluetoothPunchCardActivity.showLoading("正在扫描蓝牙设备")
                    this.countDownTimer.cancel()
                    this@BluetoothPunchCardActivity.countDownTimer.start()
                }
            }
        }
    }

    /**
     * Wraps isEnabled so the enable checks read the same way across startScan and
     * onActivityResult.
     */
    private fun blueToothIsEnabled(bluetoothAdapter: BluetoothAdapter): Boolean {
        return bluetoothAdapter.isEnabled
    }

    /**
     * The adapter was set in startScan before the enable dialog was launched. A scan restarts only
     * if Bluetooth is really on and UUIDs are loaded; a refusal or failure only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BLUETOOTH_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (this.blueToothIsEnabled(bluetoothAdapter!!)) {
                    if (uuidList.size > 0) {
                        startScan()
                    }
                } else {
                    showToast("无法打开蓝牙，请手动打开")
                }
            } else {
                showToast("请打开蓝牙设备")
            }
        }
    }

    /**
     * Only the first grant result is checked. With permission granted but no UUIDs loaded, the
     * user gets the unsupported toast instead of a scan.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQ_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//开启权限成功
                if (uuidList.size > 0) {
                    startScan()
                }else{
                    ToastUtils.showShort("该设备不支持蓝牙打卡")
                }
            } else {
                ToastUtils.showShort("开启定位权限失败，请重新开启蓝牙打卡")
            }
        }
    }

    /**
     * The timer is cancelled so onFinish cannot run after destruction, and scan-stop exceptions
     * are ignored so the WebView is still destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                bluetoothLeScanner?.stopScan(scanCallback)
            } catch (e: Exception) {
            }
        }
        mWebView.clearCache(true)
        mWebView.destroy()
        // The receiver exists only when this activity enabled Bluetooth itself, so in that case it
        // also stops the scan and switches Bluetooth back off.
        broadcastReceiver?.let {
            this@BluetoothPunchCardActivity.unregisterReceiver(it)
            if (bluetoothAdapter!!.isEnabled) {
                bluetoothLeScanner?.stopScan(scanCallback)
                bluetoothAdapter?.disable()
            }
        }
    }

    /**
     * Left empty; data loading happens in initDatas, which onCreate calls.
     */
    override fun initData() {

    }

    /**
     * Appends to uuidList without clearing it first. A null or empty response leaves the list as
     * it was and shows a toast.
     */
    override fun getBluetoothUuidListSuccess(data: List<BluetoothUUIDModel>?) {
        this.dismissLoadingDialog()
        if (data.isNullOrEmpty()) {
            this.showToast("获取UUID列表为空，无法进行蓝牙打卡")
        } else {
            this.uuidList.addAll(data)
        }
    }

    override fun getBluetoothUuidListFailure(errMsg: String) {
        this.dismissLoadingDialog()
        this.showToast("获取UUID列表失败，无法进行蓝牙打卡")
    }

    /**
     * Methods called by page JavaScript through the androidBluetooth name.
     */
    inner class AndroidToJS {

        /**
         * 发起蓝牙打卡
         */
        @JavascriptInterface
        fun androidBlueToothPunchCard() {
            // The work is posted through mWebView.post instead of running directly on the thread
            // that JavaScript calls in on. The empty-list check happens at run time, so UUIDs that
            // arrive before the post runs still count.
            this@BluetoothPunchCardActivity.mWebView.post(object : Runnable {
                override fun run() {
                    if (uuidList.size > 0) {
                        this@BluetoothPunchCardActivity.startScan()
                    } else {
                        this@BluetoothPunchCardActivity.showToast("UUID列表为空，无法进行蓝牙打卡")
                    }
                }
            })
        }

        @JavascriptInterface
        fun getUserInfo() {
            // Without a token the call returns early and the page gets no callback. Otherwise the
            // token, IM user and true name are sent to androidUserInfo as JSON.
            if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) return
            this@BluetoothPunchCardActivity.mWebView.post (object : Runnable {
                override fun run() {
                    val params = HashMap<String,String>()
                    params["token"] = UserService.getInstance().currentUserToken
                    params["xiaohui"] = UserService.getInstance().currentUser.imUser
                    params["displayname"] = UserService.getInstance().currentUser.trueName
                    val userInfoString = GsonUtil.gsonString(params)
                    this@BluetoothPunchCardActivity.submitUserInfo(userInfoString)
                }
            })
        }
    }

    /**
     * Returns the first manufacturer-specific entry with key 0x4c whose value is 23 bytes long and
     * starts with 0x02, 0x15, or null if there is none. Advertising data of exactly 30 bytes is
     * rejected before the entries are checked. Later offsets are counted inside this 23-byte
     * value.
     */
    private fun formatIBeaconData(scanResult: BLEScanResult): ByteArray? {
        val advertisingData = scanResult.advertisingData
        if (advertisingData?.size == 30) return null
        val manufacturerData = scanResult.manufacturerSpecificData
        if (manufacturerData == null || manufacturerData.size() == 0) return null
        val sizeNumber = manufacturerData.size()
        var beaconData: ByteArray? = null
        for (i in 0 until sizeNumber) {
            val key = manufacturerData.keyAt(i)
            val value = manufacturerData.get(key)
            if (key == 0x4c && (value != null && value.size == 23 && value[0] == 0x02.toByte() && value[1] == 0x15.toByte())) {
                beaconData = value
                break
            }
        }
        return beaconData
    }

    /**
     * Bytes 2 to 17 of the value hold the 16 UUID bytes. Their hex string must be at least 32
     * characters long for the substring calls below.
     */
    private fun formatUUIDFromIBeaconData(beaconData: ByteArray): String {
        val proximityUUIDBytes = ByteArray(16)
        System.arraycopy(beaconData, 2, proximityUUIDBytes, 0, proximityUUIDBytes.size)
        val hexString = OKBLEDataUtils.BytesToHexString(proximityUUIDBytes)
        // Splits the hex string 8-4-4-4-12; for example "00112233445566778899aabbccddeeff" becomes
        // "00112233-4455-6677-8899-aabbccddeeff".
        var uuid = hexString.substring(0, 8)
        uuid += "-"
        uuid += hexString.substring(8, 12)
        uuid += "-"
        uuid += hexString.substring(12, 16)
        uuid += "-"
        uuid += hexString.substring(16, 20)
        uuid += "-"
        uuid += hexString.substring(20, 32)
        return uuid
    }

    /**
     * Major is built from bytes 18 and 19 by OKBLEDataUtils.buildUint16.
     */
    private fun formatMajorFromIBeaconData(beaconData: ByteArray): Int {
        return OKBLEDataUtils.buildUint16(beaconData[18], beaconData[19])
    }

    /**
     * Minor is built from bytes 20 and 21 in the same way.
     */
    private fun formatMinorFromIBeaconData(beaconData: ByteArray): Int {
        return OKBLEDataUtils.buildUint16(beaconData[20], beaconData[21])
    }

    /**
     * Byte 22 is sign-extended by toInt, so a raw byte 0xC5 yields -59.
     */
    private fun formatMeasuredPowerFromIBeaconData(beaconData: ByteArray): Int {
        return beaconData[22].toInt()
    }
}
