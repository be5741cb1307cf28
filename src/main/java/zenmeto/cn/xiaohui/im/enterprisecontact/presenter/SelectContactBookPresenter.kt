/*
 * Searches an enterprise contact directory by keyword in two ways: as a filtered organization tree
 * and as a flat user list. Each search first disposes the previous subscription of its kind. It
 * then answers from a per-keyword in-memory cache when it can. Otherwise it runs an RxJava chain
 * that takes data from held state or the model, filters it on an IO thread, and caches and
 * delivers the result to the view on the main thread. Tree search walks branches recursively and
 * collects each matching user once per user id.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.presenter

import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser

class SelectContactBookPresenter(view: ContactBookProtocol.SelectContactSearchView) :
    ContactBookPresenter<ContactBookProtocol.SelectContactSearchView>(view),
    ContactBookProtocol.SelectContactPresenter {
    /**
     * Kept so a newer keyword can cancel an unfinished enterprise search, and an older result
     * cannot reach the view after a newer one.
     */
    private var searchEnterpriseDisposable: Disposable? = null
    override fun searchEnterpriseContact(keyWord: String) {
        if (searchEnterpriseDisposable != null) {
            searchEnterpriseDisposable?.dispose()
        }

        // A cached tree for this exact keyword is returned at once, without starting a chain. Keys
        // are compared exactly, so "Li" and "li" are cached separately.
        if (searchEnterpriseCache.containsKey(keyWord) && searchEnterpriseCache[keyWord] != null) {
            view.onSearchEnterpriseSuccess(searchEnterpriseCache[keyWord]!!)
        } else {
            // Emits whether the root tree is already held; the next flatMap uses this to choose
            // its source.
            searchEnterpriseDisposable = Observable.create<Boolean> { emitter ->
                val isNotNull = enterpriseContactData.mRootBranchOrganization != null
                emitter.onNext(isNotNull)
                emitter.onComplete()
            }.flatMap { isNotNull ->
                if (isNotNull) {
                    Observable.create<BranchOrganization> { emitter ->
                        emitter.onNext(enterpriseContactData.mRootBranchOrganization!!)
                        emitter.onComplete()
                    }
                } else {
                    // When no root is held, the model supplies it, and a failure there goes to the
                    // error callback.
                    model.getRootOrganizationObservable()
                }
            }
                .flatMap { branchOrganization ->
                    val children = branchOrganization.children
                    // Only the root's children are walked; the root node itself is never tested.
                    recurSearch(children, keyWord)
                }.flatMap { result ->
                    val branchOrganization = BranchOrganization().apply {
                        children = result
                    }
                    return@flatMap Observable.create<BranchOrganization> { emitter ->
                        emitter.onNext(branchOrganization)
                        emitter.onComplete()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    // The cache is written on the main thread, where it is also read.
                    searchEnterpriseCache[keyWord] = result
                    view.onSearchEnterpriseSuccess(result)
                }, { _ ->
                    view.onSearchFail(Cxt.getStr(R.string.list_empty_hint))
                })
        }
    }


    private var searchContactDisposable: Disposable? = null
    override fun searchAllContact(keyWord: String) {

        searchContactDisposable?.dispose()
        if (searchAllContactCache.containsKey(keyWord) && searchAllContactCache[keyWord] != null) {
            view.onSearchAllContactSuccess(searchAllContactCache[keyWord]!!)
        } else {
            searchContactDisposable = Observable.create<Boolean> { emitter ->
                val isNotEmpty = !(allContactList.isNullOrEmpty())
                emitter.onNext(isNotEmpty)
                emitter.onComplete()
            }.flatMap {
                if (it) {
                    // fromArray with a single list emits the whole list as one item, so the map
                    // below gets a list, not single users.
                    Observable.fromArray(allContactList)
                } else {
                    model.getAllContactList()
                }
            }.map { contactList ->
                var newList = ArrayList<BranchUser>()
                for (contactInfo in contactList) {
                    val phoneNum = contactInfo.mobilephone ?: ""
                    val nickName = contactInfo.nickname ?: ""
                    val remark = contactInfo.remark ?: ""
                    val nickNamePy = contactInfo.nickNamePy ?: ""
                    val position = contactInfo.position ?: ""
                    // Example: keyword "Ab" matches nickname "abby" because both sides are
                    // lowercased. A remark "ab" does not match, because phone, remark and position
                    // use case-sensitive contains.
                    if (
                        nickName.toLowerCase().contains(keyWord.toLowerCase()) ||
                        phoneNum.contains(keyWord) ||
                        remark.contains(keyWord) ||
                        position.contains(keyWord) ||
                        nickNamePy.toLowerCase().contains(keyWord.toLowerCase())
                    ) {
                        newList.add(contactInfo)
                    }
                }
                // Gives an empty list when nothing matches; that empty result is still cached and
                // delivered as a success.
                newList
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    // The cache is written on the main thread, where it is also read.
                    searchAllContactCache[keyWord] = result
                    view.onSearchAllContactSuccess(result)
                }, { _ ->
                    view.onSearchFail(Cxt.getStr(R.string.list_empty_hint))
                })
        }
    }


    /**
     * Wraps the synchronous recursive walk in an Observable so it runs on the chain's IO scheduler
     * and emits the list that the walk fills.
     */
    private fun recurSearch(children: List<BranchOrganization>, keyWord: String): Observable<List<BranchOrganization>> {
        return Observable.just(keyWord).map {keyWord ->
            val constructOrganization = ArrayList<BranchOrganization>()
            recurSearch(constructOrganization, children, keyWord)
            constructOrganization
        }
    }


    /**
     * Grows by one entry per distinct keyword, and no shown method removes entries.
     */
    private var searchAllContactCache = HashMap<String, List<BranchUser>>()


    /**
     * Same keying as the flat cache: one result tree per exact keyword, never evicted here.
     */
    private var searchEnterpriseCache = HashMap<String, BranchOrganization>()

    override fun updateSearchEnterpriseCache() {
    }


    /**
     * Replaces the held list in place, so searches that miss the cache filter the new data.
     * Entries already in searchAllContactCache keep their results from the old list.
     */
    override fun updateSearchAllContactCache(branchUserList: List<BranchUser>) {
        allContactList.clear()
        allContactList.addAll(branchUserList)

        if (!searchAllContactCache.keys.isNullOrEmpty()){
        }
    }

    // Collects the matching users of the organization tree, descending into branches.
    private fun recurSearch(
        constructOrganization: ArrayList<BranchOrganization>, children: List<BranchOrganization>?,
        keyWord: String): List<BranchOrganization> {
        // Null children are treated as an empty level.
        if (children != null) {
            for (child in children) {
                // Only BranchUser nodes can match; plain branches contribute only through their
                // descendants.
                if (child is BranchUser) {
                    val phoneNum = child.mobilephone ?: ""
                    val nickName = child.nickname ?: ""
                    val remark = child.remark ?: ""
                    val nickNamePy = child.nickNamePy ?:""
                    val position = child.position ?: ""
                    val isMatch =
                        nickName.toLowerCase().contains(keyWord.toLowerCase())
                                ||
                                phoneNum.contains(keyWord) ||
                                position.contains(keyWord) ||
                                remark.contains(keyWord)
                                || nickNamePy.toLowerCase().contains(keyWord.toLowerCase())
                    if (isMatch) {
                        var isAlreadyExistSameUser = false
                        // Each collected user is compared by id.
                        for (organization in constructOrganization) {
                            if (organization is BranchUser) {
                                // The flag is reassigned for each collected user, and the loop
                                // stops at the first equal id. A user reachable from two branches
                                // is therefore added once, at its first position in traversal
                                // order.
                                isAlreadyExistSameUser = organization.userId == child.userId
                                if (isAlreadyExistSameUser) break
                            }
                        }
                        if (!isAlreadyExistSameUser) {
                            constructOrganization.add(child)
                        }
                    }
                }
                // A node that is both a user and a branch is tested and also descended into. The
                // descent shares the same accumulator, so matches from every depth land in one
                // flat list.
                if (child.isBranch && child.children != null) {
                    recurSearch(constructOrganization, child.children, keyWord)
                }
            }
        }

        // Returns the same list it was given, so callers can ignore the return value, as the
        // wrapper above does.
        return constructOrganization
    }


}
