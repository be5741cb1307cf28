/*
 * Screen for picking a domain, switching between a search view (recommended domains or keyword
 * results) and an alphabetically sectioned list of all domains, with a presenter supplying the
 * data. initPresenter reads the DomainAction from the launch intent. initData builds the shared
 * search helper and the sorted-list adapter from it. The tvToNext tag records the current mode
 * (true for search view, false for sort view), and searchDomains passes it to the presenter with
 * each keyword. Two listeners keep the letter index and the list's scroll position in step in both
 * directions.
 */
package zenmeto.cn.xiaohui.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.im.groupchat.discuss.LetterIndexView
import zenmeto.cn.xiaohui.main.adapter.SortDomainsAdapter
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.main.presenter.SortDomainsPresenter
import zenmeto.cn.xiaohui.main.presenter.SortDomainsProtocol
import zenmeto.cn.xiaohui.system.ChatServerInfo

@Route(path = "/main/searchRecommendActivity")
class SortDomainsActivity : BaseXiaoHuiMvpActivity<SortDomainsProtocol.Presenter>(), SortDomainsProtocol.View, SearchDomainsCommonHelp.ILetterOrSearch {

    lateinit var mSortDomainsAdapter: SortDomainsAdapter
    private var domainAction: DomainAction? = null
    lateinit var searchDomainsCommonHelp: SearchDomainsCommonHelp

    override fun initPresenter(): SortDomainsProtocol.Presenter {
        // The safe cast yields null when the extra is absent, and initSortDomainViews then unwraps
        // it with !!, so this screen needs the extra to start.
        domainAction = intent.getSerializableExtra(BaseDomainActivity.DOMAIN_ACTION) as DomainAction?
        return SortDomainsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_letter_sort_domains
    }

    override fun initData() {
        searchDomainsCommonHelp = SearchDomainsCommonHelp(
            mContext as Activity, findViewById(R.id.llBack), findViewById(R.id.etKeyword),
            findViewById(R.id.ivClear), findViewById(R.id.rvRecommendList), findViewById(R.id.tvSearchResultTip),
            findViewById(R.id.tvToNext), findViewById(R.id.tvSearchOrRecommendDomain), domainAction,findViewById(R.id.llEmpty)
        )
        // Registers this activity as the helper's ILetterOrSearch callback.
        searchDomainsCommonHelp.setLetterOrSearch(this)
        initSortDomainViews()
        findViewById<TextView>(R.id.tvTitle).text = "查找域名"
        // Opens in search mode: passing true sets the tag to true, clears the keyword and loads
        // the recommended domains.
        showSearchView(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 13 is handled here; for it the page closes, forwarding the data, just
        // when the result is OK, data is present and LOGIN_RESULT is true, otherwise the screen
        // stays as it is.
        if (requestCode != 13) {
            super.onActivityResult(requestCode, resultCode, data)
        } else if (Activity.RESULT_OK == resultCode && data != null && data.getBooleanExtra("LOGIN_RESULT",false)) {
            //登录成功后，带上结果关闭页面
            setResult(RESULT_OK,data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released after the base teardown.
        searchDomainsCommonHelp.release()
    }

    override fun setTotalSize(size: Int) {
        searchDomainsCommonHelp.setSearchNumResult(size)
    }


    override fun showAllDomains(allDomains: List<DomainAdapterInfo>) {
        // Clears the keyword before filling the full list, unlike showSearchAllDomains, which sets
        // it from the input field.
        mSortDomainsAdapter.searchKeyWord = null
        mSortDomainsAdapter.replace(allDomains)
    }

    override fun showSearchAllDomains(allDomains: List<DomainAdapterInfo>) {
        // Counts entries across all sections, e.g. two sections holding 3 and 2 infos report 5,
        // not 2.
        var totalSize = 0
        allDomains.forEach {
            totalSize += it.infos.size
        }
        setTotalSize(totalSize)
        val etKeyword = findViewById<EditText>(R.id.etKeyword)
        mSortDomainsAdapter.searchKeyWord = etKeyword.text.toString()
        mSortDomainsAdapter.replace(allDomains)
    }

    override fun showEmptyView() {
        mSortDomainsAdapter.replace(arrayListOf<DomainAdapterInfo>())
    }

    override fun showRecommandDomains(recommendDomains: List<ChatServerInfo>) {
        setTotalSize(recommendDomains.size)
        // Recommended domains go to the helper's own adapter, which needs an explicit refresh
        // after its data is set.
        searchDomainsCommonHelp.recommendListAdapter.setChatServerInfos(recommendDomains)
        searchDomainsCommonHelp.recommendListAdapter.notifyDataSetChanged()
    }

    override fun showSortView(isChageState: Boolean) {
        findViewById<LinearLayout>(R.id.llSearchResult).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlDomainsSort).visibility = View.VISIBLE

        if (isChageState) {
            findViewById<TextView>(R.id.tvToNext).text = "返回推荐域名"
            // A false tag marks sort mode; searchDomains reads it back as the mode flag.
            findViewById<TextView>(R.id.tvToNext).tag = false
            findViewById<EditText>(R.id.etKeyword).setText("")
            presenter.loadDomains()
        }
    }

    override fun showSearchResult(searchDomainsResult: List<ChatServerInfo>) {
        searchDomainsCommonHelp.showSearchResult(searchDomainsResult)
    }

    override fun searchDomains(keyword: String?) {
        // keyword!! throws on null. The tag's text becomes true only for "true", so sort mode
        // sends false.
        presenter.searchDomains(keyword!!, findViewById<TextView>(R.id.tvToNext).getTag().toString().toBoolean())
    }

    override fun showSearchView(isChageState: Boolean) {
        findViewById<LinearLayout>(R.id.llSearchResult).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlDomainsSort).visibility = View.GONE
        if (isChageState) {
            findViewById<TextView>(R.id.tvToNext).text = getString(R.string.string_search_all_domain)
            findViewById<TextView>(R.id.tvToNext).tag = true
            findViewById<EditText>(R.id.etKeyword).setText("")
            presenter.loadRecommandDomains()
        }
    }

    override fun loadAllDomains() {
        presenter.loadDomains()
    }

    override fun loadRecommend() {
        presenter.loadRecommandDomains()
    }

    private fun initSortDomainViews() {
        findViewById<RecyclerView>(R.id.recyclerDomains).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The index shows the current letter in tvLetterToast.
        findViewById<LetterIndexView>(R.id.letterIndex).setTextViewDialog(findViewById(R.id.tvLetterToast))
        mSortDomainsAdapter = SortDomainsAdapter(
            domainAction!!,
            mContext!!, arrayListOf()
        )
        findViewById<RecyclerView>(R.id.recyclerDomains).adapter = mSortDomainsAdapter
        findViewById<LetterIndexView>(R.id.letterIndex).setUpdateListView(object :LetterIndexView.UpdateListView{
            override fun updateListView(currentChar: Int) {
                // Maps the touched letter to its section's first adapter position, and offset 0
                // puts that item at the top of the list.
                val position = mSortDomainsAdapter.getPositionForSection(currentChar)
                (findViewById<RecyclerView>(R.id.recyclerDomains)?.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(position, 0)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerDomains).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Reverse direction: the first visible row's section drives the index highlight
                // and the toast.
                val firstVisibleItem = manager.findFirstVisibleItemPosition()
                val sectionForPosition = mSortDomainsAdapter.getSectionForPosition(firstVisibleItem)
                findViewById<LetterIndexView>(R.id.letterIndex).updateLetterIndexView(sectionForPosition)
                // The section value is a character code, so a section of 'a' is shown as "A".
                findViewById<TextView>(R.id.tvLetterToast).text = sectionForPosition.toChar().toString().toUpperCase()
            }
        })
    }
}
