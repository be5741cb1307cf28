/*
 * Handles a scanned domain promotion code whose fields arrive as a parameter map. A check code "u"
 * is required. Parameter "n" chooses between two paths: a personal card path that resolves the
 * server API (the current one, or a lookup by "c") and validates through the personal card
 * repository, and an H5 path that validates with the hottub checkQrcode request. A passing code
 * reaches handleResultAfterValidation, which routes home directly or asks the association service
 * to switch accounts, opening ApplyJoinDomainActivity on code -11. The resume listener restarts
 * scanning after an alert, and the finish listener ends it.
 */
package zenmeto.cn.xiaohui.domain;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.contacts.search.SearchFriendService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.repository.PersonalCardRepository;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.com.xhbizlib.model.ValidateQrCodeResultPojo;

public class DomainPromotionHandler extends AbstractScanResultHandler {

    /**
     * Passed to the association service during a switch, which handles showing and closing it.
     */
    private final LoadingDialog loading;
    private String TAG = "DomainPromotionHandler";

    public DomainPromotionHandler(Activity context) {
        super(context);
        loading = new LoadingDialog(context);
        loading.setMessage(context.getString(R.string.switching));
        personalCardRepository = PersonalCardRepository.get(context);
    }

    private PersonalCardRepository personalCardRepository;


    /**
     * Each subscription created in handleResult is added here.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void handleResult(Map<String, String> parameters, ResumeListener resumeListener, FinishListener finishListener) {
        String domain = parameters.get("d");
        String csId = parameters.get("c");
        String url = parameters.get("url");
        String situation = parameters.get("s");
        String newFriendImUserName = parameters.get("n");
        String checkCode = parameters.get("u");
        // A missing or empty check code shows an alert and resumes scanning without any network
        // call.
        if (TextUtils.isEmpty(checkCode)) {
            DialogAlertUtil.alert(mContext, R.string.app_tip, "二维码而过期", (dialog1, which1) -> resumeListener.callback());
            return;
        }
        // A non-empty "n" (the new friend's IM user name) marks a personal card code.
        boolean isPersonalCardType = !TextUtils.isEmpty(newFriendImUserName);

        if (isPersonalCardType) {
            long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
            boolean isTheSameDomain;
            try {
                // Long.parseLong throws NumberFormatException for a null or non-numeric "c". That
                // case shows a toast and ends scanning.
                isTheSameDomain = currentChatServerId == Long.parseLong(csId);
            } catch (NumberFormatException e) {
                Log.e(TAG, e.getMessage(), e);
                displayToast("识别二维码错误");
                finishListener.callback();
                return;
            }
            LogUtils.v(TAG, "isTheSameDomain : " + isTheSameDomain);

            // When the code belongs to the current server, its API is emitted at once with no
            // network call; otherwise the API is looked up by server id.
            Observable<String> serverApiObservable = isTheSameDomain ? Observable.just(ChatServerService.getInstance().getCurrentChatServerApi()):getServerApiByChatServerId(csId);

            // The resolved API feeds validateQrCode through flatMap. Results go to
            // DomainPromotionResultConsumer, and any error from the lookup or the check shows an
            // alert and resumes scanning.
            Disposable disposable = serverApiObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(api ->  personalCardRepository.validateQrCode(api, newFriendImUserName, checkCode))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DomainPromotionResultConsumer(this, domain, csId, url, situation, newFriendImUserName, resumeListener, finishListener), throwable -> {
                        DialogAlertUtil.alert(mContext, R.string.app_tip, throwable.getLocalizedMessage(), (dialog1, which1) -> resumeListener.callback());
                    });
            compositeDisposable.add(disposable);
        } else {
            // The H5 path sends the situation as the "position" parameter. A true result continues
            // with an empty friend name; a false result shows an alert and resumes scanning.
            Disposable disposable = checkQrCodeForH5Promotion(csId, situation, checkCode).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ValidateQrCodeResultPojo pojo) -> {
                        if (pojo.getResult()) {
                            handleResultAfterValidation(domain, csId, url, situation, "", resumeListener, finishListener);
                        } else {
                            DialogAlertUtil.alert(mContext, R.string.app_tip, "二维码已失效。。", (dialog1, which1) -> resumeListener.callback());
                        }
                    }, throwable -> {
                        DialogAlertUtil.alert(mContext, R.string.app_tip, throwable.getLocalizedMessage(), (dialog1, which1) -> resumeListener.callback());
                    });
            compositeDisposable.add(disposable);
        }

    }

    /**
     * The answer of the QR check on the same domain: a valid code goes on to the domain, else the
     * scan resumes after the notice.
     */
    static void onSameDomainQrCodeValidated(DomainPromotionHandler handler, String domain, String csId, String url, String situation, String newFriendImUserName, ResumeListener resumeListener, FinishListener finishListener, ValidateQrCodeResultPojo pojo) {
        if (pojo.getResult()) {
            handler.handleResultAfterValidation(domain, csId, url, situation, newFriendImUserName, resumeListener, finishListener);
        } else {
            DialogAlertUtil.alert(handler.mContext, R.string.app_tip, "无法找到该用户, 二维码失效", (dialog1, which1) -> resumeListener.callback());
        }
    }

    @Override
    public void handleResult(Map<String, String> parameters, String scanResult, ResumeListener resumeListener, FinishListener finishListener) {

    }

    private void handleResultAfterValidation(String domain, String csId, String url, String situation, String newFriendImUserName, ResumeListener resumeListener, FinishListener finishListener) {
        long targetChatServerId;
        try {
            targetChatServerId = Long.parseLong(csId);
            long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
            // When already on the target server, scanning finishes and the home route opens with
            // no account switch.
            if (currentChatServerId == targetChatServerId) {
                finishListener.callback();
                sendSituation(situation, newFriendImUserName);
                return;
            }
            UserService userService = UserService.getInstance();
            User currentUser = userService.getCurrentUser();
            String currentUserMobile = currentUser.getMobile();
            long chatServerId = targetChatServerId;
            AssociateAccountService associatedService = AssociateAccountService.getInstance();
            // Asks the association service to switch to the current mobile's account on the target
            // server. The callback code decides the next step.
            associatedService.switchAssociatedAccount(chatServerId, currentUserMobile, loading, situation,
                    (code, msg) -> {
                        // Code -11 opens the join page with the extras ApplyJoinDomainActivity
                        // reads ("domain", "csId" as a long, "url", "imUserName", "s"). Code 0
                        // routes home. Any other code shows its message and resumes scanning.
                        if (code == -11) {
                            // 跳转到域名申请界面
                            Intent intent = new Intent();
                            intent.putExtra("domain", domain);
                            intent.putExtra("csId", chatServerId);
                            intent.putExtra("url", url);
                            intent.putExtra("imUserName", newFriendImUserName);
                            intent.putExtra("s", situation);
                            intent.setClass(mContext, ApplyJoinDomainActivity.class);
                            mContext.startActivity(intent);
                            finishListener.callback();
                        } else if (code == 0) {
                            finishListener.callback();
                            sendSituation(situation, newFriendImUserName);
                        } else {
                            displayToast(msg);
                            resumeListener.callback();
                        }
                    });
        } catch (NumberFormatException e) {
            // Reached when "c" is not a valid long; the outcome matches the personal card path's
            // parse failure.
            Log.e(TAG, e.getMessage(), e);
            displayToast("识别二维码错误");
            finishListener.callback();
            return;
        }
    }

    private void sendSituation(String situation, String newFriendImUserName) {
        // Same mapping as in ApplyJoinDomainActivity: a situation that fails to parse falls back
        // to home index 1, while "2" gives index 2.
        int index = 1;
        try {
            index = Integer.parseInt(situation);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        ARouter.getInstance().build("/index/home")
                .withString("newFriendImUser", newFriendImUserName)
                .withInt("index", index)
                .navigation(mContext);
    }

    private void addNewFirend(String newFriendXiaohuiHao) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String myDefauiltIntroduction = getString(R.string.user_my_introduction, currentUser.getTrueName());
        SearchFriendService.getInstance().addFriend(newFriendXiaohuiHao, myDefauiltIntroduction, null, null);
    }

    /**
     * Turns the callback-based server lookup into an Observable that emits the server's API once
     * and completes. A failed lookup becomes an error carrying the lookup's message.
     */
    private Observable<String> getServerApiByChatServerId(String csId) {
        return Observable.unsafeCreate(observer -> {
            ChatServerService.getInstance().getChatServerInfo(Long.valueOf(csId), chatServerInfo -> {
                LogUtils.v(TAG, "getServerApiByChatServerId onNext , chatServerInfo: " + String.valueOf(chatServerInfo));
                observer.onNext(chatServerInfo.getChatServerApi());
                observer.onComplete();
            }, (code, msg) -> {
                observer.onError(new Throwable(msg));
            });
        });
    }

    private Observable<ValidateQrCodeResultPojo> checkQrCodeForH5Promotion(String csId, String position, String qrcode) {
        return Observable.unsafeCreate(observer -> {
            // Sends a GET with the server id, position and code id. The success body is parsed
            // with Gson, and any parse exception becomes a stream error carrying its message.
            HotTubRestRequest.build().url("/hottub/chatserver/checkQrcode")
                    .param("chatserver_id", csId)
                    .param("position", position)
                    .param("qrid", qrcode)
                    .success(response -> {
                        try {
                            ValidateQrCodeResultPojo pojo = GsonUtil.gsonToBean(response.toString(), ValidateQrCodeResultPojo.class);
                            // If the body parses to null, the stream ends with an error, so the
                            // error handler of the subscriber shows an alert and resumes scanning.
                            if (pojo != null) {
                                observer.onNext(pojo);
                                observer.onComplete();
                            } else {
                                observer.onError(new Throwable("二维码已失效。。"));
                            }
                        } catch (Exception e) {
                            LogUtils.v(TAG, "[checkQrCodeForH5Promotion] onError ValidateQrCodeResultPojo parse error");
                            observer.onError(new Throwable(e.getLocalizedMessage()));
                        }
                    })
                    .fail(response -> {
                        LogUtils.v(TAG, "[validateQrCode] onError: response = $response");
                        observer.onError(new Throwable(response.message()));
                    })
                    .get();
        });
    }
}
