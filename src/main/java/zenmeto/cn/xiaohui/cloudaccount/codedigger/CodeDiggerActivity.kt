/*
 * Shows a list of CodeDigger entries loaded by the presenter. When the user taps one, it passes
 * the launching intent's extras, together with the entry's fields, to ScanLoginLoadingManager.
 * Callers open it through toCodeDiggerActivity with request code 311 and the "key" and "T" extras.
 * initData sets up the list and click handler, then asks the presenter for data, which comes back
 * through showCodeDiggerList or showCodeDiggerTip. A non-cancel result for request 311 closes this
 * screen and passes the result on to the caller.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_code_digger.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseTitleMvpActivity
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingManager

class CodeDiggerActivity : BaseTitleMvpActivity<CodeDiggerProtocol.Presenter>(), CodeDiggerProtocol.View {

    /**
     * Assigned only in initView; initEvent and showCodeDiggerList touch it, so calling them
     * earlier throws an UninitializedPropertyAccessException.
     */
    lateinit var adapter: CodeDiggerAdapter

    override fun getContentView(): View {
        return initContentView(getString(R.string.codedigger_title), R.layout.activity_code_digger)
    }


    override fun initPresenter(): CodeDiggerProtocol.Presenter {
        return CodeDiggerPresenter(this)
    }

    /**
     * Order matters: initView creates the adapter before initEvent registers the click listener on
     * it, and the list is requested last so the adapter exists before any result is shown.
     */
    override fun initData() {
        initView()
        initEvent()
        presenter.getCodeDiggerList()
    }

    private fun initView() {
        rvCodeDigger.layoutManager = LinearLayoutManager(this)
        adapter = CodeDiggerAdapter()
        rvCodeDigger.adapter = adapter
    }

    fun initEvent() {
        adapter.setItemClickListener(object : CodeDiggerAdapter.ItemClickListener {
            override fun callBack(bean: CodeDiggerBean) {
                loginCloud(bean)
            }
        })
    }

    private fun loginCloud(bean: CodeDiggerBean) {
        // Reads back the extras written by toCodeDiggerActivity; "key" is put again unchanged.
        val uuid = intent.getStringExtra("key")
        val tValue = intent.getStringExtra("T")
        // The activity's own intent is modified and handed on, so it carries the original extras
        // plus the business fields: a fixed type "23", the entry's sessionid and git, and "T" as
        // the sub type.
        intent.putExtra("key", uuid)
        intent.putExtra("business_type", "23")
        intent.putExtra("business_ref_id", bean.sessionid)
        intent.putExtra("business_ref_name", bean.git)
        intent.putExtra("business_sub_type", tValue)

        val scanLoginLoadingManger = ScanLoginLoadingManager()
        scanLoginLoadingManger.initData(this, intent)
    }

    override fun showCodeDiggerList(beans: List<CodeDiggerBean>) {
        // An empty list leaves the empty view visible and the adapter's data untouched.
        if (beans.isNotEmpty()) {
            llEmptyView.visibility = View.GONE
            adapter.mDataList = beans
            adapter.notifyDataSetChanged()
        }
    }

    override fun showCodeDiggerTip(msg: String) {
        tvEmptyView.text = msg
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel is ignored so the user stays on the list; any other result code only acts when
        // it answers request 311, and RESULT_OK is returned with an empty intent.
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == 311) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            Activity.RESULT_CANCELED -> { }
            else -> if (requestCode == 311) {
                setResult(resultCode)
                finish()
            }
        }

    }

    companion object {
        /**
         * The request code 311 used below must match the check in onActivityResult, or the result
         * is never forwarded.
         */
        @JvmStatic
        fun toCodeDiggerActivity(activity: Activity, uuid: String, tValue: String) {
            val codeDiggerIntent = Intent(activity, CodeDiggerActivity::class.java)
            codeDiggerIntent.putExtra("key", uuid)
            codeDiggerIntent.putExtra("T", tValue)
            activity.startActivityForResult(codeDiggerIntent, 311)

        }
    }


}
