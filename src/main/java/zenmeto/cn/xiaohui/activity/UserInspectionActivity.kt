/*
 * Shows the signed-in user's inspection records and lets them start or end an inspection. initData
 * asks the presenter for the records, and getInspectionDataSuccess fills the list and sets the
 * button label from the first record's status. Starting goes through permission requests to the
 * presenter's camera page, whose result arrives in onActivityResult. That result is compressed and
 * uploaded as a start or an end. Ending without a photo goes through a location lookup into
 * getUserLocationSuccess. Each success reloads the list, and the record at index 0 decides the
 * next action.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.io.File

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserInspectionItemViewModel
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.presenter.UserInspectionPresenter
import zenmeto.cn.xiaohui.presenter.UserInspectionProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.PhotoUtils

@Route(path = "/me/inspection")
class UserInspectionActivity : AbstractNeedLoginBizActivity<UserInspectionProtocol.Presenter>(), UserInspectionProtocol.View {

    /**
     * Holds the shown records; the item at index 0 is read as the current record, giving status to
     * choose start or end and startId for end uploads.
     */
    private val userInspectionAdapter by lazy { ItemAdapter<UserInspectionItemViewModel>() }
    private val commonConfirmDialog by lazy { CommonConfirmDialog() }
    /**
     * Set only in initRvAdapter, which initView calls; it wraps userInspectionAdapter so changes
     * to that adapter show in the RecyclerView.
     */
    private lateinit var fastAdapter : FastAdapter<UserInspectionItemViewModel>

    override fun getLayoutId(): Int = R.layout.activity_user_inspection

    override fun initPresenter() = UserInspectionPresenter(this)

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.string_inspection_content)
        // Starts visible so the empty state shows until the first load; getInspectionDataSuccess
        // hides it when records arrive.
        findViewById<Group>(R.id.emptyGroup).visibility = View.VISIBLE
        (findViewById<LinearLayout>(R.id.llStartInspection).background as? GradientDrawable)?.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        findViewById<RecyclerView>(R.id.rvUserInspectionData).setHasFixedSize(true)
        initRvAdapter()
    }

    /**
     * Positive opens the camera page after storage and then media permission; negative requests
     * location permission and asks the presenter for the location, which comes back in
     * getUserLocationSuccess.
     */
    fun showCommonDialog(){
        commonConfirmDialog.title = Cxt.getStr(R.string.string_inspection_end)
        commonConfirmDialog.negativeStr = getString(R.string.string_inspection_end_now)
        commonConfirmDialog.positiveStr = getString(R.string.string_inspection_take_photo)
        commonConfirmDialog.clickCallBack = { isPositive ->
            if (isPositive) {
                // Media permission is requested only from the storage grant callback, so the
                // camera page opens only once both are granted.
                requestStoragePermission(object :
                    OnRequestListener {
                    override fun onRequest() {
                        requestMediaPermission(object : OnRequestListener {
                            override fun onRequest() {
                                presenter.userOpenInspectionTakeCameraPage(this@UserInspectionActivity)
                            }
                        })
                    }
                })
            } else {
                requestLocationPermission(object : OnRequestListener {
                    override fun onRequest() {
                        presenter.getUserLocationInfo()
                    }
                })
            }
        }
        commonConfirmDialog.show(
            supportFragmentManager,
            "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG"
        )
    }

    override fun initListener() {
        super.initListener()
        // The action follows the label text: the start label opens the camera; any other text,
        // such as the end label set when the first record has status 0, shows the end dialog.
        findViewById<LinearLayout>(R.id.llStartInspection).setOnClickListener {
            val stateTv = findViewById<TextView>(R.id.tvStatusClick)
            if (stateTv.text == getString(R.string.string_inspection_start)) {
                requestStoragePermission(object :
                    OnRequestListener {
                    override fun onRequest() {
                        requestMediaPermission(object : OnRequestListener {
                            override fun onRequest() {
                                presenter.userOpenInspectionTakeCameraPage(this@UserInspectionActivity)
                            }
                        })
                    }
                })
            }else{
                showCommonDialog()
            }
        }
        // Only pull-to-refresh is used; load-more is off and its callback does nothing.
        findViewById<SmartRefreshLayout>(R.id.SRLUserRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.SRLUserRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.userGetInspectionData(UserService.getInstance().currentUserToken)
            }

        })
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        presenter.userGetInspectionData(UserService.getInstance().currentUserToken)
    }

    private fun initRvAdapter(){
        fastAdapter = FastAdapter.with<UserInspectionItemViewModel, ItemAdapter<UserInspectionItemViewModel>>(userInspectionAdapter)
        findViewById<RecyclerView>(R.id.rvUserInspectionData).adapter = fastAdapter
    }

    override fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.SRLUserRefresh).finishRefresh()
    }

    /**
     * Label rule: an empty list gives the start label; otherwise first record status 0 gives the
     * end label and any other status gives start. For example, [status 0, status 1] shows end.
     */
    override fun getInspectionDataSuccess(data: List<UserInspectionItemViewModel>) {
        when{
            data.isEmpty() -> {
                findViewById<Group>(R.id.emptyGroup).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvStatusClick).text = getString(R.string.string_inspection_start)
            }
            else -> {
                findViewById<Group>(R.id.emptyGroup).visibility = View.GONE
                if (data[0].status == 0) findViewById<TextView>(R.id.tvStatusClick).text = getString(R.string.string_inspection_end)
                else findViewById<TextView>(R.id.tvStatusClick).text = getString(R.string.string_inspection_start)
            }
        }
        // Clearing before adding makes each load replace the list; an empty response leaves the
        // list empty and returns before any position marking.
        userInspectionAdapter.clear()
        if (data.isEmpty()) return
        // One record gets dataPosition 3; with more records the first gets 1 and the last 2, and
        // middle items keep their own value, so four records become [1, -, -, 2].
        if (data.size == 1) data[0].dataPosition = 3 else {
            data[0].dataPosition = 1
            data[data.size - 1].dataPosition = 2
        }
        userInspectionAdapter.add(data)
    }

    /**
     * Reloading after a start or an end refreshes the label and the index 0 record that later
     * uploads rely on.
     */
    override fun userInspectionStartSuccess() {
        presenter.userGetInspectionData(UserService.getInstance().currentUserToken)
    }

    override fun userInspectionStartFailed() {
    }

    override fun userInspectionEndSuccess() {
        presenter.userGetInspectionData(UserService.getInstance().currentUserToken)
    }

    override fun userInspectionEndFailed() {
    }

    /**
     * The id is added only when param really is a HashMap; otherwise param goes up unchanged. A
     * null startId on the first item becomes "0".
     */
    override fun getUserLocationSuccess(param : Map<String, Any>) {
        (param as? HashMap<String,Any>).let {
            it?.put("id",(userInspectionAdapter.getAdapterItem(0) as UserInspectionItemViewModel).startId?.toString() ?: "0")
        }
        presenter.userUploadInspectionEndMessage(param)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 23 with RESULT_OK or 102 is handled; other results are ignored.
        if (resultCode == RESULT_OK || resultCode == 102) {
            if (requestCode == 23) {
                if (data != null) {
                    // A missing path becomes an empty string, and the check below then returns
                    // without uploading.
                    val filePath = data.getStringExtra("photo_filepath")?:""
                    val loc:String? = data.getStringExtra("photo_location")
                    val latitude = data.getStringExtra("photo_latitude");
                    val longitude = data.getStringExtra("photo_longitude");
                    //上传拍照图片
                    if(TextUtils.isEmpty(filePath)){
                        return
                    }
                    // Uploading waits for compression and sends the compressed file, not the
                    // original.
                    PhotoUtils.compressPicture(mContext, filePath, object : PhotoUtils.OnPictureCompressListener {
                        override fun onSuccess(file: File) {
                            // A non-empty list whose first record has a status other than 1 sends
                            // an end upload with that record's startId. An empty list or status 1
                            // sends a start upload.
                            if (userInspectionAdapter.adapterItemCount != 0 && (userInspectionAdapter.getAdapterItem(0) as UserInspectionItemViewModel).status != 1) {
                                val paramsMap = HashMap<String, String>()
                                paramsMap["token"] = UserService.getInstance().currentUserToken
                                paramsMap["id"] = (userInspectionAdapter.getAdapterItem(0) as UserInspectionItemViewModel).startId?.toString() ?: "0"
                                // Missing coordinates or location text are sent as empty strings
                                // rather than left out.
                                paramsMap["endLongitude"] = longitude ?: ""
                                paramsMap["endLatitude"] = latitude ?: ""
                                paramsMap["endLocal"] = loc ?: ""
                                presenter.userUploadInspectionEndMessage(paramsMap, Utils.filesToBodyPart(file))
                            }else{
                                val paramsMap = HashMap<String, String>()
                                paramsMap["token"] = UserService.getInstance().currentUserToken
                                paramsMap["startLongitude"] = longitude ?: ""
                                paramsMap["startLatitude"] = latitude ?: ""
                                paramsMap["startLocal"] = loc ?: ""
                                presenter.userUploadInspectionStartMessage(paramsMap,Utils.filesToBodyPart(file))
                            }
                        }

                        override fun onError(e: Throwable) {
                            // A compression failure only shows its message; nothing is uploaded.
                            showToast(e.message)
                        }
                    })
                }
            }
        }
    }

}
