/*
 * Presenter of the mail module that turns screen requests into MailRepository calls and reports
 * each result back to the view. Most public methods take a Message whose target is the view. They
 * subscribe to a repository Observable on the io scheduler, switch to the main thread and hand the
 * subscription to addDispose. They then either fill msg.what, msg.str or msg.obj and call
 * handleMessage, or just show the server text. The paged loaders share lastStart, preEndIndex and
 * dataSatus, write into the list taken from the adapter and then notify it. saveMail can first
 * upload local attachments with RxHttp and then save the draft with the returned addresses.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseData;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponseNew;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailData;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;
import zenmeto.cn.powerbabe.mail.utils.RxUtils;
import zenmeto.com.xhbizlib.route.IntegralInfo;

import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.RxHttp;

/**
 * 收件箱、发件箱P层
 * @See {@link IMailList}
 */
public class MailPresenter extends BasePresenter<MailRepository> {
    /**
     * Result codes written into msg.what, each one more than the one before. 1022, 1023 and 1024
     * are the none, empty and success results of a list load. 1025 is the default mailbox changed,
     * 1026 deleted, 1027 and 1028 avatar success and failure, 1029 signature changed and 1030 nick
     * name changed. getMailConfByUserId writes the first three as the bare numbers 1022 to 1024,
     * so renumbering these constants also means changing that method.
     */
    public static final int GET_MAIL_LIST_NONE = 1022, GET_MAIL_LIST_EMPTY = GET_MAIL_LIST_NONE + 1, GET_MAIL_LIST_SUCCESS = GET_MAIL_LIST_EMPTY + 1,
            MODIFY_DEFAULT_MAIL_SUCCESS = GET_MAIL_LIST_SUCCESS + 1, DELETE_MAIL = MODIFY_DEFAULT_MAIL_SUCCESS + 1,
    MODIFY_MAIL_AVATAR_SUCCESS=DELETE_MAIL+1,MODIFY_MAIL_AVATAR_FAIL=MODIFY_MAIL_AVATAR_SUCCESS+1,
    MODIFY_MAIL_SIGNATURE_SUCCESS=MODIFY_MAIL_AVATAR_FAIL+1,MODIFY_MAIL_NICK_NAME_SUCCESS=MODIFY_MAIL_SIGNATURE_SUCCESS+1;
    /**
     * Size of the bound list just before a page is appended, which is where
     * notifyItemRangeInserted starts. For example, 12 rows on screen plus 6 new ones gives an
     * insert of 6 items at position 12.
     */
    int preEndIndex;
    /**
     * Next page number for the paged loaders. Each pull-to-refresh resets it to 1 and each
     * non-empty page adds 1, so after a refresh that returns rows the following load-more asks for
     * page 2.
     */
    int lastStart;
    /**
     * Shared RxErrorHandler given to every ErrorHandleSubscriber here; calling super.onError in a
     * subscriber forwards the error to it. Every constructor sets it and onDestroy clears it.
     */
    RxErrorHandler mErrorHandler;
    /**
     * Adapter whose list this presenter fills. Only the two- and three-argument constructors set
     * it, and the list loaders call notifyDataSetChanged or notifyItemRangeInserted on it, so
     * those loaders need a presenter built with an adapter.
     */
    BaseDefaultAdapter mAdapter;
    /**
     * {@link Mail}，邮件列表数据
     */
    List<Mail> mailLists=new ArrayList<>();
    /**
     * {@link MailBox}，邮件列表数据
     */
    private List<MailBox> mailBoxes = new ArrayList<>();
    /**
     * Starts true and is cleared by the first pull-to-refresh call of a list loader.
     */
    private boolean isFirst = true;
    private int rows = 6;
    private AppComponent appComponent;
    /**
     * Passed to PermissionUtil.externalStorage in getMailConfByUserId; only the three-argument
     * constructor sets it.
     */
    private RxPermissions mRxPermissions;
    /**
     * Outcome of the last paged load, read in doFinally to choose msg.what: 1 for a non-empty
     * page, 2 for an empty one, 9 for an error. It is not reset before a request, so a stream that
     * completes without onNext or onError leaves the previous value in place. It starts at 0,
     * which matches none of the three cases.
     */
    int dataSatus;
    /**
     * saveMail sets this at the start of each save: true for a non-empty file list, false
     * otherwise.
     */
    boolean containAttach = false;

    /**
     * Builds the MailRepository through the app's repository manager. No adapter is bound, so this
     * form suits the calls that answer only through the Message.
     */
    public MailPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MailRepository.class));
        this.appComponent = appComponent;
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Binds mailBoxes to the adapter's list, which pullMailByConfId clears and appends MailBox
     * rows to before notifying mAdapter.
     */
    public MailPresenter(AppComponent appComponent, BaseDefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(MailRepository.class));
        this.appComponent = appComponent;
        this.mErrorHandler = appComponent.rxErrorHandler();
        mAdapter = adapter;
        mailBoxes = adapter.getInfos();
    }

    /**
     * Binds mailLists to the adapter's list and keeps mRxPermissions. getMailConfByUserId needs
     * both: it asks for storage permission and appends Mail rows to that list.
     */
    public MailPresenter(AppComponent appComponent, BaseDefaultAdapter adapter,RxPermissions mRxPermissions) {
        super(appComponent.repositoryManager().createRepository(MailRepository.class));
        this.appComponent = appComponent;
        this.mErrorHandler = appComponent.rxErrorHandler();
        mAdapter = adapter;
        this.mRxPermissions=mRxPermissions;
        mailLists = adapter.getInfos();
    }
    /**
     * Loads a page of mails for a configuration and hands the list straight to an IMailList view
     * through setData, with isRefresh passed on unchanged. The int type is sent as its decimal
     * string.
     */
    public void getMailByConfId(Message msg, boolean isRefresh, String confId, int type, String mailType, String search, int page, int limit) {
        // The target must implement IMailList, otherwise this cast throws before any request
        // starts.
        IMailList view = (IMailList) msg.getTarget();

        // The io subscribeOn nearest the source keeps the request off the main thread.
        // RetryWithDelay(3, 2) resubscribes a failed request up to 3 times, waiting 2 seconds each
        // time, before the error reaches the subscriber.
        mModel.getMailByConfId(confId, String.valueOf(type), mailType, search, page, limit)
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                .subscribe(new ErrorHandleSubscriber<List<MailBox>>(mErrorHandler) {
                    @Override
                    public void onNext(List<MailBox> minute) {
                        // Success forwards the list exactly as received, which may be empty.
                        view.setData(isRefresh, minute);

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A null list tells the view the load failed. super.onError is not called,
                        // so the shared error handler is not told.
                        view.setData(isRefresh, null);
                    }
                });
    }

    /**
     * 获取邮件列表
     *
     */
    public void pullMailListByConfId(Message msg,
                                     String confId,
                                     String type,
                                     String mailType,
                                     String search, int page, int limit) {
        // objs[0] must hold a Boolean: true means pull-to-refresh, false means load more. It is
        // unboxed here, so a null or non-boolean first element makes the call fail before any
        // request.
        boolean pullToRefresh = (boolean) msg.objs[0];
        final IView view = msg.getTarget();

        // Only the paging counter is reset. The request below sends the page argument given by the
        // caller.
        if (pullToRefresh) {
            lastStart = 1;//下拉刷新默认只请求第一页
        }
        if (pullToRefresh && isFirst) {
            isFirst = false;
        }

        // Unlike pullMailByConfId, this loader does not touch the adapter list. It passes each
        // page to the view inside the Message.
        mModel.getMailByConfId(confId, type, mailType, search, page, limit)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<MailBox>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<MailBox>> minute) {
                        // Responses that fail isSuccess are dropped without a message to the view.
                        if (minute.isSuccess()) {
                            // A non-empty page is sent as code 10 with the list in obj.
                            if (minute.data != null && minute.data.size() > 0) {
                                msg.what = 10;
                                msg.obj = minute.data;

                                // arg1 carries the response's count next to the page in obj.
                                msg.arg1 = minute.count;

                                 view.handleMessage(msg);
                            } else {
                                // Success with a null or empty list is reported as code 11 with
                                // the fixed "暂无数据" text instead of code 10.
                                msg.what = 11;
                                msg.str = "暂无数据";
                                view.handleMessage( msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // dataSatus records the error, and the shared handler and the view are told.
                        dataSatus=9;
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }
                });
    }                             
    /**
     * 获取邮件列表
     *
     */
    public void pullMailByConfId(Message msg,
                                 String confId,
                                 String type,
                                 String mailType,
                                 String search,
                                 String page,
                                 String limit) {
        // Same Boolean in objs[0] as the other loaders: true starts over from page 1, false
        // fetches the page after the last non-empty one.
        boolean pullToRefresh = (boolean) msg.objs[0];
        final IView view = msg.getTarget();
        if (pullToRefresh) {
            lastStart = 1;//下拉刷新默认只请求第一页
        }
        if (pullToRefresh && isFirst) {
            isFirst = false;
        }

    // The page sent is lastStart as a string. A refresh sends "1", and each later call sends the
    // page after the last non-empty one.
    mModel.pullMailByConfId(confId, type, mailType, search, lastStart + "", limit)
           .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                    if (pullToRefresh){
                        view.showLoading();
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (pullToRefresh) {
                        view.hideLoading();
                        if (dataSatus==2){
                            msg.what=2;
                        }else if (dataSatus==9){
                            msg.what=9;
                        }else if (dataSatus==1){
                            msg.what=1;
                        }

                    }else {
                        msg.what=0;
                    }
                    // The caller's Message is delivered to its own target, so any fields this
                    // chain did not overwrite, such as objs, reach the view as the caller set
                    // them.
                    msg.handleMessageToTarget( );
                })
                .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                .subscribe(new ErrorHandleSubscriber<List<MailBox>>(mErrorHandler) {
                    @Override
                    public void onNext(List<MailBox> minute) {
                        // On a null or empty page nothing is added and lastStart stays, so the
                        // next load-more asks for the same page again.
                        if (minute  == null || minute.size() == 0) {
                            dataSatus=2;


                        } else {
                            dataSatus=1;
                            lastStart++;
                            if (pullToRefresh) {
                                // The list is cleared only when a non-empty refresh page arrives,
                                // so a refresh that returns nothing or fails keeps the old rows on
                                // screen.
                                mailBoxes.clear();
                            }
                            // Example: 12 rows are shown and 6 arrive, so preEndIndex is 12, the
                            // list grows to 18 and the adapter is told of 6 rows inserted at 12.
                            // On a refresh the list was just cleared, preEndIndex is 0 and a full
                            // notifyDataSetChanged is used instead.
                            preEndIndex = mailBoxes.size();
                            mailBoxes.addAll(minute);
                            if (pullToRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, minute.size());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only records the error for doFinally. super.onError is not called, so
                        // the shared handler never sees it, and on a refresh the view learns of it
                        // only through msg.what 9.
                        dataSatus=9;

                    }
                });
    }

    /**
     * Looks up the default mailbox of an IM user and passes the result to mailCheck instead of a
     * Message, with no loading indicator. setData receives the Mail when data arrives, and null on
     * empty data or on error.
     */
    public void checkUserDefaultEmail(Long chatserverId, String imUserName, IMailCheck mailCheck) {
        mModel.checkMail(chatserverId, imUserName)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponseNew<List<MailData>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponseNew<List<MailData>> minute) {
                        //邮箱数据查找成功
                        if (minute.data  != null && minute.data.size() > 0) {
                            // Only the first entry counts; the Mail sits in its data field.
                            Mail mail = minute.data.get(0).data;
                            mailCheck.setData(mail);
                        } else {
                            //无默认邮箱
                            mailCheck.setData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors bypass the shared handler and are reported the same way as no
                        // default mailbox.
                        mailCheck.setData(null);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    /**
     * 获取配置列表
     *
     */
    public void getMailConfListByUserId(Message msg, String userId) {
        // Loads the user's mail configurations and delivers a non-empty list as code 10.
        IView view = msg.getTarget();
        mModel.getMailConfByUserId(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<Mail>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<Mail>> minute) {

                        // Success is judged by msgCode 100 here, not by isSuccess.
                        if (minute.msgCode == 100) {

                            // A successful but empty list sends nothing to the view.
                            if (minute.data != null && minute.data.size() > 0) {
                                msg.what = 10;
                                msg.obj = minute.data;
                                view.handleMessage( msg);
                            }
                        } else {
                            // On any other code, the text shown is msg.str as the caller filled
                            // it, not the response's message.
                            if (!TextUtils.isEmpty(msg.str)) {
                                view.showMessage(msg.str);

                            }
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // dataSatus records the error, and the shared handler and the view are told.
                        dataSatus=9;
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 获取邮件列表
     *
     */
    public void getMailConfByUserId(Message msg, String userId) {
        // Paged variant that first asks for external-storage permission and then loads the
        // configurations into mailLists.
        boolean pullToRefresh = (boolean) msg.objs[0];
        final IView view = msg.getTarget();

        if (pullToRefresh) {
            lastStart = 1;//下拉刷新默认只请求第一页
        }

        if (pullToRefresh && isFirst) {
            isFirst = false;
        }
        // The request runs only after PermissionUtil reports the permission granted. The lastStart
        // and isFirst changes above have already happened by then. A refusal shows a fixed English
        // text, and no Message is sent in that case.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                mModel.getMailConfByUserId(userId)
                        .subscribeOn(Schedulers.io())
                        .retryWhen(new RetryWithDelay(3, 2))
                        .doOnSubscribe(disposable -> addDispose(disposable))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            if (pullToRefresh) {
                                view.hideLoading();
                                if (dataSatus==2){
                                    msg.what = 1023;
                                }else if (dataSatus==9){
                                    msg.what=1022;
                                }else if (dataSatus==1){
                                    msg.what=1024;
                                }
                            }else {
                                msg.what=1024;
                            }
                            msg.handleMessageToTarget();
                        })
                        .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                        .subscribe(new ErrorHandleSubscriber<List<Mail>>(mErrorHandler) {
                            @Override
                            public void onNext(List<Mail> minute) {
                                // The view first gets code -111, before the list changes. It later
                                // gets the same Message again with the final code from doFinally,
                                // so its handler sees two calls for each successful load.
                                msg.what = -111;
                                view.handleMessage(msg);

                                // CommonUtils.isListEmpty decides the empty case: nothing is
                                // appended and lastStart stays where it was.
                                if (CommonUtils.isListEmpty(minute)){
                                    dataSatus=2;

                                }else {
                                    dataSatus=1;

                                    lastStart++;
                                    if (pullToRefresh) {
                                        mailLists.clear();
                                    }
                                    // Same append rule as pullMailByConfId: a refresh clears
                                    // mailLists and redraws everything, while load more inserts
                                    // minute.size() rows starting at the old size.
                                    preEndIndex = mailLists.size();
                                    mailLists.addAll(minute);

                                    if (pullToRefresh) {
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter.notifyItemRangeInserted(preEndIndex, minute.size());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The error is only recorded; on a refresh doFinally turns it into
                                // 1022.
                                dataSatus=9;
                            }
                        });
            }

            // Both permission refusals end here with a toast only.
            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                view.showMessage("Request permissions failure");
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                view.showMessage("Need to go to the settings");
            }
        },mRxPermissions,mErrorHandler);



    }

    /**
     * 设置默认邮箱
     *
     * @param id
     * @param chatServerId
     * @param imUserName
     * @param mailAccount
     * @param mailPassword
     * @param defaultMailAccount
     */
    public void setDefaultMail(Message msg, String id, String chatServerId, String imUserName, String mailAccount, String mailPassword, boolean defaultMailAccount) {
        IView view = msg.getTarget();
        // Sets a mailbox as default. The indicator is shown before subscribing and hidden in
        // doFinally, which runs on success, error or dispose.
        view.showLoading();
        mModel.setDefaultMail(id, chatServerId, imUserName, mailAccount, mailPassword, defaultMailAccount)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse.isSuccess()) {
                            // Success sends 1025 with the server message and data; a failure only
                            // shows the server message when it is not empty.
                            msg.what = MODIFY_DEFAULT_MAIL_SUCCESS;
                            msg.str = objectBaseResponse.msg;
                            msg.obj = objectBaseResponse.data;
                            view.handleMessage(msg);
                        } else {
                            if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                view.showMessage(objectBaseResponse.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Errors go to the shared handler and are also shown by the view.
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 保存邮箱信息
     *  @param id
     * @param chatServerId
     * @param imUserName
     * @param mailAccount
     * @param mailPassword
     * @param name
     * @param icon
     * @param signature
     * @param receive
     * @param mailType
     * @param mailTypeName
     * @param receiveProtocol
     * @param receiveHost
     * @param receiveAccount
     * @param receivePassword
     * @param receivePort
     * @param receiveSsl
     * @param sendProtocol
     * @param sendHost
     * @param sendAccount
     * @param sendPassword
     * @param sendPort
     * @param sendSsl
     * @param mailConf
     * @param defaultMailAccount
     */
    public void save(Message msg, String id, String chatServerId, String imUserName, String mailAccount, String mailPassword,
                     String name, String icon, String signature, boolean receive, String mailType, String mailTypeName, String receiveProtocol,
                     String receiveHost, String receiveAccount, String receivePassword, String receivePort, boolean receiveSsl,
                     String sendProtocol, String sendHost, String sendAccount, String sendPassword, String sendPort, boolean sendSsl,
                     String mailConf, boolean defaultMailAccount) {
        // Saves a new mailbox configuration in one request. doFinally hides the indicator, while
        // showing it is left to the caller or to applySchedulers.
        final IView view = msg.getTarget();
        mModel.save(id, chatServerId, imUserName, mailAccount, mailPassword, name, icon,
                signature, receive, mailType, mailTypeName, receiveProtocol,
                receiveHost, receiveAccount, receivePassword, receivePort, receiveSsl,
                "smtp", sendHost, sendAccount, sendPassword, sendPort, sendSsl,
                mailConf, defaultMailAccount)

                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponseNew<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponseNew<Object> objectBaseResponse) {
                        if (objectBaseResponse.isSuccess()) {
                            // Success is code 0. BaseResponseNew names its text field message, not
                            // msg as BaseResponse does.
                            msg.what = 0;
                            msg.str = objectBaseResponse.message;
                            view.handleMessage(msg);
                        } else {
                            if (!TextUtils.isEmpty(objectBaseResponse.message)) {
                                view.showMessage(objectBaseResponse.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs when the stream completes without error, after onNext, whether or
                        // not the response was a success. It passes two fixed codes to
                        // IntegralInfo.
                        IntegralInfo.Companion.go("P1500","T1518");

                    }
                });


    }

    /**
     * 修改邮箱信息
     * @param id
     * @param chatServerId
     * @param imUserName
     * @param mailAccount
     * @param mailPassword
     * @param name
     * @param icon
     * @param signature
     * @param receive
     * @param mailType
     * @param mailTypeName
     * @param receiveProtocol
     * @param receiveHost
     * @param receiveAccount
     * @param receivePassword
     * @param receivePort
     * @param receiveSsl
     * @param sendProtocol
     * @param sendHost
     * @param sendAccount
     * @param sendPassword
     * @param sendPort
     * @param sendSsl
     * @param mailConf
     */
    public void update(Message msg, String id, String chatServerId, String imUserName, String mailAccount, String mailPassword,
                       String name, String icon, String signature, boolean receive,String mailType, String mailTypeName, String receiveProtocol,
                       String receiveHost, String receiveAccount, String receivePassword, String receivePort, boolean receiveSsl,
                       String sendProtocol, String sendHost, String sendAccount, String sendPassword, String sendPort, boolean sendSsl,
                       String mailConf) {
        // Updates an existing mailbox configuration; success is code 1 with the server message.
        final IView view = msg.getTarget();
        mModel.update(id, chatServerId, imUserName, mailAccount, mailPassword, name, icon,
                signature, receive, mailType, mailTypeName, receiveProtocol,
                receiveHost, receiveAccount, receivePassword, receivePort, receiveSsl,
                sendProtocol, sendHost, sendAccount, sendPassword, sendPort, sendSsl,mailConf)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse.isSuccess()) {
                            msg.what=1;
                            msg.str=objectBaseResponse.msg;
                            view.handleMessage(msg);

                        } else {
                            if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                view.showMessage(objectBaseResponse.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network errors get their own texts and are not passed to the shared
                        // handler. An unknown host shows the no-network text, and a socket timeout
                        // asks the user to check the server address or port. Any other error goes
                        // only to the shared handler.
                        if (t instanceof UnknownHostException) {
                            view.showMessage("当前网络不可用");
                        } else if (t instanceof SocketTimeoutException) {
                            view.showMessage("请检查服务器地址或者端口号！");
                        } else {
                            super.onError(t);
                        }
                    }

                });
    }

    /**
     * 根据条件获取邮箱设置列表
     *
     * @param userId
     */
    public void getMailConfSettingByUserId(Message msg, String userId) {
        // Loads the configuration list for a settings screen without using the adapter or paging
        // state.
        IView view = msg.getTarget();
        mModel.getMailConfByUserId(userId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.noLoadingAnimationWithErrorDispatch())
                .subscribe(new ErrorHandleSubscriber<List<Mail>>(mErrorHandler) {
                    @Override
                    public void onNext(List<Mail> objectBaseResponse) {
                        // The view gets code 0 and the list even when it is null or empty, and the
                        // "暂无数据" toast follows in that case.
                        msg.what=0;
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                        if (objectBaseResponse==null||objectBaseResponse.size()==0){
                            view.showMessage("暂无数据");
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }
                });
    }


    /**
     * 禁用邮箱
     *
     * @param id
     */
    public void closeMailById(Message msg, String id) {
        // Disables a mailbox. The view gets no Message, only the server's message when it is not
        // empty. openMailById, resumeMailByIds, the disturb, inbox-only and send switches, the
        // receive and send settings, and delayMailSend answer the same way.
        IView view = msg.getTarget();
        mModel.closeMailById(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 删除邮箱
     *
     * @param msg
     */
    public void deleteByIds(Message msg, String ids) {
        // Deletes mailbox configurations by a caller-built id string; success is 1026 with the
        // server message.
        IView view = msg.getTarget();
        mModel.deleteByIds(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse.isSuccess()){
                            msg.what=DELETE_MAIL;
                            msg.str=objectBaseResponse.msg;
                            view.handleMessage( msg);
                        }else {
                            if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                view.showMessage(objectBaseResponse.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 开启邮箱
     *
     * @param id
     */
    public void openMailById(Message msg, String id) {
        // Enables a mailbox; errors go to the shared handler and are also shown.
        IView view = msg.getTarget();
        mModel.openMailById(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 邮箱信息
     *
     * @param id
     */
    public void findById(Message msg, String id) {
        // Loads one mailbox; non-null data is sent as code 0 with the Mail in obj.
        IView view = msg.getTarget();
        mModel.findById(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Mail>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Mail> objectBaseResponse) {
                        if (objectBaseResponse.data != null) {
                            msg.obj = objectBaseResponse.data;
                            msg.what = 0;
                            view.handleMessage( msg);
                        } else {
                            if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                view.showMessage(objectBaseResponse.msg);
                            }
                        }

                    }

                    // Errors only show their message. super.onError is not called, so the shared
                    // handler does not see them.
                    @Override
                    public void onError(Throwable t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }

    /**
     * 批量删除邮件
     * @param msg
     * @param ids
     */
    public void deleteMailByIds(Message msg,String ids) {
        // Deletes mails in bulk, with the indicator shown here and hidden in doFinally.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.deleteMailByIds(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        // Code 1 is sent for every response, successful or not. obj holds the
                        // whole response and mailMsg a fixed success text.
                        msg.what=1;
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="删除成功";
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                    }

                });

    }

    /**
     * 邮件统计接口,包括草稿、发件箱、收件箱
     * @param msg
     * @param confId
     * @param showMenu
     */
    public void getMailsCount(Message msg,String confId,boolean showMenu) {
        // Fetches the mail counts for confId. showMenu only picks the code: 0 when true and 1 when
        // false, with the same MailType data in obj.
        IView view = msg.getTarget();
        mModel.getMailsCount(confId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<MailType>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<MailType> objectBaseResponse) {
                        if (objectBaseResponse.data != null) {
                            msg.obj = objectBaseResponse.data;
                            if (showMenu){
                                msg.what = 0;
                            }else {
                                msg.what=1;
                            }
                            view.handleMessage( msg);
                        } else {
                            if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                view.showMessage(objectBaseResponse.msg);
                            }
                        }

                    }

                });
    }

    /**
     * 修改签名档
     * @param id
     * @param signature
     */
    public void updateSignature(Message msg,String id, String signature) {
        // Changes a mailbox signature.
        IView view = msg.getTarget();
        mModel.updateSignature(id, signature)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Mail>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Mail> objectBaseResponse) {
                        // msgCode 100 sends 1029 with the updated Mail in obj; other codes only
                        // show a non-empty server message.
                        if (objectBaseResponse.msgCode == 100) {
                            msg.what = MODIFY_MAIL_SIGNATURE_SUCCESS;
                            msg.obj = objectBaseResponse.data;
                            msg.str = objectBaseResponse.msg;
                            view.handleMessage( msg);
                        } else {
                            if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                view.showMessage(objectBaseResponse.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 邮件设置已读
     * @param msg
     * @param ids
     * @param showMessage
     */
    public void setMailRead(Message msg,String ids,boolean showMessage) {
        // Marks mails as read, with the indicator around the request.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailRead(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        // str and mailMsg are filled before the branch, so both codes carry them.
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="设置成功";
                        // Success gives code 22 and failure 23. showMessage only controls the
                        // toast, and the Message is sent in both cases. For example, showMessage
                        // false with a failed response sends 23 and shows no toast.
                        if (objectBaseResponse.isSuccess()){
                            msg.what=22;
                            if (showMessage){
                                view.showMessage("标记成功");
                            }
                        }else {
                            msg.what=23;
                            if (showMessage){
                                if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                    view.showMessage(objectBaseResponse.msg);
                                }
                            }
                        }
                        view.handleMessage( msg);
                    }
                });
    }

    /**
     * 所有邮件设置已读
     * @param msg
     * @param id
     */
    public void setMailAllRead(Message msg, String id) {
        IView view = msg.getTarget();
        // The second argument is the fixed string "1"; the view gets code 0 for any response.
        mModel.setMailAllRead(id,"1")
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.what=0;
                        view.handleMessage( msg);
                    }
                });

    }

    /**
     * 批量标记邮件
     * @param msg
     * @param ids
     */
    public void setMailSign(Message msg, String ids) {
        // Marks mails in bulk; code 2 with a fixed mailMsg text is sent for any response.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailSign(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="设置成功";
                        msg.what=2;
                        view.handleMessage( msg);
                    }
                });
    }
    /**
     * 批量恢复邮件
     * @param ids
     */
    public void resumeMailByIds(Message msg,String ids) {
        // Restores mails; only a non-empty server message reaches the user, with no Message and no
        // indicator.
        IView view = msg.getTarget();
          mModel.resumeMailByIds(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 取消邮件标记
     * @param msg
     * @param ids
     */
    public void cancelMailSign(Message msg,String ids) {
        // Removes the mark from mails; code 3 is sent for any response, with the response itself
        // in obj.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.cancelMailSign(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="设置成功";
                        msg.what=3;
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                    }
                });
    }

    /**
     * 邮件移动收件箱
     * @param msg
     * @param ids
     */
    public void setMailReceive(Message msg,String ids) {
        // setMailReceive, setMailArchive and setMailType all send code 4, so the view cannot tell
        // these moves apart by msg.what alone; setMailJunk uses 5.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailReceice(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="移动成功";
                        msg.what=4;
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                    }
                });

    }

    /**
     * 邮件移动归档
     * @param msg
     * @param ids
     */
    public void setMailArchive(Message msg,String ids) {
        // Archives mails; code 4 with the response in obj, whatever its outcome.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailArchive(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="移动成功";
                        msg.what=4;
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                    }
                });

    }

    /**
     * 邮件移动垃圾箱
     * @param msg
     * @param ids
     */
    public void setMailJunk(Message msg,String ids) {
        // Moves mails to junk; code 5 with the response in obj, whatever its outcome.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailJunk(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="移动成功";
                        msg.what=5;
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                    }
                });

    }

    /**
     * 邮件分类
     * @param msg
     * @param ids
     * @param type
     */
    public void setMailType(Message msg,String ids,int type) {
        // Files mails under a category; type goes to the repository as an int, and the answer is
        // code 4 like the other moves.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailType(ids,type)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="移动成功";
                        msg.what=4;
                        msg.obj=objectBaseResponse;
                        view.handleMessage( msg);
                    }
                });

    }

    /**
     * 邮件设置未读
     * @param msg
     * @param ids
     */
    public void setMailUnread(Message msg,String ids,boolean showMessage) {
        // Marks mails as unread. It mirrors setMailRead, with different codes.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.setMailUnread(ids)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        msg.mailMsg="设置成功";
                        if (objectBaseResponse.isSuccess()){
                            // Success gives 20 and failure 21, the same two values saveMail uses,
                            // so a view handling both must rely on context.
                            msg.what=20;
                            if (showMessage){
                                view.showMessage("标记成功");
                            }
                        }else {
                            msg.what=21;
                            if (showMessage){
                                if (!TextUtils.isEmpty(objectBaseResponse.msg)) {
                                    view.showMessage(objectBaseResponse.msg);
                                }
                            }
                        }
                        view.handleMessage( msg);
                    }
                });

    }

    /**
     * 上传文件
     * @param msg
     * @param file
     */
    public void uploadFile(Message msg,MultipartBody.Part file) {
        // Uploads one prepared multipart part.
        IView view = msg.getTarget();
        mModel.uploadFile(file)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<String>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<String> objectBaseResponse) {

                        // A null response is dropped with no message.
                        if (objectBaseResponse==null){
                            return;
                        }
                        // msgCode 100 sends the returned string as obj with code 0; other codes
                        // only show a non-empty message.
                        if (objectBaseResponse.msgCode == 100) {
                            msg.obj = objectBaseResponse.data;
                            msg.what = 0;
                            view.handleMessage( msg);
                        } else {
                            if (TextUtils.isEmpty(objectBaseResponse.msg)) {
                                return;
                            }
                            view.showMessage(objectBaseResponse.msg);
                        }
                    }
                });
    }

    /**
     * 发送邮件
     * @param msg
     * @param confId
     * @param id
     * @param receiveAddress
     * @param copy
     * @param darkCopy
     * @param subject
     * @param content
     * @param imgPaths
     * @param filePaths
     */
    public void sendMail(Message msg,String confId,String id, String receiveAddress,String copy , String darkCopy,String subject ,String content , String
            imgPaths, String filePaths) {
        IView view = msg.getTarget();

        // doFinally delivers msg whatever happened. onNext has set 100 or 500 by then, but after
        // an error or dispose msg.what keeps the value the caller put in.
        mModel.sendMail(confId,id, receiveAddress,copy     ,   darkCopy, subject  ,  content   ,             imgPaths,  filePaths)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(() -> view.handleMessage(msg))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        msg.str=objectBaseResponse.msg;
                        // str always carries the server message. The code is 100 for success and
                        // 500 otherwise.
                        if (objectBaseResponse.isSuccess()){
                            msg.what=100;
                        }else {
                            msg.what=500;
                        }
                    }
                });

    }

    /**
     * 获取联系人
     * @param msg
     * @param confId
     */
    public void findcontactById(Message msg, String confId) {
        // Loads contacts for a configuration. Only msgCode 100 reaches the view, as code 0 with
        // the list in obj; other codes are silent apart from hiding the indicator.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.findcontactById(confId)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<List<Contacts>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<List<Contacts>> objectBaseResponse) {
                        if (objectBaseResponse.msgCode == 100) {
                            msg.str = objectBaseResponse.msg;
                            msg.what = 0;
                            msg.obj = objectBaseResponse.data;

                            view.handleMessage( msg);
                        }
                    }

                });

    }

    /**
     * 邮件免打扰
     * @param msg
     * @param id
     */
    public void closeMailDisturb(Message msg, String id) {
        // Turns do-not-disturb off for a mailbox; only a non-empty server message is shown.
        IView view = msg.getTarget();
        mModel.closeMailDisturb(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 关闭邮件只收件箱
     * @param msg
     * @param id
     */
    public void closeMailOnlyInbox(Message msg, String id) {
        // Turns off inbox-only for a mailbox; only a non-empty server message is shown.
        IView view = msg.getTarget();
        mModel.closeMailOnlyInbox(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 邮件开启免打扰
     * @param msg
     * @param id
     */
    public void openMailDisturb(Message msg, String id) {
        // Turns do-not-disturb on; only a non-empty server message is shown.
        IView view = msg.getTarget();
        mModel.openMailDisturb(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 开启邮件只收件箱
     * @param msg
     * @param id
     */
    public void openMailOnlyInbox(Message msg, String id) {
        // Turns inbox-only on; only a non-empty server message is shown.
        IView view = msg.getTarget();
        mModel.openMailOnlyInbox(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 禁用邮箱发送功能
     * @param msg
     * @param id
     */
    public void closeMailSend(Message msg, String id) {
        // Disables sending for a mailbox; only a non-empty server message is shown.
        IView view = msg.getTarget();
        mModel.closeMailSend(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 开启邮箱发送功能
     * @param msg
     * @param id
     */
    public void openMailSend(Message msg, String id) {
        // Enables sending for a mailbox; only a non-empty server message is shown.
        IView view = msg.getTarget();
        mModel.openMailSend(id)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse == null || TextUtils.isEmpty(objectBaseResponse.msg)) {
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });
    }

    /**
     * 修改邮件接收设置
     * @param msg
     * @param chatServerId
     * @param receive
     */
    public void updateMailConfReceive(Message msg, String chatServerId, String receive) {
         // Sends the receive setting as the caller's string, unchanged; only a non-empty server
         // message is shown.
         final IView view = msg.getTarget();
        mModel.updateMailConfReceive(chatServerId, receive)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 修改邮件发送设置
     * @param msg
     * @param chatServerId
     * @param send
     */
    public void updateMailConfSend(Message msg, String chatServerId, String send) {
        // Sends the send setting as the caller's string, unchanged; only a non-empty server
        // message is shown.
        final IView view = msg.getTarget();
             mModel.updateMailConfSend(chatServerId, send)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });

    }

    /**
     * 修改邮箱昵称
     * @param msg
     * @param id
     * @param name
     */
    public void updateName(Message msg, String id, String name) {
        // Renames a mailbox, with the indicator around the request.
        final IView view = msg.getTarget();
        view.showLoading();
        mModel.updateName(id,name)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null){
                            return;
                        }
                        if (objectBaseResponse.isSuccess()){
                            // On success the code is 1030, and msg.str carries the requested name
                            // rather than the server text. On failure only a non-empty server
                            // message is shown.
                            msg.what=MODIFY_MAIL_NICK_NAME_SUCCESS;
                            msg.str=name;
                            view.handleMessage( msg);
                        }else {
                            if (TextUtils.isEmpty(objectBaseResponse.msg)){
                                return;
                            }
                            view.showMessage(objectBaseResponse.msg);

                        }

                    }

                });

    }

    /**
     * 修改头像
     *  @param msg
     * @param id
     * @param file
     */
    public void updateIcon(Message msg, String id, File file) {
        // Replaces the avatar in two chained requests: the file is uploaded, then updateIcon is
        // called with what the upload returned.
        final IView view = msg.getTarget();
        view.showLoading();
        // The part's MIME type comes from FileUtils.getMIMEType, and the form field is "file" with
        // the file's own name.
        RequestBody fileRQ = RequestBody.create(MediaType.parse(FileUtils.getMIMEType(file)), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRQ);


                // observeOn(io) before flatMap keeps the second request off the main thread; the
                // chain only returns to the main thread for the subscriber.
                mModel.uploadFile(part)
                        .doOnSubscribe(this::addDispose)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(stringBaseResponse -> {
                            // Only a successful upload leads to updateIcon, with the upload's data
                            // string. Otherwise a locally built response carrying the failure text
                            // is emitted in its place, so the subscriber still receives one item.
                            if (stringBaseResponse.isSuccess()) {

                                return mModel.updateIcon(id,stringBaseResponse.data);
                            } else {
                                BaseResponse<Mail> mail = new BaseResponse<>();
                                mail.msg = Cxt.getStr(R.string.mail_box_modify_avatar_fail);
                                return Observable.just(mail);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxUtils.applySchedulers(view))
                        .doFinally(() -> {
                            // doFinally runs after onNext or onError below, so msg already holds
                            // 1027 or 1028 when it is delivered.
                            view.hideLoading();
                            view.handleMessage(msg);
                        })
                        .subscribe(new ErrorHandleSubscriber<BaseResponse<Mail>>(mErrorHandler) {

                            @Override
                            public void onNext(BaseResponse<Mail> objectBaseResponse) {
                                // A null response is treated as a failure with the fixed
                                // avatar-failure text.
                                if (objectBaseResponse==null){
                                    msg.what=MODIFY_MAIL_AVATAR_FAIL;
                                    msg.str=Cxt.getStr(R.string.mail_box_modify_avatar_fail);
                                }else {

                                    msg.str = objectBaseResponse.msg;
                                    // Success puts the updated Mail in obj with 1027; otherwise
                                    // the server msg goes with 1028.
                                    if (objectBaseResponse.isSuccess()) {
                                        msg.obj = objectBaseResponse.data;
                                        msg.what = MODIFY_MAIL_AVATAR_SUCCESS;
                                    }else {
                                        msg.what=MODIFY_MAIL_AVATAR_FAIL;
                                        msg.str=objectBaseResponse.msg;
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Set after super.onError, so the shared handler is told and the
                                // view still gets 1028 through doFinally.
                                msg.what=MODIFY_MAIL_AVATAR_FAIL;
                                msg.str=Cxt.getStr(R.string.mail_box_modify_avatar_fail);
                            }
                        });

    }

    /**
     * 保存或更新邮件
     * @param msg
     * @param confId
     * @param id
     * @param status
     * @param originMailId
     * @param sendFrom
     * @param receiveAddress
     * @param copy
     * @param darkCopy
     * @param subject
     * @param content
     * @param fileList
     */
    public void saveMail(Message msg, String confId, String id,String status,
                         String originMailId,  String sendFrom,  String receiveAddress,  String copy,String darkCopy,String subject,String content,List<MailBox.FileListBean> fileList) {
        // Saves or updates a mail draft, with the indicator shown here and hidden in doFinally on
        // either branch.
        final IView view = msg.getTarget();
        view.showLoading();
        StringBuilder filePaths = new StringBuilder();
        List<File> files = new ArrayList<>();
        // Reset on every call because handleSaveMailResult reads it from the presenter later, once
        // the upload has answered.
        containAttach = false;
        // containAttach turns true for any non-empty list, even when every entry is already a
        // remote url.
        if (fileList != null && fileList.size() > 0) {
            containAttach = true;
            for (MailBox.FileListBean fileListBean : fileList) {
                // Entries with a local file go to the upload list, and each other entry adds its
                // url to the comma list. Example: url a, local f, url b gives files [f] and
                // filePaths "a,b" once the trailing comma is dropped.
                if (fileListBean.file != null) {
                    files.add(fileListBean.file);
                } else {
                    filePaths.append(fileListBean.url).append(",");
                }
            }
            if (filePaths.length() > 0) {
                filePaths.deleteCharAt(filePaths.length() - 1);
            }
        }
        // Without local files, a single saveMail request goes out with filePaths as built.
        // Otherwise the files are first posted with RxHttp as the multipart field "files" to
        // /upload/uploadFiles, and the save is chained after that.
        if (files.isEmpty()) {
        // The third argument is the fixed string "2", and filePaths may be empty when the list
        // held no urls.
        mModel.saveMail(confId, id, "2", status, originMailId, containAttach, sendFrom, receiveAddress, copy, darkCopy, subject, content, filePaths.toString())

                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after onNext has set 20 or 21; after an error msg.what keeps the
                        // caller's value.
                        view.hideLoading();
                        view.handleMessage( msg);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        // A null response gives 21 with the fixed "保存失败" text. Otherwise str is
                        // the server message, and the code is 20 for success or 21 for failure.
                        if (objectBaseResponse==null){
                            msg.what=21;
                            msg.str="保存失败";

                        }else {
                            msg.str=objectBaseResponse.msg;
                            if (objectBaseResponse.isSuccess()) {
                                msg.str=objectBaseResponse.msg;
                                msg.what=20;
                            }else {
                                msg.what=21;
                                msg.str=objectBaseResponse.msg;
                            }
                        }
                    }
                });
        } else {
            //根据保存可分为两步，先将files上传后返回的url和filePaths字符串拼接，再将不含files的其他参数整理，进行第二次请求
            RxHttp
                    .postForm(MailApp.getServerUrl("/upload/uploadFiles"))

                    .addFile("files", files)
                    .asUpload(new Consumer<Progress>() {
                        // Progress updates arrive on the main thread and are not used.
                        @Override
                        public void accept(Progress progress) throws Exception {
                            //这里接收进度信息
                        }
                    }, AndroidSchedulers.mainThread())
                    .compose(RxUtils.applySchedulers(view))

                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new SaveMailFunction(this, confId, id, status, originMailId, sendFrom, receiveAddress, copy, darkCopy, subject, content, filePaths))


                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // The upload's answer passes through SaveMailFunction to
                        // handleSaveMailResult, which returns the save request. This doFinally
                        // then reports the result exactly as the other branch does.
                        view.hideLoading();
                        view.handleMessage(msg);
                    })
                    .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                        @Override
                        public void onNext(BaseResponse<Object> objectBaseResponse) {
                            // Same result mapping as the branch without files: 20 on success, 21
                            // with a text otherwise.
                            if (objectBaseResponse==null){
                                msg.what=21;
                                msg.str="保存失败";
                            }else {
                                msg.str=objectBaseResponse.msg;
                                if (objectBaseResponse.isSuccess()) {
                                    msg.str=objectBaseResponse.msg;
                                    msg.what=20;
                                }else {
                                    msg.what=21;
                                    msg.str=objectBaseResponse.msg;
                                }
                            }

                        }
                    });
        }


    }

    /**
     * The step after /upload/uploadFiles in saveMail, called through SaveMailFunction: json is the
     * upload's answer, and on success the draft is saved with the uploaded addresses added to
     * filePaths.
     */
    static Observable<BaseResponse<Object>> handleSaveMailResult(MailPresenter presenter, String confId, String id, String status,
                                                                 String originMailId, String sendFrom, String receiveAddress,
                                                                 String copy, String darkCopy, String subject, String content,
                                                                 StringBuilder filePaths, String json) {
        // The upload's JSON answer is parsed with the app's Gson into BaseData.
        BaseData baseData = presenter.appComponent.gson().fromJson(json, BaseData.class);
        // msgCode 100 means the upload worked, and data holds the uploaded addresses as one
        // string.
        if (baseData.msgCode == 100) {
            String urls = baseData.data;
            // An empty address string saves with the existing urls only.
            if (TextUtils.isEmpty(urls)) {
                return presenter.mModel.saveMail(confId, id, "2", status, originMailId, presenter.containAttach, sendFrom, receiveAddress, copy, darkCopy, subject, content, filePaths.toString());
            }else {
                // A comma is added only between existing and new addresses. For example, "a" plus
                // "x,y" gives "a,x,y", and "" plus "x" gives "x". The builder is the one created
                // in saveMail and is changed in place.
                if (filePaths.length() > 0) {
                    filePaths.append(",");
                }
                filePaths.append(urls);
                return presenter.mModel.saveMail(confId, id, "2", status, originMailId, presenter.containAttach, sendFrom, receiveAddress, copy, darkCopy, subject, content, filePaths.toString());
            }


        } else {
            // A failed upload becomes a response carrying the server's msg instead of an error, so
            // the saveMail subscriber reports it through onNext.
            BaseResponse<Object> result = new BaseResponse<>();
            result.msg = baseData.msg;
            return Observable.just(result);
        }
    }

    /**
     * 延迟发送邮件
     * @param msg
     * @param id
     * @param time
     */
    public void delayMailSend(Message msg, String id, long time) {
        // Schedules sending of mail id, with time passed through unchanged as a long. Only a
        // non-empty server message is shown.
        IView view = msg.getTarget();
        view.showLoading();
        mModel.delayMailSend(id, time)
                .doOnSubscribe(this::addDispose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.applySchedulers(view))
                .doFinally(view::hideLoading)
                .subscribe(new ErrorHandleSubscriber<BaseResponse<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse==null||TextUtils.isEmpty(objectBaseResponse.msg)){
                            return;
                        }
                        view.showMessage(objectBaseResponse.msg);
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after BasePresenter.onDestroy. Subscribers built after this point receive a null
        // handler, so no request method should be called once the presenter is destroyed.
        this.mErrorHandler = null;
    }
}
