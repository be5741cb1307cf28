/*
 * Drives the notice-publishing screen: it uploads images and files, publishes the notice and keeps
 * a per-user text draft. Each image's pixel size is cached under its local path before upload, and
 * the server path is filled in on success. When publishing, sizes for the request's local paths
 * that are still cached are attached, then the notice is posted and any mentioned users are
 * notified. On success the size cache and the draft are cleared. The size map is shared between Rx
 * callbacks that may run on different threads, so every access synchronizes on it, and every
 * subscription goes into mDisposable.
 */
package zenmeto.cn.xiaohui.cof.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.base.BasePresenter;
import zenmeto.cn.xiaohui.cof.ben.NoticeboardPicBean;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageResponseBean;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.cof.view.AddMessageView;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class AddMessagePresenter extends BasePresenter<AddMessageModel, AddMessageView> {
    /**
     * Set by the first step of reportMessage's chain so later steps can read the new notice's id
     * and re-emit the publish response instead of the assistant's.
     */
    private BaseResponse<ReportMessageResponseBean> commentResponse = null;
    /**
     * Read once when the presenter is created, so the draft key always belongs to the user who was
     * current at that moment.
     */
    private User user = UserService.getInstance().getCurrentUser();
    /**
     * Combines the chat server id and the IM user, so each account on the device keeps its own
     * draft.
     */
    private String draftCacheKey = user.getChatServerId() + "_" + user.getImUser() + "_notice_publish)";
    //Key:图片本地路径   value:图片尺寸和路径
    private HashMap<String, NoticeboardPicBean> picBeanHashMap = new LinkedHashMap<>();

    /**
     * Called after a successful publish so stale sizes are not attached to a later notice.
     */
    public void clearPicInfoCache() {
        synchronized (picBeanHashMap) {
            this.picBeanHashMap.clear();
        }
    }


    /**
     * 上传图片
     */
    public void uploadImage(String imgUrl) {
        // The size is measured on an io thread and stored before the upload starts, so the entry
        // already exists when the server path arrives.
        Disposable disposable = getPicSize(imgUrl)
                .concatMap(noticeboardPicBean -> {
                    synchronized (picBeanHashMap) {
                        picBeanHashMap.put(imgUrl, noticeboardPicBean);
                    }
                    return getModel().uploadImages(imgUrl);
                })
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(stringOptional -> {
                            synchronized (picBeanHashMap) {
                                // The entry may have been cleared or removed while the upload ran,
                                // so the path is set only if an entry is still present.
                                if (picBeanHashMap.containsKey(imgUrl) && null != picBeanHashMap.get(imgUrl)) {
                                    picBeanHashMap.get(imgUrl).setPath(stringOptional.getIncludeNull());
                                }
                            }
                            getView().uploadImageSuccess(stringOptional.getIncludeNull());
                        }, new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(int code, String msg) {
                                synchronized (picBeanHashMap) {
                                    // Dropping the entry keeps a failed image's size out of a
                                    // later publish request.
                                    picBeanHashMap.remove(imgUrl);
                                }
                                getView().dismissLoading();
                                getView().uploadImageFail(msg);
                            }
                        }
                );
        mDisposable.add(disposable);
    }


    /**
     * 根据文件地址获取图片宽和高
     */
    private Observable<NoticeboardPicBean> getPicSize(String imageFilePath) {
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without allocating pixels; on a decode error both report -1.
        return Observable.<NoticeboardPicBean>create(emitter -> {
            NoticeboardPicBean noticeboardPicBean = new NoticeboardPicBean();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            BitmapFactory.decodeFile(imageFilePath, options);
            noticeboardPicBean.setWidth(options.outWidth);
            noticeboardPicBean.setHeight(options.outHeight);

            emitter.onNext(noticeboardPicBean);
            // subscribeOn moves the file read off the caller's thread.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 上传文件
     */
    public void uploadFile(String imgUrl, File file) {
        // No size is recorded here, so uploaded files never add entries to the request's file
        // attributes; success and failure reach the view through the image callbacks.
        Disposable disposable = getModel().uploadFile(imgUrl, file)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(new Consumer<Optional<String>>() {
                               @Override
                               public void accept(Optional<String> stringOptional) throws Exception {
                                   getView().uploadImageSuccess(stringOptional.getIncludeNull());
                               }
                           }, new AbstractMyErrorConsumer() {
                               @Override
                               public void doWhileOurException(int code, String msg) {
                                   getView().dismissLoading();
                                   getView().uploadImageFail(msg);
                               }
                           }
                );
        mDisposable.add(disposable);
    }

    /**
     * 发布公告
     */
    public void reportMessage(ReportMessageRequestBean reportMessageRequestBean) {
        // Collects the JSON of cached picture beans in the order of the request's local paths and
        // skips paths without an entry: for paths [a, b, c] with only a and c cached, the list
        // holds a's JSON, then c's.
        ArrayList<String> newPicPathList = new ArrayList<>();
        if (null != reportMessageRequestBean && null != reportMessageRequestBean.getLocalFilePath()) {

            for (String s : reportMessageRequestBean.getLocalFilePath()) {
                NoticeboardPicBean picBean;
                synchronized (picBeanHashMap) {
                    picBean = picBeanHashMap.get(s);
                }
                if (picBean != null) {
                    newPicPathList.add(picBean.toJsonString());
                }
            }

        }
        reportMessageRequestBean.setFileExtendAttr(newPicPathList);

        // The publish response is saved first, then mapped to whether the request mentions anyone.
        Disposable disposable = getModel().addMessage(reportMessageRequestBean)
                .map(reportMessageResponseBeanBaseResponse -> {
                    this.commentResponse = reportMessageResponseBeanBaseResponse;
                    return CommonUtils.isListNotEmpty(reportMessageRequestBean.getAtArrays());
                })
                .concatMap(isNotEmpty -> {
                    // The assistant message is sent only when there are mentions and the response
                    // carries data with the new id; otherwise the saved response is re-emitted so
                    // the chain still reaches the subscriber.
                    if (isNotEmpty && null != commentResponse.getData()) {
                        return getModel().publishToXhAssistant(reportMessageRequestBean.getAtComposeString(), commentResponse.getData().getId(), reportMessageRequestBean.getContent());
                    } else {
                        return Observable.<Object>create(e -> {
                            e.onNext(commentResponse);
                            e.onComplete();
                        });
                    }
                })
                .map(o -> commentResponse)
                .compose(schedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(stringOptional -> {
                            // On success the picture cache is cleared, the user route service is
                            // told, loading is dismissed, the view is notified, and the draft is
                            // overwritten with an empty string.
                            clearPicInfoCache();
                            sendNoticeSuccess();

                            getView().dismissLoading();

                            getView().addMessageSuccess();
                            //删除草稿缓存
                            SPUtils.getInstance().put(draftCacheKey, "");
                        }
                        , new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(int code, String msg) {
                                // The code is -1 for errors that are not ApiException, as mapped
                                // by AbstractMyErrorConsumer.
                                getView().dismissLoading();
                                getView().addMessageFail(code, msg);
                            }
                        }

                );
        mDisposable.add(disposable);
    }

    /**
     * 发布公告成功
     */
    public void sendNoticeSuccess() {
        // Looks up the user route service by the path "/service/user" through ARouter and casts
        // the result before calling it.
        UserRouteService routerPath = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        routerPath.userPublishNoticeSuccess();
    }

    /**
     * 显示保存草稿dialog
     */
    public void showSaveDraft(AppCompatActivity appCompatActivity, final String content) {
        // Confirming saves the given text as the draft and dismisses the dialog, declining empties
        // the draft, and both choices then finish the activity.
        final CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog();
        commonConfirmDialog.setTitle(Cxt.getStr(R.string.notice_draft_tip_title));
        commonConfirmDialog.setContent(Cxt.getStr(R.string.notice_draft_tip));

        commonConfirmDialog.setClickCallBack(isPositive -> {
            if (isPositive) {
                SPUtils.getInstance().put(draftCacheKey, content);

                commonConfirmDialog.dismiss();
            } else {
                //清空草稿缓存
                SPUtils.getInstance().put(draftCacheKey, "");
            }
            //关闭该页面
            appCompatActivity.finish();

            // The callback's signature needs a return value, so null is returned.
            return null;
        });

        commonConfirmDialog.show(appCompatActivity.getSupportFragmentManager(), "draftDialog");
    }

    /**
     * 获取缓存的公告
     */
    public String getDraft() {
        // Reads the draft stored under the same per-user key that showSaveDraft and reportMessage
        // write.
        return SPUtils.getInstance().getString(draftCacheKey);
    }
}
