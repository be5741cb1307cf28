/*
 * Presents a user's space files to a view. It loads a folder's entries, runs keyword searches, and
 * adds a file to or removes it from the share list. Each action wraps a share-material service
 * callback in an RxJava Observable that calls the service on the io scheduler and reports on the
 * Android main thread. Every reply is parsed as JSON: list calls read its "data" array into
 * SpaceFileMaterialInfo objects, and share calls need both an outer and an inner code of 0. Load
 * and share subscriptions go to compositeDisposable, search ones to searchComposite, and failures
 * reach the view as an empty list or a failure message.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

/**
 * Every result is written to the view given here. The service is not stored; it is looked up again
 * through shareMaterialService on each call.
 */
class SpaceFileMaterialPresenter(view : SpaceFileMaterialProtocol.View) : BasePresenterImpl<SpaceFileMaterialProtocol.View>(view), SpaceFileMaterialProtocol.Presenter{

    /**
     * Holds only search subscriptions, kept apart from compositeDisposable so that starting a
     * search can cancel earlier searches without touching loads or shares.
     */
    private var searchComposite = mutableListOf<Disposable>()

    /**
     * Reads shareMaterialService on every access, so shareMyFile and
     * getShareFileMaterialObservable see the current service.
     */
    private val materialService: IShareMaterial?
        get() = this.shareMaterialService

    /**
     * Lists a folder's entries by parent code and file type. When no service is available it
     * returns at once, and the view gets no showData call.
     */
    override fun loadDataByCode(parCode: String, fileType: Int) {
        this.shareMaterialService?.let { myMaterialService ->
            val disposable = Observable.unsafeCreate(ObservableSource<MutableList<SpaceFileMaterialInfo>> {emitter->
                myMaterialService.getMyShareFileListV2(parCode, fileType, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // A reply with no data, or with no "data" array, falls through to onError
                        // with the service message, which the subscriber turns into an empty list.
                        data?.let {
                            JSONConstructor.builder(it).build().optJSONArray("data")?.let {json->
                                val list: MutableList<SpaceFileMaterialInfo> = GsonUtil.jsonToList(json.toString(), SpaceFileMaterialInfo::class.java)
                                list.forEach {
                                    // Tags every parsed entry with the requested fileType. Search
                                    // results get 3 instead, and the prepended public folder gets
                                    // 2.
                                    it.fileLocalType = fileType
                                }
                                emitter.onNext(list)
                                emitter.onComplete()
                                // Leaves onSuccess so that the onError below does not fire after
                                // onComplete.
                                return
                            }
                        }
                        emitter.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })
            }).run {
                // The service request starts on an io thread when subscribed, and results come
                // back on the main thread for the view.
                this.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.functions.Consumer {
                            // The last flag is true only for the type 1 root. parCode "0" with
                            // fileType 1 gives true; parCode "0" with fileType 2, or any other
                            // parCode, gives false.
                            view.showData(it as ArrayList<SpaceFileMaterialInfo>, fileType,"0"==parCode&&fileType==1)
                        },io.reactivex.functions.Consumer {
                            // On error the view still gets showData with an empty list and the
                            // same flags, so a failed load looks like an empty folder.
                            view.showData(arrayListOf(),fileType,"0"==parCode&&fileType==1)
                        })
            }
            compositeDisposable.add(disposable)
        }
    }

    override fun searchMyFile(keyWord: String) {
        // The service is read once, before earlier searches are cancelled. If it is null, the
        // callback is never registered and nothing is emitted.
        val myMaterialService =  this.shareMaterialService
        // Disposes the earlier searches that are still active, so an older, slower reply cannot
        // replace the results for this keyword.
        cancelSearch()
       val disposable =  Observable.unsafeCreate(ObservableSource<MutableList<SpaceFileMaterialInfo>> {emitter->
            myMaterialService?.searchShareFileByKeyWord(keyWord, object: ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    data?.let {
                        JSONConstructor.builder(it).build().optJSONArray("data")?.let {json->
                            val list : MutableList<SpaceFileMaterialInfo> = GsonUtil.jsonToList(json.toString(), SpaceFileMaterialInfo::class.java)
                            list.forEach {
                                // Search hits are tagged 3 whatever folder they come from.
                                it.fileLocalType = 3
                            }
                            // Put the public folder entry first when the keyword is part of its name
                            if (keyWord in "公共文件"){
                                // If the keyword is a substring of the folder name, for example
                                // 公共, a synthetic folder entry is built with parCode and fileCode
                                // "0", viewType 2 and fileLocalType 2. A keyword that is not in
                                // the name adds nothing.
                                val pubDoc = SpaceFileMaterialInfo()
                                    .apply {
                                        parCode = "0"
                                        fileCode = "0"
                                        this.isFolder = true
                                        viewType = 2
                                        fileLocalType = 2
                                    }
                                list.add(0,pubDoc)
                            }
                            emitter.onNext(list)
                            emitter.onComplete()
                            return
                        }
                    }
                    emitter.onError(Throwable(message))
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }

            })
        }).run{
            this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer {
                        // Results go to showSearchFileData, not showData. Errors arrive there as
                        // an empty list.
                        view.showSearchFileData(it as ArrayList<SpaceFileMaterialInfo>)
                    }, io.reactivex.functions.Consumer {
                        view.showSearchFileData(arrayListOf())
                    })
        }
        // Tracked in searchComposite so that the next searchMyFile or cancelSearch can reach it.
        this.searchComposite.add(disposable)
    }

    override fun cancelSearch() {
         // Skips subscriptions that are already disposed. Entries stay in the list after disposal.
         this.searchComposite.filter { !it.isDisposed }.forEach{it.dispose()}
    }

    /**
     * Adds one file to the share list with isNow left false. A loading indicator stays up until
     * the reply arrives.
     */
    override fun shareMyFile(spaceFileInfo: SpaceFileMaterialInfo,position:Int) {
        materialService?.let {
            view.showLoading("")
            val disposable = getShareFileMaterialObservable(spaceFileInfo).run {
                this.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.functions.Consumer {
                            view.dismissLoading()
                            view.showToastMsg("共享成功")
                            // On each branch the item's addShare flag is set to match the server's
                            // answer, and then only the row at position is refreshed.
                            spaceFileInfo.addShare = true
                            this@SpaceFileMaterialPresenter.view.notifyItemChanged(position)
                        }, io.reactivex.functions.Consumer {
                            this@SpaceFileMaterialPresenter.view.dismissLoading()
                            view.showToastMsg("共享失败")
                            spaceFileInfo.addShare = false
                            this@SpaceFileMaterialPresenter.view.notifyItemChanged(position)
                        })
            }
            compositeDisposable.add(disposable)
        }

    }

    /**
     * Counterpart of shareMyFile. It removes the file by its id, then sets addShare to false on
     * success or back to true on failure.
     */
    override fun unShareMyFile(spaceFileInfo: SpaceFileMaterialInfo,position:Int) {
        this.shareMaterialService?.let {
            view.showLoading("")
           val disposable =  Observable.unsafeCreate(ObservableSource<Boolean> {emitter->
                it.removeMyShareFileFromShareList(spaceFileInfo.id.toString(),object : ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // Both levels must be 0: first the callback code, then the "code" field in
                        // the reply JSON, which reads as -1 when missing. For example, callback 0
                        // with body code 5 fails with the body's message, and callback 3 fails
                        // with the callback's message.
                        when(code){
                            0->{
                                val json = JSONConstructor.builder(data).build()
                                // These locals shadow the callback's code and message parameters,
                                // so the error below uses the body's message.
                                val code = json.optInt("code",-1)
                                val message = json.optString("message")
                                when(code){
                                    0->{
                                        emitter.onNext(true)
                                        emitter.onComplete()
                                    }
                                    else->emitter.onError(Throwable(message))
                                }
                            }
                            else->emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            }).run {
                this.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.functions.Consumer {
                            this@SpaceFileMaterialPresenter.view.dismissLoading()
                            this@SpaceFileMaterialPresenter.view.showToastMsg("取消共享成功")
                            spaceFileInfo.addShare = false
                            this@SpaceFileMaterialPresenter.view.notifyItemChanged(position)
                        },io.reactivex.functions.Consumer{
                            this@SpaceFileMaterialPresenter.view.dismissLoading()
                            this@SpaceFileMaterialPresenter.view.showToastMsg("取消共享失败")
                            spaceFileInfo.addShare = true
                            this@SpaceFileMaterialPresenter.view.notifyItemChanged(position)
                        })
            }
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Shares the file with isNow true and reports through shareMaterialCallback, not through a
     * toast. It shows no loading indicator.
     */
    override fun shareMaterialToPresenter(data: SpaceFileMaterialInfo, position: Int) {
        val disposable = getShareFileMaterialObservable(data,true).run {
            this.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer {
                        data.addShare = true
                        view.shareMaterialCallback(true,"切换成功")
                        view.notifyItemChanged(position)
                    },io.reactivex.functions.Consumer {
                        data.addShare = false
                        view.shareMaterialCallback(false,"切换失败")
                        view.notifyItemChanged(position)
                    })
        }
        compositeDisposable.add(disposable)
    }

    /**
     * Builds the share request lazily: nothing is sent until subscription. Both shareMyFile, with
     * isNow false, and shareMaterialToPresenter, with isNow true, subscribe to it.
     */
    private fun getShareFileMaterialObservable(spaceFileInfo: SpaceFileMaterialInfo,isNow : Boolean = false ) : Observable<Boolean>{
        return Observable.unsafeCreate(ObservableSource<Boolean> {emitter->
            materialService?.sendMyShareFileToShareList(spaceFileInfo.id.toString(),isNow,object : ICallback<String>{
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    when(code){
                        0->{
                            val json = JSONConstructor.builder(data).build()
                            // As in unShareMyFile, a callback code of 0 only leads on to the body
                            // check. The body's "code" must also be 0 before true is emitted.
                            val code = json.optInt("code",-1)
                            val message = json.optString("message")
                            when(code){
                                0->{
                                    emitter.onNext(true)
                                    emitter.onComplete()
                                }
                                else->emitter.onError(Throwable(message))
                            }
                        }
                        else->emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }

            })
        })
    }

    /**
     * Reads MeetingService on every access, so loadDataByCode,
     * searchMyFile and unShareMyFile see the current service.
     */
    val shareMaterialService : IShareMaterial?
        get() = MeetingService.getInstance().shareMaterialService

    companion object {
        const val TAG = "SpaceFileMaterialPresenter"
    }

}
