/*
 * Subscribes to the model's observables and hands each result to whichever view interface the
 * attached view implements; a view implementing none sees at most the loading calls. Loads are
 * kept in compositeDisposable, while the search keeps its own disposable so that a new keyword or
 * cancelSearch drops the previous search. The enterprise load chains the branch list with the
 * sub-member list and the root organization into one EnterpriseContactCombineBo, stored before the
 * view hears of it.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.model.ContactBookModel

/**
 * The enterprise directory's presenter: loads the department tree and the full member list through
 * [ContactBookModel] (cache first, then /business/user/branch/list), and searches the members.
 * Results go to the view of the matching mode.
 */
open class ContactBookPresenter<V : ContactBookProtocol.BaseContactView>(view: V) :
    BasePresenterImpl<V>(view), ContactBookProtocol.Presenter {

    /**
     * Created per presenter rather than passed in, so each presenter has its own ContactBookModel.
     */
    val model: ContactBookProtocol.Model = ContactBookModel()

    /** The last loaded department tree, with the members of its top level. */
    var enterpriseContactData = ContactBookProtocol.EnterpriseContactCombineBo()

    /** The last loaded full member list. */
    val allContactList = ArrayList<BranchUser>()

    /**
     * Held apart from compositeDisposable so a new keyword or cancelSearch can end only the
     * running search.
     */
    private var searchDisposable: Disposable? = null

    /**
     * While true, each search shows and then hides the loading dialog; the view switches it off
     * through isFirstSearch(Boolean) so later searches run without the dialog.
     */
    private var isFirstSearch = true

    override fun getAllContactList() {
        getAllContactList(true)
    }

    override fun getAllContactList(showLoading: Boolean) {
        loadAllContact(model.getAllContactList(), showLoading)
    }

    override fun getAllContactListFromNet() {
        loadAllContact(model.getAllContactListFromNet(), false)
    }

    override fun getEnterpriseList() {
        loadEnterprise(model.getEnterpriseList(), true)
    }

    override fun getEnterpriseListFromNet() {
        loadEnterprise(model.getEnterpriseListFromNet(), false)
    }

    override fun searchContact(keyWord: String) {
        if (isFirstSearch) {
            view.showLoading(false)
        }
        // Disposing first stops results of an older keyword from reaching the view after a newer
        // search starts.
        searchDisposable?.dispose()
        searchDisposable = model.searchContact(keyWord).subscribe({ result ->
            if (isFirstSearch) {
                view.dismissLoading(false)
            }
            (view as? ContactBookProtocol.ContactSearchView)?.onSearchSuccess(result)
        }, {
            if (isFirstSearch) {
                view.dismissLoading(false)
            }
            (view as? ContactBookProtocol.ContactSearchView)?.onSearchFail(Cxt.getStr(R.string.list_empty_hint))
        })
    }

    override fun cancelSearch() {
        searchDisposable?.dispose()
    }

    override fun isFirstSearch(isFirstSearch: Boolean) {
        this.isFirstSearch = isFirstSearch
    }

    private fun loadAllContact(source: Observable<List<BranchUser>>, showLoading: Boolean) {
        if (showLoading) {
            view.showLoading(false)
        }
        compositeDisposable.add(source.subscribe({ list ->
            if (showLoading) {
                view.dismissLoading(false)
            }
            // The cached list is replaced wholly on success; on failure it keeps its previous
            // contents, and the view gets the error message or an empty string.
            allContactList.clear()
            allContactList.addAll(list)
            (view as? ContactBookProtocol.AllContactModeView)?.onLoadSuccess(list)
        }, { e ->
            if (showLoading) {
                view.dismissLoading(false)
            }
            (view as? ContactBookProtocol.AllContactModeView)?.onLoadFail(e.message ?: "")
        }))
    }

    private fun loadEnterprise(source: Observable<ArrayList<BranchOrganization>>, showLoading: Boolean) {
        if (showLoading) {
            // Enterprise loads pass true to the loading calls where member loads pass false, so
            // the view can tell the two apart.
            view.showLoading(true)
        }
        // For each emitted branch list, the sub-member list is fetched and joined with the model's
        // current root organization; an error from either source ends in the failure branch.
        compositeDisposable.add(source.flatMap { branchList ->
            model.getEnterpriseSubMemberList().map { memberList ->
                ContactBookProtocol.EnterpriseContactCombineBo(branchList, memberList, model.getRootOrganization())
            }
        }.subscribe({ data ->
            if (showLoading) {
                view.dismissLoading(true)
            }
            enterpriseContactData = data
            (view as? ContactBookProtocol.EnterpriseModeView)?.onLoadSuccess(data)
        }, { e ->
            if (showLoading) {
                view.dismissLoading(true)
            }
            (view as? ContactBookProtocol.EnterpriseModeView)?.onLoadFail(e.message ?: "")
        }))
    }
}
