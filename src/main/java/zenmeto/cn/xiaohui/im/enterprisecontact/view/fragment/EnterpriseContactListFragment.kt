/*
 * Shows an organization tree one level at a time and redraws a path header above the list on every
 * move. onLoadSuccess stores the loaded root and sets it as the current node. A tapped item
 * becomes the current node, and goBack and onBackPressed move to its parent. subLevel is the one
 * place that updates the header, the adapter and the scroll position. onRefresh asks the presenter
 * for network data, and both load callbacks end the refresh.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_enterprise_contact_list.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.ContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactLevelInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactSubInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.EnterpriseContactListAdapter
import zenmeto.cn.xiaohui.skin.SkinService

/**
 * Desc  企业架构列表
 */
open class EnterpriseContactListFragment : BaseContactListFragment(), EnterpriseContactLevelInterface, EnterpriseContactSubInterface, ContactBookProtocol.EnterpriseModeView {

    companion object {
        const val TAG="EnterpriseContactListFragment"
    }
    /**
     * Set only in onLoadSuccess. It is the fallback target when the header is tapped and there is
     * no parent.
     */
    protected var rootOrganization: BranchOrganization? = null     //根组织
    /**
     * Changed by item clicks, goBack, onBackPressed and each successful load.
     */
    protected var currentOrganization: BranchOrganization? = null     //当前组织
    /**
     * Assigned in initEnterpriseContactList, so subLevel must not run before initView.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun getLayoutId(): Int {
        return R.layout.fragment_enterprise_contact_list
    }

    override fun initPresenter(): ContactBookProtocol.Presenter {
        return ContactBookPresenter(this)
    }

    override fun initView(view: View) {
        // The list and its adapter are attached before initEvent casts the adapter and registers
        // the click listener.
        initEnterpriseContactList()
        initEvent()
    }

    override fun onRefresh() {
        // Set before the request. onLoadSuccess and onLoadFail both call finishRefresh.
        isRefreshing=true
        presenter.getEnterpriseListFromNet()
    }

    override fun createAdapter(): RecyclerAdapterSafe<RecyclerView.ViewHolder> {
        return EnterpriseContactListAdapter(activity)
    }

    /**
     * Open so that subclasses can change what a tapped organization does. By default it goes down
     * into that organization.
     */
    open fun initEvent(){
        (adapter as EnterpriseContactListAdapter).setClickEnterpriseListener { it ->
            setCurrent(it)
            subLevel(it)
        }

    }

    /**
     * Loads the enterprise tree and the full contact list, passing false to the latter.
     */
    override fun initData() {
        presenter.getEnterpriseList()
        presenter.getAllContactList(false)
    }

    override fun reloadDataFromResume() {
    }

    private fun initEnterpriseContactList(){
        layoutManager= LinearLayoutManager(activity)
        rvEnterprise.layoutManager = layoutManager
        val decoration = DividerItemDecoration(activity,layoutManager.orientation)
        decoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        rvEnterprise.addItemDecoration(decoration)
        rvEnterprise.adapter=adapter
    }




    override fun setCurrent(current: BranchOrganization?) {
        currentOrganization = current
    }

    /**
     * A null node is ignored. Example: fullpath "Company/Sales", num 12 and name "Sales" give the
     * header "Company/Sales（12）". The name is found at index 8, so "Company/" is coloured and
     * clickable.
     */
    override fun subLevel(bo: BranchOrganization?) {
        if (bo!=null){
            tvEnterprisePath.text=bo.fullpath+"（${bo.num}）"
            setSearchMsgKeyWordHighLight(tvEnterprisePath.text,tvEnterprisePath,bo.name)
            (adapter as EnterpriseContactListAdapter).updateList(bo)
            // Jumps to the top because the list now shows a different level.
            layoutManager.scrollToPositionWithOffset(0,0)
        }
    }

    /**
     * For each match of the name, the text from 0 up to the match start gets a click span and the
     * skin's title-bar colour. A match at index 0 produces empty spans.
     */
    private fun setSearchMsgKeyWordHighLight(content:CharSequence,textView: TextView,departName:String?){
        if (departName==null){
            return
        }
        // the department name is matched literally, not as a regular expression
        val pattern=Pattern.compile(Pattern.quote(departName))
        val matcher=pattern.matcher(content)
        val style=SpannableStringBuilder(content)
        while (matcher.find()){
            val start=matcher.start()
            val primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor)
            val clickableSpan1 = object :ClickableSpan(){
                override fun onClick(widget: View) {
                    // Tapping the path moves up one level. At the top it redraws the root instead.
                    if (canGoBack()){
                        goBack()
                    }else{
                        subLevel(rootOrganization)
                    }

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the skin colour without the default link underline.
                    ds.isUnderlineText=false
                }
            }
            style.setSpan(clickableSpan1, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val textColorSpan=ForegroundColorSpan(primaryColor)
            style.setSpan(textColorSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // ClickableSpan receives taps only when the TextView uses a LinkMovementMethod.
        textView.movementMethod=LinkMovementMethod.getInstance()
        textView.text = style
    }

    override fun onModeSwitch(isEnterprise: Boolean) {

    }

    /**
     * Every successful load, refreshes included, resets navigation to the root.
     */
    override fun onLoadSuccess(enterpriseContactData: ContactBookProtocol.EnterpriseContactCombineBo) {
        rootOrganization=enterpriseContactData.mRootBranchOrganization
        currentOrganization=rootOrganization
        subLevel(currentOrganization)
        finishRefresh()
    }

    override fun onLoadFail(errorMsg: String) {
        finishRefresh()
    }
    /**
     * True only when the current node exists and has a parent.
     */
    fun canGoBack()=currentOrganization?.parent!=null

    fun onBackPressed(){
        if (currentOrganization!=null){
            // At the root the parent is null, so currentOrganization becomes null and subLevel
            // leaves the screen unchanged. goBack, by contrast, keeps the current node.
            currentOrganization=currentOrganization!!.parent
            subLevel(currentOrganization)
        }
    }

    /**
     * Returns whether it moved up, so a caller can fall back to its own handling when the node has
     * no parent.
     */
    fun goBack():Boolean{
        val parent=currentOrganization?.parent
        if (parent!=null){
            currentOrganization=parent
            subLevel(currentOrganization)
            return true
        }
        return false
    }




}
