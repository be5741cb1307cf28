/*
 * Shows cloud account items in one of two modes, chosen by whether the launching intent carries a
 * PowerDeviceDetailPojo under "info". Without it, the screen is a picker: the presenter loads the
 * list, and a select-all box and confirm button appear. Confirming returns the checked items as
 * the activity result, also under "info". With it, the screen is read-only: items come from the
 * detail itself, and the adapter gets the detail's grant flags. mPdDetail, set in initPresenter,
 * decides the mode in both initData and setList.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_select_or_look.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountHandlerDataConvertUtil
import zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter.SelectOrLookCloudAdapter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectOrLookPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectOrLookProtocol
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack

class SelectOrLookCloudActivity : BaseXiaoHuiMvpActivity<SelectOrLookProtocol.Presenter>(), SelectOrLookProtocol.View {

    /**
     * Null means picker mode; non-null means read-only mode for this detail.
     */
    var mPdDetail: PowerDeviceDetailPojo? = null
    lateinit var selectOrLookCloudAdapter: SelectOrLookCloudAdapter
    val dataConvertUtil = AllCloudAccountHandlerDataConvertUtil()

    override fun initPresenter(): SelectOrLookProtocol.Presenter {
        if (null != intent) {
            // The nullable cast turns a missing extra into null, which selects picker mode.
            mPdDetail = intent.getSerializableExtra("info") as PowerDeviceDetailPojo?
        }
        return SelectOrLookPresenter(this, mPdDetail)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_or_look
    }

    override fun initData() {
        title_txt.text = getString(R.string.desktop_bingding_xiaozhi_select_content)
        toolbar_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View) {
                finish()
            }
        })
        recycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recycler.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(20f)))
        // The last argument is true only in picker mode, so the adapter knows whether rows are
        // selectable.
        selectOrLookCloudAdapter = SelectOrLookCloudAdapter(mContext, null, mPdDetail == null)
        recycler.adapter = selectOrLookCloudAdapter
        if (mPdDetail == null) {
            cbtnAll.visibility = View.VISIBLE
            tv_toolbar_finish.visibility = View.VISIBLE
            tv_toolbar_finish.text = getString(R.string.confirm)
            // Toggling select-all checks or unchecks every row through the adapter.
            cbtnAll.setOnCheckedChangeListener { _, isChecked -> selectOrLookCloudAdapter.makeAllCheckOrNot(isChecked) }
            tv_toolbar_finish.setOnClickListener(object :NoDoubleClickListener(){
                override fun noDoubleClick(v: View) {
                    val data = Intent()
                    val result = selectOrLookCloudAdapter.allCheckedList
                    // An empty selection keeps the screen open with a prompt instead of returning
                    // an empty result.
                    if(CommonUtils.isListEmpty(result)){
                        showToast("请选择授权内容")
                        return
                    }
                    // The list is sent as Serializable under the same "info" key this screen reads
                    // on entry.
                    data.putExtra("info",result as Serializable)
                    setResult(Activity.RESULT_OK,data)
                    finish()
                }
            })
        } else {
            // INVISIBLE hides the picker controls but keeps the space they take in the layout.
            tv_toolbar_finish.visibility = View.INVISIBLE
            cbtnAll.visibility = View.INVISIBLE
        }
        // Check changes need no reaction here
        selectOrLookCloudAdapter.setOnCheckChangeNotify(CallBack<Boolean> { })
        if (null == mPdDetail) {
            presenter.getCloudList()
        } else {
            // Read-only mode builds the list locally from the detail, without asking the
            // presenter.
            val list = dataConvertUtil.convert925BeanList(false,mPdDetail!!.getDatasByType(false))
            setList(list)
        }
    }

    override fun setList(list: List<AllCloudAccount925Adapter.CloudAccount925Info>) {

        if (mPdDetail == null) {
            selectOrLookCloudAdapter.replace(list)
        } else {
            // Both grant fields are force-unwrapped, so a detail without them throws here.
            selectOrLookCloudAdapter.replace(list,mPdDetail!!.grant_space!!,mPdDetail!!.grant_chat!!)
        }

    }

    override fun showEmptyList(msg: String) {
        // The message is ignored; an empty list clears any rows already shown.
        selectOrLookCloudAdapter.replace(ArrayList())
    }

}
