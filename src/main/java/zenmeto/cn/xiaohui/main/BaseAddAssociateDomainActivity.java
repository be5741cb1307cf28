/*
 * Drives a two-mode sign-in or association form in which the user enters a company domain plus
 * either a mobile number with an SMS code or an account with a password. Text watchers enable the
 * submit button only when every field the current mode needs is filled, and a toggle link switches
 * modes. On submit, the domain is resolved to a ChatServerInfo, from a per-domain cache or by a
 * lookup that fills the cache, and the credentials are then handed to the subclass-supplied
 * DomainAction. On success, the domain and account are written to local domain history before
 * DomainAction.finish is called; on failure, the button and loading dialog are restored.
 */
package zenmeto.cn.xiaohui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

public abstract class BaseAddAssociateDomainActivity extends BaseActivity {
    private static  String TAG="BaseDomainActivity";
    public static String DOMAIN_ACTION = "domainAction";
    @BindView(zenmeto.cn.xiaohui.R.id.company_domain)
    public EditText domainInput;
    @BindView(zenmeto.cn.xiaohui.R.id.mobile)
    public EditText etMobile;
    @BindView(R.id.etCode)
    public EditText captchaInput;
    @BindView(R.id.etPwd)
    public EditText etPwd;
    @BindView(zenmeto.cn.xiaohui.R.id.li_input_domain)
    public LinearLayout liInputDomain;
    @BindView(zenmeto.cn.xiaohui.R.id.li_input_mobile)
    public LinearLayout liInputMobile;
    @BindView(zenmeto.cn.xiaohui.R.id.li_verificationCode)
    public LinearLayout liVerificationCode;
    @BindView(zenmeto.cn.xiaohui.R.id.li_pwd)
    public LinearLayout liPwd;
    @BindView(zenmeto.cn.xiaohui.R.id.login_submit_btn)
    public Button submitBtn;

    @BindView(zenmeto.cn.xiaohui.R.id.tv_account_login)
    public TextView tvAccontLogin;
    @BindView(zenmeto.cn.xiaohui.R.id.send_code_btn)
    TextView tvSendCode;
    @BindView(zenmeto.cn.xiaohui.R.id.tvPhoneError)
    TextView tvPhoneError;
    @BindView(zenmeto.cn.xiaohui.R.id.tvVerificationError)
    TextView tvVerificationError;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_protocal_content)
    TextView tvProtoContent;
    @BindView(zenmeto.cn.xiaohui.R.id.cb_isSelected)
    CheckBox mCheckBox;
    private LoadingDialog loading;
    /**
     * Cache of resolved chat servers keyed by the trimmed domain text; only a successful
     * loadChatServer writes to it, so a failed lookup is retried on the next submit.
     */
    private final Map<String, ChatServerInfo> domainChatServers = new HashMap<>();
    private final UserApiService userApiService = UserApiService.getInstance();
    // 0: verification code login, 1: password login
    private int loginType;
    private String pwdkye;
    /**
     * Toggle-link labels built in initViews by prefixing the action name; the link always shows
     * the label of the mode the user is not currently in.
     */
    private String useMobileToDo;
    private String usePwdToDo;
    @Nullable
    @BindView(zenmeto.cn.xiaohui.R.id.li_bottom)
    public LinearLayout liBotton;
    /**
     * Supplies the button texts, the loading message, the actual code and password requests, and
     * the final finish step; it is null until initViews runs.
     */
    protected DomainAction domainAction;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before initViews, which sets its message and back-press behaviour.
        loading = new LoadingDialog(this);
    }

    /**
     * Subclasses call this after the views are bound, because every bound field is touched here;
     * it also registers the keyboard listener that onDestroy later removes.
     */
    void initViews(DomainAction domainAction){
        setNavigationBar();
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setStatusBarTransparent();
        setOnKeyboardVisibilityEvent();
        this.domainAction = domainAction;
        submitBtn.setText(domainAction.getSubmitButtonName());
        loading.setMessage(getString(domainAction.getActionDoing()));
        loading.setPressBackCancel();
        // The code-mode label is shown first only after a switch; at start the link offers
        // password mode because loginType starts at 0.
        useMobileToDo = "验证码"+ getString(domainAction.getAction());
        usePwdToDo = "密码"+getString(domainAction.getAction());
        tvAccontLogin.setText(usePwdToDo);
        // One shared watcher for domain, code and password, which only re-validates; the mobile
        // field gets its own watcher because it also controls the send-code button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                verifyInputMsg();
            }
        };
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In code mode, the send-code button appears only once the number has more than 10
                // characters, which matches the 11-character LengthFilter set for that mode; for
                // example, typing the 11th digit shows it and deleting one hides it again.
                if (loginType == 0) {
                    if (!TextUtils.isEmpty(s) && s.length() > 10) {
                        tvSendCode.setVisibility(View.VISIBLE);
                    } else {
                        tvSendCode.setVisibility(View.GONE);
                    }
                }
                verifyInputMsg();
            }
        });
        domainInput.addTextChangedListener(textWatcher);
        captchaInput.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
    }

    /**
     * Enables submit only when the domain, the mobile and the mode's secret (the code when
     * loginType is 0, otherwise the password) are all non-blank by StringUtils.isNotBlank; the
     * other mode's secret field is ignored.
     */
    private void verifyInputMsg(){
        if (loginType == 0) {
            if (!StringUtils.isNotBlank(domainInput.getText().toString())
                    || !StringUtils.isNotBlank(etMobile.getText().toString())
                    || !StringUtils.isNotBlank(captchaInput.getText().toString())) {
                setSubmitBtnEnable(false);
            } else {
                setSubmitBtnEnable(true);
            }

        } else {
            if (!StringUtils.isNotBlank(domainInput.getText().toString())
                    || !StringUtils.isNotBlank(etMobile.getText().toString())
                    || !StringUtils.isNotBlank(etPwd.getText().toString())) {
                setSubmitBtnEnable(false);
            } else {
                setSubmitBtnEnable(true);
            }

        }
    }
    /**
     * Enabled and clickable are always set together so that a disabled button also stops
     * delivering clicks.
     */
    private void setSubmitBtnEnable(boolean enable){
        if (enable){
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
        }else {
            submitBtn.setEnabled(false);
            submitBtn.setClickable(false);
        }
    }
    /**
     * Routes the four bound views; the protocol text id is bound here but has no case, so clicking
     * it does nothing in this switch.
     */
    @OnClick({zenmeto.cn.xiaohui.R.id.tv_protocal_content, zenmeto.cn.xiaohui.R.id.login_submit_btn, zenmeto.cn.xiaohui.R.id.send_code_btn, zenmeto.cn.xiaohui.R.id.tv_account_login})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.R.id.login_submit_btn:
                // The agreement check applies only when the checkbox exists in the layout and is
                // visible; otherwise submit proceeds without it.
                if (mCheckBox != null && mCheckBox.getVisibility() == View.VISIBLE) {
                    if (!mCheckBox.isChecked()) {
                        ToastUtil.getInstance().showToast("请阅读并同意《用户协议》及《隐私声明》后再登录");
                        return;
                    }
                }
                doAction((Button) view);
                break;
            case zenmeto.cn.xiaohui.R.id.tv_account_login:
                // Switching to password mode lets the field accept any text of any length by
                // clearing the filters, and hides the code row and the send button.
                if (loginType == 0) {
                    etMobile.setHint(zenmeto.cn.xiaohui.R.string.login_hint_mobile);
                    etMobile.setInputType(InputType.TYPE_CLASS_TEXT);
                    etMobile.setFilters(new InputFilter[]{});
                    liVerificationCode.setVisibility(View.GONE);
                    liPwd.setVisibility(View.VISIBLE);
                    tvSendCode.setVisibility(View.GONE);
                    tvAccontLogin.setText(useMobileToDo);
                    loginType = 1;
                } else {
                    etMobile.setHint(zenmeto.cn.xiaohui.R.string.login_hint_mobile);
                    // Returning to code mode restores phone input and the 11-character limit, and
                    // reapplies the same more-than-10-characters rule for the send button as the
                    // mobile watcher.
                    etMobile.setInputType(InputType.TYPE_CLASS_PHONE);
                    etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    liVerificationCode.setVisibility(View.VISIBLE);
                    if (etMobile.getText().length() > 10) {
                        tvSendCode.setVisibility(View.VISIBLE);
                    } else {
                        tvSendCode.setVisibility(View.GONE);
                    }
                    liPwd.setVisibility(View.GONE);
                    tvAccontLogin.setText(usePwdToDo);
                    loginType = 0;
                }
                // The required fields differ per mode, so the button state must be recomputed
                // right after loginType changes.
                verifyInputMsg();

                break;
            case zenmeto.cn.xiaohui.R.id.send_code_btn:
                doSendCode(view);
                break;
        }
    }

    /**
     * Code mode delegates fully to doLoginSubmit; password mode validates the domain, account and
     * password in that order and stops at the first blank one with an error message.
     */
    protected void doAction(Button btn) {
        if (loginType == 0) {
            doLoginSubmit(btn);
        } else {
            String domain = domainInput.getText().toString();
            if (StringUtils.isBlank(domain)) {
                displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_no_domain));
                return;
            }

            String account = etMobile.getText().toString();
            String pwd = etPwd.getText().toString();
            if (StringUtils.isBlank(account)) {
                displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.account_login_input_hint));
                return;
            }
            if (StringUtils.isBlank(pwd)) {
                displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.account_login_pwd_missing));
                return;
            }
            // Only the trimmed domain is used for the cache key and the lookup, so surrounding
            // spaces do not cause a second lookup.
            String domain0 = domain.trim();
            btn.setText(domainAction.getActionDoing());
            setSubmitBtnEnable(false);
            ChatServerInfo chatServerInfo = domainChatServers.get(domain0);
            loading.show();
            // On a cache miss, the success callback re-reads the map, which loadChatServer has
            // just filled under the same trimmed key.
            if (chatServerInfo == null) {
                loadChatServer(domain0, () -> {
                    ChatServerInfo chatServerInfo0 = this.domainChatServers.get(domain0);
                    getPwdKey(btn, account, pwd,domain0,chatServerInfo0);
                }, (errCode, msg) -> {
                    Log.e(TAG, "load chat server failed from company name:" + domain0);
                    if (!TextUtils.isEmpty(msg)) {
                        displayErrorMsg(msg);
                    } else {
                        displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_company));
                    }
                    returnNormal(btn);
                });
            } else {
                getPwdKey(btn,account,pwd,domain0,chatServerInfo);
            }
        }
    }

    /**
     * Forwards the password unchanged as both the stored and the submitted password.
     */
    private void getPwdKey(Button btn,String account, String pwd,String domain0,ChatServerInfo chatServerInfo) {
        loginPwd(btn,account,pwd,pwd,domain0,chatServerInfo);
    }

    private void loginPwd(Button btn, String account,String pwd,String psaPwd,String domain0,ChatServerInfo chatServerInfo)
    {
        // Success records the domain history and closes the loading dialog; failure, after
        // doPwdAction has shown the message, restores the button via returnNormal.
        doPwdAction(btn,chatServerInfo,account,psaPwd,
                () -> {
                    actionSuccess(domain0,account,pwd);
                    loading.close();
                }, () -> {
                    returnNormal(btn);
                });
    }
    /**
     * Undoes the in-progress state set by doAction or doLoginSubmit: closes the dialog, restores
     * the submit label and re-enables the button.
     */
    private void returnNormal(Button btn)
    {
        loading.close();
        btn.setClickable(true);
        btn.setText(domainAction.getSubmitButtonName());
        setSubmitBtnEnable(true);
    }
    /**
     * Validates the domain and the mobile format, starts the resend countdown on the button,
     * resolves the chat server if it is not cached, and then requests the code.
     */
    private void doSendCode(View btn) {
        String companyDomain = domainInput.getText().toString();
        if (StringUtils.isBlank(companyDomain)) {
            displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_no_domain));
            return;
        }

        String mobile = etMobile.getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            // An invalid number swaps the send button for an inline error for 2 seconds via a
            // delayed Single; the subscription sits in compositeDisposable, so a clear() there
            // also cancels the swap back.
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        tvPhoneError.setVisibility(View.GONE);
                        tvSendCode.setVisibility(View.VISIBLE);
                    }));
            displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_mobile));
            return;
        }
        TimerCounter counter = new TimerCounter();
        btn.setClickable(false);
        ((TextView) btn).setText(counter.timeLeft + "s");
        ChatServerInfo chatServerInfo = domainChatServers.get(companyDomain.trim());
        // The countdown starts before the server lookup, so the button stays locked while it
        // resolves; both failure paths unlock it through cancelTimer.
        scheduleCodeTimer(btn);
        if (chatServerInfo == null) {
            loadChatServer(companyDomain, () -> {
                ChatServerInfo chatServerInfo0 = domainChatServers.get(companyDomain.trim());
                sendCode(btn, mobile, chatServerInfo0);
            }, (code, msg) -> {
                Log.e(TAG, "load chat server failed from company name:" + companyDomain);
                if (!TextUtils.isEmpty(msg)) {
                    displayErrorMsg(msg);
                } else {
                    displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_company));
                }
                cancelTimer(btn);
            });
        } else {
            sendCode(btn, mobile, chatServerInfo);
        }
    }

    /**
     * Moves focus to the code field as soon as the request is made; only failures are routed back,
     * and they stop the countdown.
     */
    private void sendCode(View btn, String mobile, ChatServerInfo chatServerInfo) {
        captchaInput.requestFocus();
        sendCode(chatServerInfo, mobile, (code, msg) -> {
            cancelTimer(btn);
        });
    }

    /**
     * Any send failure is shown to the user first and then reported to the caller's listener;
     * success is only logged.
     */
    protected void sendCode(ChatServerInfo chatServerInfo, String mobile, BizFailListener bizFailListener) {
        userApiService.sendCode(chatServerInfo.getChatServerApi(), mobile,
                () -> {
                    Log.d("login", "code sent");
                },
                (code, msg) -> {
                    displayErrorMsg(msg);
                    bizFailListener.callback(code, msg);
                });
    }

    /**
     * clear() disposes every subscription in compositeDisposable, which includes the periodic
     * countdown, and then resets the button text.
     */
    private void cancelTimer(View btn) {
        compositeDisposable.clear();
        btn.setClickable(true);
        ((TextView) btn).setText(zenmeto.cn.xiaohui.R.string.login_code_btn);
    }

    /**
     * Ticks every 1000 ms starting at once, so the label goes from 60s to 59s immediately and
     * reaches 0 on the 60th tick, about 59 seconds later, when the timer is cleared and the button
     * unlocked.
     */
    protected void scheduleCodeTimer(View btn) {
        TimerCounter counter = new TimerCounter();
        btn.setClickable(false);
        ((TextView) btn).setText(counter.timeLeft + "s");
        Disposable disposable = ThreadExecutorUtil.getInstance().getComputationScheduler()
                .schedulePeriodicallyDirect(() -> {
                    // The tick runs on the computation scheduler, so each view update is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        counter.timeLeft--;
                        if (counter.timeLeft <= 0) {
                            compositeDisposable.clear();
                            btn.setClickable(true);
                            ((TextView) btn).setText(zenmeto.cn.xiaohui.R.string.login_code_btn);
                        } else {
                            ((TextView) btn).setText(counter.timeLeft + "s");
                        }
                    });
                }, 0, 1000, TimeUnit.MILLISECONDS);
        compositeDisposable.add(disposable);
    }

    /**
     * A mutable holder, because the tick lambda can capture only effectively final locals and
     * still needs to decrement the count.
     */
    private class TimerCounter {
        int timeLeft = 60;
    }

    /**
     * A blank domain fails at once with code -1 and no request; otherwise the resolved server is
     * cached under the trimmed domain before the success callback runs, which the callers rely on
     * when they re-read the map.
     */
    void loadChatServer(String domain, BizIgnoreResultListener chatServerListener, BizFailListener bizFailListener) {
        if (StringUtils.isBlank(domain)) {
            bizFailListener.callback(-1, "domain not found");
            return;
        }
        ChatServerService.getInstance().getByDomain(domain.trim(), chatServerInfo -> {
            domainChatServers.put(domain.trim(), chatServerInfo);
            chatServerListener.callback();
        }, (code, msg) -> {
            Log.e(TAG, "get company chat server failed, code:" + code + " msg:" + msg);
            bizFailListener.callback(code, msg);
        });
    }

    /**
     * Wraps the DomainAction password request so that every failure shows its message before the
     * caller's no-argument failure callback runs.
     */
    protected void doPwdAction(Button btn, ChatServerInfo chatServerInfo, String accout, String pwd,
                               BizIgnoreResultListener successListener,
                               BizIgnoreResultListener failedListener){
        domainAction.doPwdAction(btn,chatServerInfo,accout,pwd,successListener,(code,msg)->{
            displayErrorMsg(msg);
            failedListener.callback();
        });
    }
    /**
     * Code-mode submit, which checks the domain, the mobile format and a non-blank code in that
     * order, then locks the button, shows the loading dialog and resolves the server.
     */
    private void doLoginSubmit(Button btn) {
        String domain = domainInput.getText().toString();
        if (StringUtils.isBlank(domain)) {
            displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_no_domain));
            return;
        }

        String mobile = etMobile.getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                    tvPhoneError.setVisibility(View.GONE);
                    tvSendCode.setVisibility(View.VISIBLE);
            }));
            // Unlike doSendCode, an invalid number here shows only the 2-second inline error, with
            // no toast.
            return;
        }
        String code = captchaInput.getText().toString();
        if (StringUtils.isBlank(code)) {
            displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_code));
            return;
        }
        String domain0 = domain.trim();
        btn.setClickable(false);
        btn.setText(domainAction.getActionDoing());
        ChatServerInfo chatServerInfo = domainChatServers.get(domain0);
        loading.show();
        if (chatServerInfo == null) {
            loadChatServer(domain0, () -> {
                ChatServerInfo chatServerInfo0 = domainChatServers.get(domain0);
                doMobileCodeLogin(chatServerInfo0, btn, mobile, code, () -> {
                    actionSuccess(domain0,mobile,"");
                    loading.close();
                }, () -> {
                    returnNormal(btn);
                });
            }, (errCode, msg) -> {
                loading.close();
                Log.e(TAG, "load chat server failed from company name:" + domain0);
                // An error code of -99 shows the server's own message; every other code shows the
                // fixed domain-error string.
                if (errCode == -99) {
                    displayErrorMsg(msg);
                } else {
                    displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_domain));
                }
                btn.setClickable(true);
                btn.setText(domainAction.getSubmitButtonName());
                setSubmitBtnEnable(true);

            });
        } else {
            doMobileCodeLogin(chatServerInfo, btn, mobile, code, () -> {
                actionSuccess(domain0,mobile,"");
                loading.close();
            }, () -> {
                returnNormal(btn);
            });
        }

    }

    /**
     * Upserts the history row for this domain on the io scheduler: if no row matches the domain
     * name, a new one is saved with the account and the current time; otherwise the first match is
     * updated.
     */
    public void actionSuccess(String domain,String account,String password) {
        compositeDisposable.add(Observable.create(observer -> {
            List<DomainHistoryInfo> infos = IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().queryBuilder().where(DomainHistoryInfoDao.Properties.DomainName.eq(domain)).build().list();
            if (CommonUtils.isListEmpty(infos)) {
                IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().save(new DomainHistoryInfo(domain, account, System.currentTimeMillis()));
            } else {
                DomainHistoryInfo info = infos.get(0);
                info.domainName = domain;
                info.phoneNum = account;
                info.updateTime = System.currentTimeMillis();
                IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().update(info);
            }
            observer.onNext(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // finish runs on both success and error, so a database failure still completes the
            // action.
            domainAction.finish(this);
        }, e -> {
            domainAction.finish(this);
        }));

    }

    public void initAccountSharedPreferences() {
    }

    /**
     * Error code 1 shows the inline code error for 2 seconds; any other error shows the message;
     * in both cases the failure callback then runs.
     */
    protected void doMobileCodeLogin(ChatServerInfo chatServerInfo,
                                     Button btn,
                                     String mobile,
                                     String code,
                                     BizIgnoreResultListener successListener,
                                     BizIgnoreResultListener failedListener) {
        domainAction.doIcAction(btn,chatServerInfo,mobile,code,successListener,(errCode, msg) -> {
            if (errCode == 1){
                tvVerificationError.setVisibility(View.VISIBLE);
                compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                        tvVerificationError.setVisibility(View.GONE);
                }));
            } else {
                displayErrorMsg(msg);
            }
            failedListener.callback();
        });
    }

    /**
     * The layout-stable and fullscreen flags let the content draw under the status bar, and the
     * transparent color, applied only on Lollipop and above, makes that area see-through.
     */
    private void setStatusBarTransparent() {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiFlags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setNavigationBar() {
        getWindow().setNavigationBarColor(getResources().getColor(zenmeto.cn.xiaohui.R.color.black_overlay));
    }

    /**
     * Skipped when the layout has no bottom area; otherwise the area takes the keyboard's height
     * while it is shown and goes back to its initial height when the keyboard hides.
     */
    private void setOnKeyboardVisibilityEvent() {
        if (liBotton != null) {
            // The initial height is captured once, before any keyboard change, so it can be
            // restored later.
            int preHeight = liBotton.getLayoutParams().height;
            // Resize the bottom area to the soft keyboard height while it is shown
            registerSoftInputChangedListener(this, (height) -> {
                ViewGroup.LayoutParams layoutParams1 = liBotton.getLayoutParams();
                if (height > 0) {
                    layoutParams1.height = height;
                } else {
                    layoutParams1.height = preHeight;
                }
                liBotton.setLayoutParams(layoutParams1);
            });
        }
    }

    private int sContentViewInvisibleHeightPre;
    /**
     * Keyboard height is inferred from layout passes: each global layout measures how much of the
     * content view is covered, and the listener is told only when that amount changes.
     */
    public void registerSoftInputChangedListener(final Activity activity, final KeyboardUtils.OnSoftInputChangedListener listener) {
        int flags = activity.getWindow().getAttributes().flags;
        // The flag is cleared before measuring, because the height calculation compares the
        // content bottom with the window's visible display frame.
        if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final View contentView = activity.findViewById(android.R.id.content);
        sContentViewInvisibleHeightPre = getContentViewInvisibleHeight(activity);
        onGlobalLayoutListener = () -> {
            if (listener != null) {
                int height = getContentViewInvisibleHeight(activity);
                // Layout passes happen often, so comparing with the last value keeps repeated
                // passes at the same height from resizing the bottom area again.
                if (sContentViewInvisibleHeightPre != height) {
                    listener.onSoftInputChanged(height);
                    sContentViewInvisibleHeightPre = height;
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Held so that unregisterSoftInputChangedListener can remove the exact listener that was
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Remove the soft input change listener.
     * @param activity The activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void unregisterSoftInputChangedListener(final Activity activity) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = null;
    }

    /**
     * Content bottom minus the visible frame bottom: for example, 2000 minus 1200 gives 800 while
     * a keyboard covers the lower part, and 0 when nothing covers the content.
     */
    private static int getContentViewInvisibleHeight(final Activity activity) {
        final View contentView = activity.findViewById(android.R.id.content);
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return contentView.getBottom() - r.bottom;
    }
    private int dp2pixel(int dp) {
        return XiaohuiApp.getApp().dp2pixel(dp);
    }

    /**
     * Back always goes through cancel, so the caller receives an explicit cancelled result.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Returns RESULT_CANCELED with LOGIN_RESULT set to false, then closes the screen.
     */
    public void cancel() {
        Intent intent = new Intent();
        intent.putExtra("LOGIN_RESULT", false);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The Umeng analytics resume and pause calls are paired across the two lifecycle methods to
     * track the page session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Removes the layout listener registered by initViews so that it stops measuring after the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSoftInputChangedListener(this);
    }
}
