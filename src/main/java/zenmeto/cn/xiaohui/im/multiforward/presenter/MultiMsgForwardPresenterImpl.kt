/*
 * Drives the multi-message forward screen: it takes the target conversations from the start
 * bundle, loads the forward history, and sends either text or picked images to them through the
 * model. Text goes straight to the model. Images are first built from the picker's result and
 * compressed off the main thread unless the original was requested. They are then uploaded one by
 * one, and each upload result is sent as an image message. Each send or upload outcome hides the
 * loading indicator, clears the stored contact and group selection, and reports to the view; all
 * subscriptions go into compositeDisposable.
 */
package zenmeto.cn.xiaohui.im.multiforward.presenter

import android.content.Intent
import android.os.Bundle

import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract.IMultiMsgForwardModel
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract.IMultiMsgForwardPresenter
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract.IMultiMsgForwardView
import zenmeto.cn.xiaohui.im.multiforward.model.MultiMsgForwardModelImpl
import zenmeto.cn.xiaohui.im.smack.FileInfo
import zenmeto.cn.xiaohui.im.smack.FileUploaderService
import zenmeto.cn.xiaohui.matisse.internal.entity.Item
import zenmeto.cn.xiaohui.matisse.internal.utils.PathUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService

class MultiMsgForwardPresenterImpl(baseView: IMultiMsgForwardView) : IMultiMsgForwardPresenter(baseView) {

    companion object {
        const val TAG = "MultiMsgForwardPresenterImpl"
    }

    private val model: IMultiMsgForwardModel = MultiMsgForwardModelImpl()
    private val currentUser = UserService.getInstance().currentUser

    /**
     * Replaces the target list only when the bundle carries an ArrayList under "conversations"; a
     * missing bundle or key leaves the empty default list.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        (bundle?.getSerializable("conversations") as? ArrayList<Conversation>)?.let { selectConList = it }
    }

    override fun getMultiForwardHistory() {
        val disposable = model.getMultiForwardHistory(currentUser.imUser, currentUser.chatServerId)
                .subscribe {
                    // An empty result shows the empty view instead of an empty history list.
                    if (it.isEmpty()) {
                        view.showEmptyView()
                    } else {
                        view.showForwardHistory(it)
                    }
                }
        compositeDisposable.add(disposable)
    }

    override fun sendTextMsg(content: String) {
        view.showLoading(Cxt.getStr(R.string.sending))
        val disposable = model.sendTextMsg(content, selectConList)
                .subscribe({
                    // The selection is cleared on failure as well, so either outcome of a send
                    // resets the stored contact and group choice.
                    clearSelectedData()
                    view.dismissLoading()
                    // The response's Boolean becomes the view's showTip argument.
                    view.sendSuccess(it.data)
                },
                        {
                            clearSelectedData()
                            view.dismissLoading()
                            view.sendFail(it.message ?: "")
                        })
        compositeDisposable.add(disposable)
    }

    override fun onChoosePicture(data: Intent?) {
        // With null data nothing is shown or sent.
        if (data != null) {
            view.showLoading(Cxt.getStr(R.string.sending))
            // The picker returns its selection and the original flag under these keys. Each Item
            // is copied into an ImageItem whose file path is resolved from its uri, with width and
            // height left at zero.
            val selected = data.getParcelableArrayListExtra<Item>("state_selection")
            val isSendOrigin = data.getBooleanExtra("extra_result_original_enable", false)
            val images = ArrayList<ImageItem>()
            selected?.forEach {
                val item = ImageItem()
                item.path = PathUtils.getPath(view.iContext, it.uri)
                item.size = it.size
                item.width = 0
                item.height = 0
                item.mimeType = it.mimeType
                item.name = it.name
                item.uri = it.uri
                item.addTime = System.currentTimeMillis()
                item.videoDuration = it.duration
                item.isOrigin = isSendOrigin
                images.add(item)
            }
            if (images.size > 0) {
                // Original images are uploaded as is, others are compressed first
                if (isSendOrigin) {
                    dealSendImages(images)
                } else {
                    sendCompressImage(images)
                }
            }
        }
    }

    /**
     * Blanks the "contact" and "group" entries of the "transfer_data" store; both are written into
     * one ContentValues and saved by the single commit, so they change together.
     */
    override fun clearSelectedData() {
        val transferDataDao = KeyValueDao.getDao("transfer_data")
        val cv = transferDataDao.contentValues
        transferDataDao.saveWithoutCommit(cv, "contact", "")
        transferDataDao.saveWithoutCommit(cv, "group", "")
        transferDataDao.commit(cv)
    }

    // Compresses the non-video images off the main thread, then uploads them
    private fun sendCompressImage(imgs: List<ImageItem>?) {
        imgs?.let {
            if (it.isEmpty()) {
                return
            }
            // Each non-video image gets compressFilePath set. A failed compression is ignored,
            // which leaves that path unset while the image still goes on to upload. The whole list
            // is emitted once, after the loop.
            val disposable = Observable.unsafeCreate(ObservableSource<List<ImageItem>> { observer ->
                imgs.forEach { image ->
                    if (!image.isVideo) {
                        try {
                            val file = FileUploaderService.getInstance().compressFile(File(image.path), view.iContext)
                            image.compressFilePath = file.path
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
                observer.onNext(imgs)
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Runs on the main thread after compression finishes and hands the same
                        // list to the upload step.
                        dealSendImages(it)
                    }
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Starts a separate upload for each image, so three images give three uploads, three image
     * sends and three success or failure callbacks to the view, each of which dismisses the
     * loading indicator.
     */
    private fun dealSendImages(imgs: List<ImageItem>?) {
        imgs?.let {
            imgs.forEach {
                val disposable = model.uploadPic(it)
                        .subscribe({
                            handleConvertPicDataAndSend(it)
                        },
                                { throwable ->
                                    clearSelectedData()
                                    view.dismissLoading()
                                    view.sendFail(throwable.message ?: "")
                                })
                compositeDisposable.add(disposable)
            }
        }
    }

    /**
     * Passes one uploaded file together with the whole selectConList to the model in a single
     * call.
     */
    private fun handleConvertPicDataAndSend(fileInfo: FileInfo) {
        val disposable = model.sendImageMsg(fileInfo, selectConList)
                .subscribe({
                    clearSelectedData()
                    view.dismissLoading()
                    view.sendSuccess(it.data)
                },
                        {
                            clearSelectedData()
                            view.dismissLoading()
                            view.sendFail(it.message ?: "")
                        })
        compositeDisposable.add(disposable)
    }
}
