/*
 * Declares the MVP contracts for the contact book. View interfaces receive loading, success and
 * failure callbacks. Presenter interfaces expose user-triggered loads and searches. Model
 * interfaces return RxJava Observables that a presenter subscribes to before pushing results to
 * its view. EnterpriseContactCombineBo bundles the enterprise list, its sub-members and the root
 * organization into one result.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.Observable

import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser

/**
 * @类描述:通讯录协议类
 */


interface ContactBookProtocol{
    /**
     * The flag selects the enterprise or all-contacts loading state, matching the two mode views
     * below.
     */
    interface BaseContactView:BaseView{
        fun showLoading(isEnterprise: Boolean)
        fun dismissLoading(isEnterprise: Boolean)
    }

    interface EnterpriseModeView:BaseContactView{
        fun onLoadSuccess(enterpriseContactData: ContactBookProtocol.EnterpriseContactCombineBo)
        fun onLoadFail(errorMsg:String)
    }

    interface AllContactModeView:BaseContactView{
        fun onLoadSuccess(allContactList: List<BranchUser>)
        fun onLoadFail(errorMsg:String)
    }

    interface SelectContactSearchView:BaseContactView{
        fun onSearch(keyword:String)
        fun onSearchAllContactSuccess(branchUser: List<BranchUser>)
        fun onSearchEnterpriseSuccess(branchOrganization: BranchOrganization)
        fun onSearchFail(errorMsg:String)
        fun onResetSearchStatus()
    }

    interface ContactSearchView:BaseContactView{
        fun onSearchSuccess(list:List<ContactSearchResultBean>)
        fun onSearchFail(errorMsg:String)
    }

    interface Presenter:BasePresenter{
        fun getAllContactList()
        /**
         * A call with no arguments binds to the parameterless overload above, because Kotlin
         * prefers the candidate that needs no defaults; this default applies only to callers that
         * pass showLoading by name.
         */
        fun getAllContactList(showLoading: Boolean=false)
        fun getAllContactListFromNet()
        fun getEnterpriseList()
        fun getEnterpriseListFromNet()
        fun searchContact(keyWord:String)
        fun cancelSearch()
        fun isFirstSearch(isFirstSearch:Boolean)
    }

    interface SelectContactPresenter{
        fun searchEnterpriseContact(keyWord:String)
        fun searchAllContact(keyWord:String)
        fun updateSearchEnterpriseCache()
        fun updateSearchAllContactCache(branchUserList:List<BranchUser>)
    }

    interface Model{
        /**
         * Each data set has a plain getter and a FromNet variant, mirroring the Presenter methods.
         */
        fun getEnterpriseList(): Observable<ArrayList<BranchOrganization>>
        fun getEnterpriseListFromNet(): Observable<ArrayList<BranchOrganization>>
        fun getRootOrganizationObservable():Observable<BranchOrganization>
        fun  getAllContactList(): Observable<List<BranchUser>>
        fun getAllContactListFromNet():Observable<List<BranchUser>>
        fun searchContact(keyWord:String):Observable<ArrayList<ContactSearchResultBean>>
        fun getEnterpriseSubMemberList():Observable<List<BranchUser>>
        /**
         * Synchronous counterpart of getRootOrganizationObservable; it returns null when no root
         * is available.
         */
        fun getRootOrganization():BranchOrganization?
    }

    interface SelectContactModel{
        /**
         * Enterprise search yields the combined result, while all-contacts search yields a flat
         * user list.
         */
        fun searchEnterpriseContact(keyWord:String):Observable<EnterpriseContactCombineBo>
        fun searchAllContact(keyWord:String):Observable<List<BranchUser>>
    }

    /**
     * Every parameter has a default (empty lists, null root), so a no-argument instance is a valid
     * empty result; all properties are var and can be filled in later.
     */
    class EnterpriseContactCombineBo(var enterpriseList:ArrayList<BranchOrganization> = ArrayList(), var enterpriseSubMemberList:List<BranchUser> = ArrayList(), var mRootBranchOrganization: BranchOrganization?=null)
}
