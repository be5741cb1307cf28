/*
 * Supplies the enterprise contact book: the organization tree, its member lists, the full contact
 * list and keyword search, each as an RxJava Observable delivered on the main thread. Most loaders
 * try a local copy first and fall back to the network, because concat plays the cache source
 * before the net source and take(1) keeps only the first value. Every list handed out gets the
 * assistant entry inserted and is deduplicated by imUserName. The root organization seen last, an
 * in-memory copy of all contacts and a per-keyword result map are kept between calls, and network
 * reloads clear the last two.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.model

import android.annotation.SuppressLint

import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.OcPinYinUtil

import org.json.JSONObject

/**
 * The root organization is only set once a getEnterpriseList or getEnterpriseListFromNet value has
 * passed through its map step.
 */
class ContactBookModel : ContactBookProtocol.Model {
    /**
     * 成员变量
     */
    private var mRootBranchOrganization: BranchOrganization? = null

    /**
     * Read on first use and kept for this model's lifetime, so the assistant entry always uses the
     * robot names of the user current at that moment.
     */
    private val currentUser by lazy {
        UserService.getInstance().currentUser
    }
    /**
     * 企业组织机构观察者
     */
    private val mEnterpriseObservable by lazy {
        // Plays the cache source to its end, then the network source, so subscribers without
        // take(1) can receive two roots, cached then fresh; it skips straight to the network when
        // the cache completes empty.
        Observable.concat(
                loadEnterpriseContactFromCache(),
                loadEnterpriseContactFromNet()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only the first root is kept: if the cache emits, take(1) disposes the chain before the
     * network call starts. As a plain val this touches the lazy chain during construction.
     */
    private val singleEnterpriseObservable = mEnterpriseObservable.take(1)

    /**
     * 全量企业成员列表观察者
     */
    private val mContactObservable by lazy {
        Observable.concat(
                loadAllContactFromCache(),
                loadAllContactFromNet()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Same pattern for the full list: the cached list when it is non-empty, otherwise the network
     * list.
     */
    private val singleContactObservable = mContactObservable.take(1)

    /**
     * Filled by the first search that has nothing in memory, and emptied whenever a network load
     * of all contacts succeeds.
     */
    private var contactCacheList = ArrayList<BranchUser>()

    /**
     * 搜索缓存
     */
    private var searchCacheMap = HashMap<String, ArrayList<ContactSearchResultBean>>()

    // 获取企业列表
    override fun getEnterpriseList(): Observable<ArrayList<BranchOrganization>> {
        // childBranch must be an ArrayList at runtime or this cast throws and the stream errors.
        return singleEnterpriseObservable.map { e ->
            mRootBranchOrganization = e
            e.childBranch as ArrayList<BranchOrganization>
        }
    }

    /**
     * Skips the cache entirely but still records the fresh root for later getRootOrganization and
     * getEnterpriseSubMemberList calls.
     */
    override fun getEnterpriseListFromNet(): Observable<ArrayList<BranchOrganization>> {
        return loadEnterpriseContactFromNet()
                .map { e ->
                    mRootBranchOrganization = e
                    e.childBranch as ArrayList<BranchOrganization>
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    // 获取企业组织机构成员
    override fun getEnterpriseSubMemberList(): Observable<List<BranchUser>> {
        // Before any root is stored, the members come from a new single load, and this path does
        // not store that root.
        return if (mRootBranchOrganization == null) {
            singleEnterpriseObservable
                    .map { e ->
                        addXiaoHuiAssistant(e.childUser as ArrayList<BranchUser>)
                    }
        } else {
            // addXiaoHuiAssistant appends to the list it is given, here the stored root's
            // childUser list itself.
            Observable.create<List<BranchUser>> { emitter ->
                emitter.onNext(addXiaoHuiAssistant(mRootBranchOrganization?.childUser as ArrayList<BranchUser>))
                emitter.onComplete()
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    @SuppressLint("CheckResult")
    override fun getAllContactList(): Observable<List<BranchUser>> {
        // Cleared before returning so searches after a reload are recomputed rather than served
        // from stale results.
        synchronized(searchCacheMap) { searchCacheMap.clear() }
        return singleContactObservable
    }

    @SuppressLint("CheckResult")
    override fun getAllContactListFromNet(): Observable<List<BranchUser>> {
        return loadAllContactFromNet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getRootOrganizationObservable(): Observable<BranchOrganization> {
        return mEnterpriseObservable
    }

    override fun getRootOrganization(): BranchOrganization? {
        return mRootBranchOrganization
    }

    /**
     * 搜索联系人
     *
     * @param keyWord 查询关键字
     * @return 返回查询结果
     */
    override fun searchContact(keyWord: String): Observable<ArrayList<ContactSearchResultBean>> {
        // One result list per call: it is filled, stored under the keyword and emitted as the same
        // object.
        val contactSearchResultBeans = ArrayList<ContactSearchResultBean>()
        return Observable.create<ArrayList<ContactSearchResultBean>> {
            synchronized(searchCacheMap) {
                if (searchCacheMap.containsKey(keyWord)) {
                    searchCacheMap[keyWord]?.let { contactSearchResultBeans.addAll(it) }
                }
            }
            // An empty list means either no cache entry or a cached search with no hits, so
            // keywords with no matches are searched again each time.
            it.onNext(contactSearchResultBeans)
        }.flatMap { data ->
            if (data.isEmpty()) {
                // With nothing in memory, loads the full list (cache, else network), searches it
                // and keeps it for later keywords.
                if (contactCacheList.isEmpty()) {
                    singleContactObservable
                            .map { branchList ->
                                contactSearchResultBeans.addAll(searchPublicContactData(branchList, keyWord))
                                synchronized(searchCacheMap) { searchCacheMap[keyWord] = contactSearchResultBeans }
                                contactCacheList.addAll(branchList)
                                contactSearchResultBeans
                            }
                } else {
                    // Searches the in-memory copy without touching storage or network.
                    Observable.create<ArrayList<ContactSearchResultBean>> { emitter ->
                        contactSearchResultBeans.addAll(searchPublicContactData(contactCacheList, keyWord))
                        synchronized(searchCacheMap) { searchCacheMap[keyWord] = contactSearchResultBeans }
                        emitter.onNext(contactSearchResultBeans)
                        emitter.onComplete()
                    }
                }
            } else {
                Observable.create<ArrayList<ContactSearchResultBean>> { emitter ->
                    emitter.onNext(data)
                    emitter.onComplete()
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 从网络加载企业组织机构信息
     *
     * @return BranchOrganization 对象的 Observerble
     */
    private fun loadEnterpriseContactFromNet(): Observable<BranchOrganization> {
        val service = EnterpriseContactService.getInstance()
        // Wraps the callback API: success emits the deduplicated root and completes; failure turns
        // the code and message into an onError.
        return Observable.create<BranchOrganization> { emitter ->
            service.listOrganization( { bo, _ ->
                emitter.onNext(filterDuplicateUser(bo))
                emitter.onComplete()
            }, { code, msg ->
                emitter.onError(Throwable("[rxListOrganization] onError , code:$code msg:$msg"))
            })
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 从缓存加载企业组织机构信息
     *
     * @return BranchOrganization 对象的 Observerble
     */
    private fun loadEnterpriseContactFromCache(): Observable<BranchOrganization> {
        // Null data, unparsable JSON or any other exception all complete without a value, which
        // lets the concat chain move on to the network.
        return Observable.create<BranchOrganization> { emitter ->
            try {
                val dataStr = EnterpriseContactService.getInstance().getEnterpriseContactDataFromDao()
                if (dataStr != null) {
                    emitter.onNext(filterDuplicateUser(
                            EnterpriseContactService.getInstance().getRootBranch(JSONObject(dataStr))
                    ))
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onComplete()
            }
        }
    }

    /**
     * 从网络加载全量企业成员信息
     *
     * @return BranchUser 对象的 Observerble
     */
    private fun loadAllContactFromNet(): Observable<List<BranchUser>> {
        val service = EnterpriseContactService.getInstance()
        // The memory copy and search results are dropped before emitting because they were built
        // from the previous list.
        return Observable.create<List<BranchUser>> { emitter ->
            service.listAllBranch( { contactList ->
                contactCacheList.clear()
                synchronized(searchCacheMap) { searchCacheMap.clear() }
                // The copy into a new ArrayList gives addXiaoHuiAssistantEffective a list it can
                // split with subList.
                val resultList = filterDuplicateUser(addXiaoHuiAssistantEffective(ArrayList(contactList)))
                emitter.onNext(resultList)
                emitter.onComplete()
            }, { code, msg ->
                emitter.onError(Throwable("[rxListOrganization] onError , code:$code msg:$msg"))
            })
        }.subscribeOn(Schedulers.io())
    }
    /**
     * 从数据库加载全量企业成员信息
     *
     * @return BranchUser 对象的 Observerble
     */
    private fun loadAllContactFromCache(): Observable<List<BranchUser>> {
        return Observable.create<List<BranchUser>> { emitter ->
            try {
                val cachedContactList = EnterpriseContactService.getInstance().getCacheAllContactList() as ArrayList<BranchUser>
                // An empty cached list emits nothing, so the network is asked instead.
                if (cachedContactList.isNotEmpty()) {
                    val resultList = filterDuplicateUser(addXiaoHuiAssistantEffective(cachedContactList))
                    emitter.onNext(resultList)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onComplete()
            }
        }
    }

    /**
     * Keeps each contact whose nickname or pinyin contains the keyword ignoring case, or whose
     * phone, position or remark contains it exactly; for example "zh" matches nickname "Zhang",
     * and "138" matches phone "13800000000".
     */
    internal fun searchPublicContactData(cachedList: List<BranchUser>, keyWord: String): ArrayList<ContactSearchResultBean> {
        if (cachedList.isEmpty()) {
            return ArrayList()
        }
        var resultBeanList = ArrayList<ContactSearchResultBean>()
        val instance = UserService.getInstance()
        val curUser = instance.currentUser
        cachedList.forEach { contactInfo ->
            val phoneNum = contactInfo.mobilephone ?: ""
            val nickName = contactInfo.nickname ?: ""
            val remark = contactInfo.remark ?: ""
            val nickNamePy = contactInfo.getNickNamePy() ?: ""
            val position = contactInfo.position ?: ""
            var isContains = false
            // The nickname and pinyin checks lowercase both sides; phone, position and remark are
            // matched case-sensitively.
            if (nickName.toLowerCase().contains(keyWord.toLowerCase()) || phoneNum.contains(keyWord) || position.contains(keyWord) || remark.contains(keyWord)) {
                isContains = true
            } else {
                if (nickNamePy.toLowerCase().contains(keyWord.toLowerCase())) {
                    isContains = true
                }
            }
            if (!isContains) return@forEach
            val bean = ContactSearchResultBean()
            val friendId = contactInfo.friendId
            val jgImUname = contactInfo.jgImUsername
            val phone = contactInfo.mobilephone

            val imUnameAtDomain = contactInfo.imUserNameAtDomain
            val chatDataDao = IMChatDataDao.getInstance()
            // Looks up the last chat with this contact so the result can carry its time; with no
            // history lastMsgTime stays unset.
            val lastChatHistory = chatDataDao.getLastChatHistoryByTargetName(curUser.imUser, imUnameAtDomain)
            val avatar = contactInfo.avatarUrl
            bean.friendId = friendId
            bean.mobile = contactInfo.mobilephone
            // remark is never null here, so a blank remark falls back to the nickname as the
            // title.
            bean.conTitle = if (remark.isNullOrBlank()) nickName else remark
            bean.avarUrl = (avatar)
            bean.username = (jgImUname)
            bean.imAtDomain = (imUnameAtDomain)
            bean.position = position
            bean.imUserName = contactInfo.imUserName
            bean.nicknamePy = contactInfo.getNickNamePy()
            if (lastChatHistory != null) {
                val createTime = lastChatHistory.createTime
                bean.lastMsgTime = createTime.time
            }
            resultBeanList.add(bean)
        }
        return resultBeanList
    }

    /**
     * Rebuilds children in place, recursing into sub-branches first; the result lists all branches
     * before all users, so any earlier interleaving of the two is lost.
     */
    private fun filterDuplicateUser(branchOrganization: BranchOrganization): BranchOrganization {
        val branchList = ArrayList<BranchOrganization>()
        val userList = ArrayList<BranchUser>()
        branchOrganization.children.forEach {
            if (it.isBranch) {
                branchList.add(filterDuplicateUser(it))
            } else {
                userList.add(it as BranchUser)
            }
        }
        val set = HashSet<String?>()
        val list = ArrayList<BranchUser>()

        userList.forEach { e ->
            val key = e.imUserName

            // The first user with a given imUserName wins; users with a null name also collapse to
            // one, since the set holds a single null.
            if (set.add(key)) {
                list.add(e)
            }
        }
        branchOrganization.children.clear()
        branchOrganization.children.addAll(branchList)
        branchOrganization.children.addAll(list)
        return branchOrganization
    }

    /**
     * Drops null entries, then keeps the first entry per imUserName: [a(u1), b(u2), c(u1)] becomes
     * [a, b].
     */
    private fun filterDuplicateUser(list: List<BranchUser>): List<BranchUser> {
        val distinctSource = list.filterNotNull()
        val set = HashSet<String?>()
        val resultList = ArrayList<BranchUser>()

        distinctSource.forEach { e ->
            val key = e.imUserName

            if (set.add(key)) {
                resultList.add(e)
            }
        }
        return resultList
    }

    /**
     * Inserts the assistant into the letter-grouped list at the X group's position, using the
     * group sizes in the service's index map to find where X starts. preListSize plus the X group
     * size must not exceed list.size, or subList throws.
     */
    internal fun addXiaoHuiAssistantEffective(list: ArrayList<BranchUser>): List<BranchUser> {
        val indexBranchUserMap = EnterpriseContactService.getInstance().indexBranchUserMap
        var xList = indexBranchUserMap["X"] ?: ArrayList()
        // An earlier call left the assistant in the shared group; it isn't in list, so it is taken
        // out before the group's size is counted.
        xList.removeAll { it?.imUserName == currentUser.imRobotName }
        val xListSize = xList.size
        // With no X group, sizes are summed up to the first key after X; e.g. groups A(3) and B(2)
        // give 5, so the result is list[0,5), the assistant, then list[5, size).
        if (xListSize == 0) {
            var preListSize = 0
            for (key in indexBranchUserMap.keys) {
                if ("#" == key) {
                    continue
                }
                if (key > "X") {
                    break
                }
                preListSize += indexBranchUserMap[key]?.size ?: 0
            }
            // The group stored in the map is the same object that addXiaoHuiAssistant appends to
            // next, which is how the assistant ends up there for later calls.
            indexBranchUserMap["X"] = xList
            addXiaoHuiAssistant(xList)
            val preList = list.subList(0, preListSize)
            val nextList = list.subList(preListSize + xListSize, list.size)
            val newList = ArrayList<BranchUser>()
            newList.addAll(preList)
            newList.addAll(xList)
            newList.addAll(nextList)
            return newList.filterNotNull()
        } else {
            // With an X group, only groups met before X are counted; e.g. A(3), B(2), X(4) in a
            // list of 12 gives list[0,5), the five X entries sorted by nickname pinyin, then
            // list[9,12), 13 in all.
            var preListSize = 0
            for (key in indexBranchUserMap.keys) {
                if ("#" == key) {
                    continue
                }
                if ("X" == key) {
                    break
                }
                preListSize += indexBranchUserMap[key]?.size ?: 0
            }
            val preList = list.subList(0, preListSize)
            val nextList = list.subList(preListSize + xListSize, list.size)
            // This also appends the assistant to the map's X group itself.
            xList.add(createXiaoHuiAssistant())
            // Set before sorting, this JDK property asks object sorting to use the legacy merge
            // sort in place of TimSort.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
            val sortedXList = xList.filterNotNull()
            val sortedXList1 = sortedXList.sortedWith(Comparator { o1, o2 ->
                OcPinYinUtil.ocPinYinCompare(o1!!.nickname, o2!!.nickname)
            })
            val newList = ArrayList<BranchUser>()
            newList.addAll(preList)
            newList.addAll(sortedXList1)
            newList.addAll(nextList)
            return newList.filterNotNull()
        }
    }

    /**
     * Appends the assistant to the given list itself, then returns a separate copy without nulls,
     * sorted by firstLetter only.
     */
    private fun addXiaoHuiAssistant(list: ArrayList<BranchUser>): List<BranchUser> {

        list.add(createXiaoHuiAssistant())
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
        val sortedAllContactList = list.filterNotNull()
        return sortedAllContactList.sortedWith(Comparator { o1, o2 ->
            OcPinYinUtil.ocPinYinCompare(o1!!.firstLetter, o2!!.firstLetter)
        })
    }

    /**
     * A fresh entry per call built from the current user's robot names; firstLetter "X" places it
     * in the X group that addXiaoHuiAssistantEffective fills.
     */
    private fun createXiaoHuiAssistant(): BranchUser {
        val robot: BranchUser = BranchUser()
        robot.imUserName = currentUser.imRobotName
        robot.imUserNameAtDomain = currentUser.imRobotNameAtDomain
        robot.nickname = Cxt.getStr(R.string.user_im_robot_title)
        robot.pinyin = "xiaohuizhushou"
        robot.isBranch = false
        robot.name = Cxt.getStr(R.string.user_im_robot_title)
        robot.firstLetter = "X"
        robot.nickNamePy = "xhzs"
        robot.position = ""
        robot.isNotAbleCheck = true
        robot.isChecked = false
        return robot
    }
}
