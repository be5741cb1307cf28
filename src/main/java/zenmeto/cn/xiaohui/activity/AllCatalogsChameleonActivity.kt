/*
 * Lists a panel's catalog items and lets the user move each item between a frequently-used group
 * and the normal group, with an optional cap on the frequently-used count. A fragment starts the
 * screen through goActivityForResult, which packs the panel data, panel id, props and a computed
 * threshold into the intent. The activity reads these back lazily and gives id, threshold and
 * props to the presenter, then hands it the panel data in initData. The presenter answers through
 * the load callbacks and the notify methods. Each successful move sets RESULT_OK carrying the
 * panel id.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView

import java.io.Serializable

import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapter
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapterHelper
import zenmeto.cn.xiaohui.presenter.ChameleonAllCatalogsPresenter
import zenmeto.cn.xiaohui.presenter.ChameleonAllCatalogsProtocol
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel

@Route(path = "/chameleon/catalogs")
class AllCatalogsChameleonActivity : BaseXiaoHuiMvpActivity<ChameleonAllCatalogsProtocol.Presenter>(), ChameleonAllCatalogsProtocol.View {

    /**
     * The RecyclerView adapter returned by install(). It stays null until initAdapter runs, so the
     * notify methods do nothing before then.
     */
    private var adapterHelper: PanelListAdapterHelper? = null
    /**
     * Set in initAdapter; showLoading or a load callback that runs before then would throw on this
     * lateinit access.
     */
    private lateinit var panelListAdapter: PanelListAdapter

    companion object{
        fun goActivityForResult(
            extraSpecificData: PanelPojo,
            fragment: Fragment,
            panelId: Long,
            props: Map<String, String>?
        ) {
            val intent = Intent(fragment.context, AllCatalogsChameleonActivity::class.java)
            intent.putExtra(KEY_SPECIFIC_TITLE, TITLE)
            intent.putExtra(KEY_SPECIFIC_DATA, extraSpecificData)
            intent.putExtra(KEY_OF_PANEL_ID, panelId)
            if (props != null) {
                // The map is cast to Serializable for putExtra, and the props property reads it
                // back with a safe cast.
                intent.putExtra(KEY_OF_PROPS, props as Serializable)
            }
            // With row 2 and no column prop, the column count defaults to 4, so the threshold is
            // 2*4-1 = 7. A missing, unparsable, zero or negative row count gives Int.MAX_VALUE,
            // meaning no cap.
            val numberOfRow = props?.get("grid_module_row_number")?.toIntOrNull()
            val numberOfColumn = props?.get("grid_module_column_number")?.toIntOrNull() ?: 4
            // One grid cell is kept free, so the limit is one less than the grid size
            val threshold = if (numberOfRow != null && numberOfRow > 0){
                numberOfRow * numberOfColumn - 1
            }else{
                Int.MAX_VALUE
            }


            intent.putExtra(KEY_OF_THRESHOLD, threshold)
            // Started from the fragment, so the fragment's onActivityResult receives REQUEST_CODE.
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        private const val KEY_OF_THRESHOLD = "KEY_OF_THRESHOLD"
        private const val KEY_SPECIFIC_TITLE = "KEY_SPECIFIC_TITLE"
        private const val KEY_SPECIFIC_DATA = "KEY_SPECIFIC_DATA"
        private const val KEY_OF_PANEL_ID = "KEY_OF_PANEL_ID"
        private const val KEY_OF_PROPS = "KEY_OF_PROPS"
        private const val TAG = "AllCatalogsChameleonActivity"
        const val REQUEST_CODE = 10001
        private const val TITLE = "更多应用"
    }

    /**
     * Reading panelId, threshold and props here is the first access, so this is when the lazy
     * values take their intent extras.
     */
    override fun initPresenter(): ChameleonAllCatalogsProtocol.Presenter {
        return ChameleonAllCatalogsPresenter(this,panelId, threshold, props)
    }



    /**
     * A missing extra or one of another type becomes PanelPojo(""), so setSpecificData never gets
     * null.
     */
    private val specificData by lazy {
        val serializableExtra = intent?.getSerializableExtra(KEY_SPECIFIC_DATA)
        val pojo = if (serializableExtra == null) {
            PanelPojo("")
        } else (serializableExtra as? PanelPojo) ?: PanelPojo("")
        pojo
    }

    /**
     * The value is -1 when no id was passed, and that -1 is also what gets returned in the result
     * intent.
     */
    private val panelId by lazy {
        intent?.getLongExtra(KEY_OF_PANEL_ID, -1L) ?: -1L
    }



    /**
     * Int.MAX_VALUE when absent, matching the launcher's no-cap case.
     */
    private val threshold by lazy {
        intent?.getIntExtra(KEY_OF_THRESHOLD, Int.MAX_VALUE) ?: Int.MAX_VALUE
    }

    private val props by lazy {
        val serializableExtra =  intent?.getSerializableExtra(KEY_OF_PROPS)
        // Any props map is copied into a HashMap; a missing or non-map extra becomes an empty map.
        (serializableExtra as? Map<String, String>)?.let { HashMap(it) } ?: HashMap()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_chameleon_all_catalogs
    }

    /**
     * The adapter is built before the presenter receives data, so a load callback triggered by
     * setSpecificData finds panelListAdapter ready.
     */
    override fun initData() {
        initView()
        initAdapter()
        presenter.setSpecificData(specificData)
    }


    private fun initView() {
        findViewById<TextView>(R.id.tvToolBarTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvToolBarTitle).text = TITLE
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finishActivity()
        }
        findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            // The mode is toggled first and then read, so the label shows the state after the tap.
            presenter.toggleMode()
            if (presenter.isInEditMode()){
                findViewById<TextView>(R.id.tvEdit).text = "完成"
            }else{
                findViewById<TextView>(R.id.tvEdit).text = "编辑"
            }
        }
    }



    private fun initAdapter() {
        panelListAdapter = PanelListAdapter(fastAdapterListener)
        adapterHelper = panelListAdapter.install()
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(iContext)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapterHelper
        // Both refresh and load-more are disabled; the finishRefresh calls elsewhere only stop any
        // running indicator.
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout).setEnableLoadMore(false)
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout).setEnableRefresh(false)
    }

    /**
     * Of the two overloads, the one taking Any? is empty, and only the Bundle? variant reacts to
     * clicks.
     */
    private val fastAdapterListener = object : FastAdapterItemChildClickListener {
        override fun onItemChildClick(
            viewType: Int,
            position: Int,
            adapterItem: IItem<*, *>,
            triggerView: View,
            itemView: View,
            extra: Any?
        ) {

        }

        override fun onItemChildClick(
            viewType: Int,
            position: Int,
            adapterItem: IItem<*, *>,
            triggerView: View,
            itemView: View,
            extra: Bundle?
        ) {
            // Clicks on any other item type are ignored. An item already in the frequently-used
            // group is moved back to normal. Otherwise it is added, unless the presenter reports
            // the group full, in which case a toast shows the threshold and no result is set.
            if (adapterItem is CatalogChildViewModel){
                if (adapterItem.isInUsedOftenGroup){
                    presenter.removeDataToNormal(adapterItem.id, adapterItem)
                    val intent = Intent()
                    intent.putExtra(KEY_OF_PANEL_ID, this@AllCatalogsChameleonActivity.panelId)
                    // Each move replaces the result with RESULT_OK and the panel id, so the caller
                    // learns which panel changed.
                    this@AllCatalogsChameleonActivity.setResult(Activity.RESULT_OK,intent)
                }else{
                    if (presenter.isUsedOftenFulled()){
                        ToastUtils.showLong("最多设置${threshold}个应用")
                        return
                    }
                    presenter.addDataToUsedOften(adapterItem.id, adapterItem)
                    val intent = Intent()
                    intent.putExtra(KEY_OF_PANEL_ID, this@AllCatalogsChameleonActivity.panelId)
                    this@AllCatalogsChameleonActivity.setResult(Activity.RESULT_OK,intent)
                }
            }
        }
    }


    /**
     * Non-empty data replaces every item, and the adapter's items are then given to the presenter
     * so it works on the same view models. Empty data only swaps in the empty view, and the old
     * items stay in the adapter.
     */
    override fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        if (data.isNotEmpty()) {
            panelListAdapter.clear()
            panelListAdapter.add(data)
            findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
            presenter.setViewModelList(panelListAdapter.adapterItems)
        } else {
            findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun showLoading(loadingMsg: String) {
        // When items are already on screen, the base loading UI is skipped and only the refresh
        // indicator is stopped.
        if (panelListAdapter.adapterItemCount > 0) {
            findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
        } else {
            super.showLoading(loadingMsg)
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun onLoadingPanelListFailed(msg: String) {
        // The raw message is shown only in debug builds.
        if (BuildConfig.DEBUG) {
            showToastMsg(msg)
        }
        // Existing items stay visible after a failure; the empty view appears only when nothing
        // was ever loaded.
        if (panelListAdapter.adapterItemCount == 0) {
            findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
    }

    /**
     * These forward presenter updates through adapterHelper and are no-ops while it is still null.
     */
    override fun notifyRecyclerViewItemChanged(position: Int) {
        adapterHelper?.notifyItemChanged(position)
    }

    override fun notifyRecyclerViewDataChanged() {
        adapterHelper?.notifyAdapterDataSetChanged()
    }

    override fun notifyRecyclerViewItemChangedWithPayload(position: Int, payload: Any) {
        adapterHelper?.notifyItemChanged(position, payload)
    }

}
