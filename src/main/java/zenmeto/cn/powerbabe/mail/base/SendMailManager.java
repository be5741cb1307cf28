/*
 * Keeps an in-memory queue of outgoing mail requests, newest first, and drives each send through
 * the repository. Local attachment files are uploaded first, and the server paths that come back
 * are merged with the attachment URLs the request already holds. Each request's state, percent and
 * errMsg are changed in place and pushed to a single UpdateListener through notify. The request's
 * disposable field holds the live Rx subscription so cancelSend can stop it, and it is cleared on
 * dispose and in doFinally. Errors are turned into short user-facing messages by
 * handleResponseError.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;

import org.json.JSONException;

import retrofit2.HttpException;

import rxhttp.wrapper.param.RxHttp;

import timber.log.Timber;

public class SendMailManager {
    @SuppressLint("StaticFieldLeak")
    private static SendMailManager INSTANCE;
    /**
     * Holds the queue with the newest request at index 0. Successful sends are removed; failed and
     * cancelled ones stay until delMail. getSendList returns this same list rather than a copy, so
     * callers see later changes.
     */
    private List<SendMailReq> mMailList = new ArrayList<>();
    /**
     * Repository whose sendMail call posts the mail fields and the comma-joined attachment paths.
     */
    private MailRepository mModel;
    /**
     * Only one listener is held, so a second addUpdateListener replaces the first.
     */
    private SendMailManager.UpdateListener mListener;

    private SendMailManager(Context context) {
        // 获取model对象
        mModel = ArtUtils.obtainAppComponentFromContext(context).repositoryManager().createRepository(MailRepository.class);
    }

    public static SendMailManager getInstance(Context context) {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (SendMailManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SendMailManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * This also serves as a retry. A request already in the list (by SendMailReq.equals) is not
     * added twice, but it is still sent again, which resets its percent, errMsg and state.
     */
    public void addMail(SendMailReq mail) {
        if (!mMailList.contains(mail)) {
            mMailList.add(0, mail);
        }
        sendMail(mail);
    }

    /**
     * position indexes getSendList and must be in range, or List.get throws.
     */
    public void delMail(int position) {
        SendMailReq mail = mMailList.get(position);
        delMail(mail);
    }

    /**
     * Builds a status line for one confId. The count of requests in the sending state (260) takes
     * priority over the failed count (258); with neither, a no-info text is returned. For example,
     * two sending and one failed gives "2条邮件正在发送中". confId must not be null, since equals is
     * called on it.
     */
    public String getSendMailByConfId(String confId) {

        int sendCount = 0;
        int sendErr = 0;
        int sendSucc = 0;
        for (SendMailReq mailReq : mMailList) {
            if (!confId.equals(mailReq.confId)) {
                continue;
            }
            switch (mailReq.state) {
                case 260:
                    sendCount++;
                    break;
                case 258:
                    sendErr++;
                    break;
                case 257:
                    sendSucc++;
                    break;
            }
        }
        if (sendCount > 0) {
            return sendCount + "条邮件正在发送中";
        } else if (sendErr > 0) {
            return sendErr + "条邮件发送失败";
        }
        return "暂无信息";
    }

    /**
     * Cancels first so a running upload or send is disposed before the entry leaves the list. The
     * listener then receives null rather than a request, so listeners must accept null.
     */
    public void delMail(SendMailReq mail) {
        cancelSend(mail);
        mMailList.remove(mail);
        notify(null);
    }

    public void addUpdateListener(SendMailManager.UpdateListener listener) {
        mListener = listener;
    }

    public void removeUpdateListener(SendMailManager.UpdateListener listener) {
        mListener = null;
    }

    public List<SendMailReq> getSendList() {
        return mMailList;
    }

    /**
     * Only a request in the sending state (260) has its subscription disposed. Any other state is
     * simply reset to 256, with the disposable cleared and the listener notified. Disposing also
     * fires the chain's doOnDispose, which notifies as well.
     */
    public void cancelSend(SendMailReq mail) {
        if (mail.state == 260) {
            if (mail.disposable != null && !mail.disposable.isDisposed()) {
                mail.disposable.dispose();
            }
        }
        mail.state = 256;
        mail.disposable = null;
        notify(mail);
    }

    /**
     * Splits attachments into two groups: entries with a local file are uploaded, and the rest add
     * their url to a comma-joined list. For example, urls a and b plus one local file give
     * filePaths "a,b"; if the upload returns "p", the server receives "a,b,p".
     */
    @SuppressLint("CheckResult")
    private void sendMail(SendMailReq mail) {
        //上传附件
        StringBuilder filePaths = new StringBuilder();
        List<File> files = new ArrayList<>();
        //服务器地址
        if (mail.files != null && mail.files.size() > 0) {
            for (MailBox.FileListBean fileListBean : mail.files) {
                if (fileListBean.file != null) {
                    files.add(fileListBean.file);
                } else {
                    filePaths.append(fileListBean.url);
                    filePaths.append(",");
                }
            }
            if (filePaths.length() > 0) {
                // Drops the trailing comma left by the loop.
                filePaths.deleteCharAt(filePaths.length() - 1);
            }
        }
        // Resets progress and error so a retried request starts clean. It is marked as sending
        // before any network work, so the listener and getSendMailByConfId see it at once.
        mail.percent = 0;
        mail.errMsg = null;
        mail.state = 260;
        notify(mail);

        // When there are local files, they are uploaded in one form post and the send follows.
        // Otherwise the else branch sends directly.
        if (!files.isEmpty()) {
            RxHttp.postForm(MailApp.getServerUrl("/upload/uploadFiles"))
                    .addFile("files", files)
                    .asUpload(progress -> {
                        // Upload progress is scaled to 95% so the bar never fills before the mail
                        // itself is sent; for example, 50 becomes 47 after int truncation. 100 is
                        // set only when the send response arrives.
                        if (progress.getProgress() > 0) {
                            mail.percent = (int) (progress.getProgress() * 0.95);
                        } else {
                            mail.percent = progress.getProgress();
                        }
                        notify(mail);

                    }, AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            mail.state = 256;
                            mail.errMsg = "取消发送";
                            mail.disposable = null;
                            SendMailManager.this.notify(mail);
                        }
                    })
                    .flatMap((Function<String, ObservableSource<BaseResponse<Object>>>) s -> {
                        // Parses the upload reply as BaseResponse<String>; its data is the saved
                        // path string that gets appended to the URL list.
                        BaseResponse<String> result = new Gson().fromJson(s, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        if (result.isSuccess()) {
                            //返回上传文件保存路径
                            mail.percent = 95;
                            notify(mail);
                            // With no uploaded paths, only the existing URLs are sent. This runs
                            // on the main thread, so the send is subscribed on an io thread.
                            if (TextUtils.isEmpty(result.data)) {
                                return mModel.sendMail(mail.confId, mail.id, mail.receiveAddress, mail.copy, mail.darkCopy, mail.subject, mail.content, "", filePaths.toString()).subscribeOn(Schedulers.io());
                            }
                            if (filePaths.length() > 0) {
                                filePaths.append(",");
                            }
                            filePaths.append(result.data);

                            return mModel.sendMail(mail.confId, mail.id, mail.receiveAddress, mail.copy, mail.darkCopy, mail.subject, mail.content, "", filePaths.toString()).subscribeOn(Schedulers.io());
                        }
                        //异常消息
                        mail.percent = 95;
                        mail.state = 258;
                        mail.errMsg = result.msg;
                        notify(mail);
                        BaseResponse<Object> response = new BaseResponse<>();
                        response.msgCode = result.msgCode;
                        response.msg = result.msg;
                        response.count = result.count;
                        return Observable.just(response);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            mail.state = 256;
                            mail.errMsg = "取消发送";
                            mail.disposable = null;
                            SendMailManager.this.notify(mail);
                        }
                    })
                    .doFinally(new Action() {
                        // Runs after completion, error or dispose, so a finished chain never
                        // leaves a stale disposable for cancelSend.
                        @Override
                        public void run() throws Exception {
                            mail.disposable = null;
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Kept so cancelSend can dispose this chain, the upload and the send after it.
                            mail.disposable = disposable;
                        }
                    })
                    .subscribe(new Consumer<BaseResponse<Object>>() {
                        @Override
                        public void accept(BaseResponse<Object> objectBaseResponse) throws Exception {
                            // Any response, successful or not, ends the bar at 100. On success the
                            // request leaves the queue. On failure it stays with the server
                            // message and can be resent through addMail.
                            mail.percent = 100;
                            Log.d("SendMailManager", "msgCode: " + objectBaseResponse.msgCode + ", msg:" + objectBaseResponse.msg);
                            if (objectBaseResponse.isSuccess()) {
                                mail.state = 257;
                                mMailList.remove(mail);
                                SendMailManager.this.notify(mail);
                            } else {
                                mail.state = 258;
                                mail.errMsg = objectBaseResponse.msg;
                            }
                            SendMailManager.this.notify(mail);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Transport and parse errors become a readable message, and the
                            // request stays in the list.
                            mail.state = 258;
                            mail.errMsg = handleResponseError(throwable);
                            SendMailManager.this.notify(mail);
                        }
                    });
        } else {
            // With no local files, only the existing URLs are sent, or an empty string when there
            // are none.
            mModel.sendMail(mail.confId, mail.id, mail.receiveAddress, mail.copy, mail.darkCopy, mail.subject, mail.content, "", filePaths.toString())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Stored so cancelSend can dispose this send.
                            mail.disposable = disposable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            mail.state = 256;
                            mail.errMsg = "取消发送";
                            mail.disposable = null;
                            SendMailManager.this.notify(mail);
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            mail.disposable = null;
                        }
                    })
                    .subscribe(new Consumer<BaseResponse<Object>>() {
                        @Override
                        public void accept(BaseResponse<Object> objectBaseResponse) throws Exception {
                            mail.percent = 100;
                            if (objectBaseResponse.isSuccess()) {
                                mail.state = 257;
                                mMailList.remove(mail);
                                SendMailManager.this.notify(mail);
                            } else {
                                mail.state = 258;
                                mail.errMsg = objectBaseResponse.msg;
                            }
                            SendMailManager.this.notify(mail);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mail.state = 258;
                            mail.errMsg = handleResponseError(throwable);
                            SendMailManager.this.notify(mail);
                        }
                    });
        }


    }


    /**
     * Logs the throwable and maps its type to a message. Unknown host and socket timeout each get
     * their own text, HTTP errors go by status code, the four JSON and parse exception types share
     * one text, and anything else gets a generic failure text.
     */
    public String handleResponseError(Throwable t) {
        Timber.tag("Catch-Error").w(t.getMessage());
        String tip = "";
        if (t instanceof UnknownHostException) {
            tip = "网络不可用";
        } else if (t instanceof SocketTimeoutException) {
            tip = "请求网络超时";
        } else if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            tip = convertStatusCode(httpException);
        } else if (t instanceof JsonParseException || t instanceof ParseException || t instanceof JSONException || t instanceof JsonIOException) {
            tip = "数据解析错误";
        } else {
            tip = "发送失败";
        }
        return tip;
    }


    /**
     * The codes 500, 404, 403 and 307 get fixed texts; any other code falls back to the
     * exception's own message.
     */
    private String convertStatusCode(HttpException httpException) {
        String msg;
        if (httpException.code() == 500) {
            msg = "服务器发生错误";
        } else if (httpException.code() == 404) {
            msg = "请求地址不存在";
        } else if (httpException.code() == 403) {
            msg = "请求被服务器拒绝";
        } else if (httpException.code() == 307) {
            msg = "请求被重定向到其他页面";
        } else {
            msg = httpException.message();
        }
        return msg;
    }


    /**
     * Every state change goes through here. With no listener attached the update is dropped, but
     * the request fields still hold the latest state for later reads.
     */
    private void notify(SendMailReq mail) {
        if (mListener != null) {
            mListener.onUpdate(mail);
        }
    }

    /**
     * Callback for progress and state changes. mail is the changed request, or null after delMail.
     */
    public interface UpdateListener {
        void onUpdate(SendMailReq mail);
    }
}
