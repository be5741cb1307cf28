/*
 * An abstract screen collects a company domain, a phone number and either an SMS code or a
 * password, then hands the chosen action to a DomainAction. Every submit or send-code request
 * first resolves the domain to a ChatServerInfo through ChatServerService and caches it in
 * domainChatServers under the trimmed domain, so later requests skip the lookup. Subclasses must
 * call initViews after the views are bound and after onCreate has created the loading dialog,
 * because it stores the DomainAction that later handlers read. On success the domain and account
 * are saved to the local domain history before the DomainAction finishes the screen; back press
 * returns RESULT false.
 */
package zenmeto.cn.xiaohui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.edittext.ClearEditText;
import zenmeto.cn.xiaohui.widget.edittext.EditTextSupportDifferentHintAndText;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

/**
 * 登录
 * 流程：通过公司域名获取chatServerApi后再执行对应的域名操作
 */
@SuppressLint("NonConstantResourceId")
public abstract class BaseSimpleAddAssociateDomainActivity extends BaseActivity {
    /**
     * Tag for the error logs written when a domain cannot be resolved.
     */
    private static String TAG = "BaseSimpleAddAssociateDomainActivity";


    @BindView(R.id.company_domain)
    public ClearEditText domainInput;

    @BindView(R.id.mobile)
    public ClearEditText etMobile;

    /**
     * Bound with the resource ids of the zenmeto.cn.xiaohui.rc package rather than this app's R,
     * like the code field below.
     */
    @BindView(zenmeto.cn.xiaohui.rc.R.id.etPwd)
    public EditTextSupportDifferentHintAndText etPwd;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.etCode)
    public ClearEditText captchaInput;

    @BindView(R.id.tvPhoneError)
    TextView tvPhoneError;
    @BindView(R.id.tvVerificationError)
    TextView tvVerificationError;

    @BindView(R.id.li_verificationCode)
    public LinearLayout liVerificationCode;
    @BindView(R.id.li_pwd)
    public LinearLayout liPwd;

    @BindView(R.id.login_submit_btn)
    public Button submitBtn;

    /**
     * Created in onCreate, so initViews and every submit path depend on onCreate having run first.
     */
    private LoadingDialog loading;

    /**
     * 站点缓存
     */
    protected final Map<String, ChatServerInfo> domainChatServers = new HashMap<>();


    /**
     * Sends SMS codes to the chat server API address taken from the resolved ChatServerInfo.
     */
    private final UserApiService userApiService = UserApiService.getInstance();

    /**
     * 0验证码登录 1密码登录
     */
    private int loginType;

    /**
     * Shows the name of the mode a tap switches to, not the mode in use: it reads usePwdToDo while
     * the code mode (loginType 0) is active.
     */
    @BindView(R.id.tv_account_login)
    public TextView tvAccontLogin;

    @BindView(R.id.send_code_btn)
    TextView tvSendCode;

    /**
     * Label for switching to SMS-code mode, built in initViews from the action's text.
     */
    private String useMobileToDo;

    /**
     * Label for switching to password mode, built the same way.
     */
    private String usePwdToDo;

    /**
     * Supplies the button texts and performs the actual code or password request; it stays null
     * until initViews runs.
     */
    protected DomainAction domainAction;


    /**
     * Boolean result extra: true when the flow ended by switching to an existing account, false
     * from cancel.
     */
    public static final String RESULT = "LOGIN_RESULT";
    /**
     * Set to true beside RESULT when the screen closes after an account switch.
     */
    public static final String NEED_FINISH = "NEED_FINISH";

    /**
     * Creates the loading dialog that initViews later configures with the action's progress text.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new LoadingDialog(this);
    }

    /**
     * Sets the field hints, stores the DomainAction and wires the listeners that keep the submit
     * button's enabled state in step with the inputs. The label texts depend on domainAction, so
     * the action must be set here before any click handler runs.
     */
    void initViews(final DomainAction domainAction) {
        domainInput.setUserDefineHint(getString(R.string.string_please_input_domain_name), 18);
        etMobile.setUserDefineHint(getString(R.string.user_input_phone_or_xiaohuino), 18);
        captchaInput.setUserDefineHint(getString(R.string.login_hint_code), 18);
        etPwd.setUserDefineHint(getString(R.string.password_hint), 18);

        this.domainAction = domainAction;
        submitBtn.setText(domainAction.getSubmitButtonName());
        loading.setMessage(getString(domainAction.getActionDoing()));
        loading.setPressBackCancel();

        // The action's text gets a phone-SMS-code prefix or a password prefix, giving the two
        // mode-switch labels.
        useMobileToDo = "手机验证码" + getString(domainAction.getAction());
        usePwdToDo = "密码" + getString(domainAction.getAction());

        tvAccontLogin.setText(usePwdToDo);

        // One shared watcher re-checks every required field after each edit to the domain, code
        // and password inputs.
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

        // The mobile field has its own watcher because, besides re-validating, it decides whether
        // the send-code button is shown.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType == 0) {
                    // The button appears only in code mode once more than 10 characters are typed;
                    // an 11-digit number such as 13800000000 shows it, 10 digits hide it.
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
     * Enables submit only when all three fields that the current mode needs are non-blank: domain,
     * mobile and code in mode 0, or domain, mobile and password in mode 1. The field of the other
     * mode is ignored.
     */
    private void verifyInputMsg() {
        if (loginType == 0) {
            boolean flag = !StringUtils.isNotBlank(domainInput.getText().toString()) ||
                    !StringUtils.isNotBlank(etMobile.getText().toString()) ||
                    !StringUtils.isNotBlank(captchaInput.getText().toString());

            setSubmitBtnEnable(!flag);
        } else {
            boolean flag = !StringUtils.isNotBlank(domainInput.getText().toString()) ||
                    !StringUtils.isNotBlank(etMobile.getText().toString()) ||
                    !StringUtils.isNotBlank(etPwd.getText().toString());

            setSubmitBtnEnable(!flag);
        }
    }

    /**
     * Enabled and clickable are set together so the button's look and its response never disagree.
     */
    private void setSubmitBtnEnable(boolean flag) {
        if (flag) {
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setClickable(false);
        }

    }

    /**
     * A single ButterKnife handler for submit, send-code and the mode-switch label, dispatched on
     * the view id.
     */
    @OnClick({R.id.login_submit_btn, R.id.send_code_btn, R.id.tv_account_login})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.login_submit_btn:
                doAction((Button) view);
                break;
            case R.id.send_code_btn:
                doSendCode(view);
                break;
            case R.id.tv_account_login:
                // Switching to password mode hides the code row and the send-code button and
                // clears the password; switching back clears the code. The old text therefore
                // never carries over into the new mode.
                if (loginType == 0) {
                    liVerificationCode.setVisibility(View.GONE);
                    liPwd.setVisibility(View.VISIBLE);
                    etPwd.setText("");
                    tvSendCode.setVisibility(View.GONE);
                    tvAccontLogin.setText(useMobileToDo);
                    loginType = 1;
                } else {
                    liVerificationCode.setVisibility(View.VISIBLE);
                    captchaInput.setText("");
                    // Switching back to code mode restores the send-code button using the same
                    // more-than-10-characters rule as the mobile watcher.
                    if (etMobile.getText() != null && etMobile.getText().length() > 10) {
                        tvSendCode.setVisibility(View.VISIBLE);
                    } else {
                        tvSendCode.setVisibility(View.GONE);
                    }
                    liPwd.setVisibility(View.GONE);
                    tvAccontLogin.setText(usePwdToDo);
                    loginType = 0;
                }
                // Runs validation again because the set of required fields has just changed.
                verifyInputMsg();
                break;
        }
    }

    /**
     * Code mode goes to doLoginSubmit. Password mode validates here: a non-blank domain, an
     * account starting with "1" (so "13800000000" passes and "0139..." fails) and a non-blank
     * password. It then resolves the chat server, using the cache or a lookup, before calling
     * getPwdKey.
     */
    protected void doAction(@NonNull Button btn) {
        if (loginType == 0) {
            doLoginSubmit(btn);
        } else {
            String domain = domainInput.getText().toString();
            if (StringUtils.isBlank(domain)) {
                this.displayErrorMsg(getString(R.string.login_error_no_domain));
                return;
            }

            String account = etMobile.getText().toString();
            String pwd = etPwd.getText().toString();

            if (StringUtils.isBlank(account) || !account.startsWith("1")) {
                showToast(getString(R.string.string_please_input_correct_phone));
                return;
            }

            if (StringUtils.isBlank(pwd)) {
                showToast(getString(R.string.account_login_pwd_missing));
                return;
            }
            // Trimmed before the cache lookup because loadChatServer stores entries under the
            // trimmed domain; " acme " and "acme" share one entry.
            domain = domain.trim();

            btn.setText(domainAction.getActionDoing());
            setSubmitBtnEnable(false);
            // A cache hit skips the network lookup; on a miss the info is read back from the map
            // inside the success callback that loadChatServer calls after storing it.
            ChatServerInfo chatServerInfo = domainChatServers.get(domain);
            loading.show();
            if (chatServerInfo == null) {
                final String domain2 = domain;
                final String account2 = account;
                final String psaPwd = pwd;
                loadChatServer(domain, () -> {
                    ChatServerInfo chatServerInfo2 = domainChatServers.get(domain2);
                    getPwdKey(btn, account2, psaPwd, domain2, chatServerInfo2);
                }, (errCode, msg) -> {
                    Log.e(TAG, "load chat server failed from company name:" + domain2);
                    if (!TextUtils.isEmpty(msg)) {
                        displayErrorMsg(msg);
                    } else {
                        displayErrorMsg(getString(R.string.login_error_company));
                    }
                    // A failed lookup closes the loading dialog and restores the submit button so
                    // the user can try again.
                    returnNormal(btn);
                });
            } else {
                getPwdKey(btn, account, pwd, domain, chatServerInfo);
            }
        }
    }

    /**
     * Passes the password as both the plain and the submitted password to loginPwd.
     */
    private void getPwdKey(Button btn, String account, String pwd, String domain, ChatServerInfo chatServerInfo) {
        loginPwd(btn, account, pwd, pwd, domain, chatServerInfo);
    }


    /**
     * Runs the password action through doPwdAction. On success it may start the assistant refresh
     * schedule, records history, then closes the loading dialog; on failure it restores the button
     * through returnNormal.
     */
    private void loginPwd(Button btn, String account, String pwd, String psaPwd, String domian, final ChatServerInfo chatServerInfo) {
        doPwdAction(btn, chatServerInfo, account, psaPwd, () -> {
            // Only the exact company name "YesPMP" starts the assistant refresh schedule; any
            // other company skips it.
            if ("YesPMP".equals(chatServerInfo.getCompanyName())) {
                YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(false);
            }
            actionSuccess(domian, account, pwd);
            loading.close();
        }, () -> {
            returnNormal(btn);
        });
    }

    /**
     * Shared failure cleanup: it closes the loading dialog, puts back the action's button name and
     * re-enables submit.
     */
    private void returnNormal(Button btn) {
        loading.close();
        btn.setClickable(true);
        btn.setText(domainAction.getSubmitButtonName());
        setSubmitBtnEnable(true);

    }

    /**
     * Validates the domain and mobile, starts the 60-second countdown on the button, then resolves
     * the chat server (cached or loaded) and requests the code. If either the lookup or the send
     * fails, cancelTimer stops the countdown.
     */
    private void doSendCode(View btn) {

        String companyDomain = domainInput.getText().toString();
        if (StringUtils.isBlank(companyDomain)) {
            displayErrorMsg(getString(R.string.login_error_no_domain));
            return;
        }

        String mobile = etMobile.getText().toString();
        // An invalid number shows the phone error in place of the send-code button for two
        // seconds, then swaps them back, besides showing an error message.
        if (!StringUtils.isMobile(mobile)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            // The delayed swap is held in compositeDisposable, so a later
            // compositeDisposable.clear() also drops it before it fires.
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                tvPhoneError.setVisibility(View.GONE);
                tvSendCode.setVisibility(View.VISIBLE);
            }));
            displayErrorMsg(getString(R.string.login_error_mobile));
            return;
        }

        // Gives the button a plain "60s" label, which scheduleCodeTimer immediately replaces with
        // its formatted text.
        TimerCounter counter = new TimerCounter();
        btn.setClickable(false);
        ((TextView) btn).setText(counter.timeLeft + "s");
        // Trimmed to match the keys written by loadChatServer.
        final ChatServerInfo chatServerInfo = domainChatServers.get(companyDomain.trim());
        // The countdown starts before the chat server is resolved, so it is already running while
        // the lookup is in flight.
        scheduleCodeTimer(btn);
        if (chatServerInfo == null) {
            loadChatServer(companyDomain, () -> {
                ChatServerInfo chatServerInfo12 = domainChatServers.get(companyDomain.trim());
                sendCode(btn, mobile, chatServerInfo12);
            }, (code, msg) -> {
                Log.e(TAG, "load chat server failed from company name:" + companyDomain);
                if (!TextUtils.isEmpty(msg)) {
                    displayErrorMsg(msg);
                } else {
                    displayErrorMsg(getString(R.string.login_error_company));
                }
                cancelTimer(btn);

            });
        } else {
            sendCode(btn, mobile, chatServerInfo);
        }


    }

    /**
     * Moves focus to the code field, then sends; if the send fails, the countdown is cancelled so
     * the button can be pressed again.
     */
    private void sendCode(final View btn, String mobile, ChatServerInfo chatServerInfo) {
        captchaInput.requestFocus();
        sendCode(chatServerInfo, mobile, (code, msg) -> {
            cancelTimer(btn);
        });
    }

    /**
     * Sends the code to the API address of the given chat server. On failure it shows the server's
     * message and then forwards the failure to the caller's listener. A null chatServerInfo is not
     * handled here.
     */
    protected void sendCode(ChatServerInfo chatServerInfo, String mobile, BizFailListener failListener) {
        userApiService.sendCode(chatServerInfo.getChatServerApi(), mobile, () -> {
            Log.d("login", "code sent");
        }, (code, msg) -> {
            displayErrorMsg(msg);
            failListener.callback(code, msg);
        });
    }

    /**
     * Resets the send-code button to its clickable, primary-coloured default. It clears the whole
     * compositeDisposable, so the countdown and any other pending work added to it are disposed
     * together.
     */
    private void cancelTimer(View btn) {
        compositeDisposable.clear();
        btn.setClickable(true);
        ((TextView) btn).setTextColor(Cxt.getColor(R.color.colorPrimary));
        ((TextView) btn).setText(R.string.login_code_btn);
    }

    /**
     * 获取验证码定时器
     *
     * @param btn
     */
    protected void scheduleCodeTimer(View btn) {
        // Counts down from 60 with the button greyed and unclickable, and restores the default
        // look when the count reaches zero.
        TimerCounter counter = new TimerCounter();
        btn.setClickable(false);
        ((TextView) btn).setTextColor(Cxt.getColor(R.color.color_949ba4));
        ((TextView) btn).setText(getString(R.string.string_user_get_message_code, counter.timeLeft));
        // The periodic task runs on the computation scheduler with no initial delay and posts each
        // tick to the main looper, because the button may only be touched on the main thread.
        Disposable disposable = ThreadExecutorUtil.getInstance().getComputationScheduler().schedulePeriodicallyDirect(() ->
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The first tick runs right away, so the label moves from 60 to 59
                            // almost at once and reaches 0 about 59 seconds later.
                            counter.timeLeft -= 1;
                            // At zero the whole composite is cleared, which also stops this
                            // periodic task; otherwise the label shows the remaining seconds.
                            if (counter.timeLeft <= 0) {
                                compositeDisposable.clear();
                                btn.setClickable(true);
                                ((TextView) btn).setTextColor(Cxt.getColor(R.color.colorPrimary));
                                ((TextView) btn).setText(R.string.login_code_btn);
                            } else {
                                ((TextView) btn).setText(getString(R.string.string_user_get_message_code, counter.timeLeft));
                            }
                        }),
                0, 1000, TimeUnit.MILLISECONDS);

        // Adding the task to the composite lets cancelTimer and the zero branch stop it.
        compositeDisposable.add(disposable);

    }

    /**
     * Fails at once with code -1 for a blank domain. Otherwise it fetches the chat server info for
     * the trimmed domain, stores it in domainChatServers and only then runs the success listener,
     * so the listener can read the info from the map.
     */
    void loadChatServer(String domain, BizIgnoreResultListener chatServerListener, BizFailListener failListener) {
        if (StringUtils.isBlank(domain)) {
            failListener.callback(-1, "domain not found");
            return;
        }
        ChatServerService.getInstance().getByDomain(domain.trim(), chatServerInfo -> {
            // Stored under the same trimmed key that callers use for lookups.
            domainChatServers.put(domain.trim(), chatServerInfo);
            chatServerListener.callback();
        }, (code, msg) -> {
            Log.e(TAG, "get company chat server failed, code:" + code + " msg:" + msg);
            failListener.callback(code, msg);
        });
    }


    /**
     * Delegates to domainAction. Failures with code 126 open a dialog offering to switch to that
     * domain; other codes just show the message. The caller's failListener runs in every failure
     * case, so the button is restored even while the dialog is open.
     */
    protected void doPwdAction(Button btn, ChatServerInfo chatServerInfo, String accout, String password, BizIgnoreResultListener successListener, BizIgnoreResultListener failListener) {
        domainAction.doPwdAction(btn, chatServerInfo, accout, password, successListener, (code, msg) -> {
            // The dialog text includes the domain of the chat server that was tried.
            if (code == 126) {
                CommonConfirmDialog dialog = new CommonConfirmDialog();
                dialog.setTitle(Cxt.getStr(R.string.app_tip));
                dialog.setContent(Cxt.getStr(R.string.string_switch_domain_hint, chatServerInfo.getDomain()));
                dialog.setNegativeStr(Cxt.getStr(R.string.string_wait_a_moment));
                dialog.setPositiveStr(Cxt.getStr(R.string.string_swtich_now));
                dialog.setClickCallBack(aBoolean -> {
                    if (aBoolean) {
                        // If that chat server is already the current one, the screen closes at
                        // once with RESULT and NEED_FINISH both true.
                        if (Objects.equals(chatServerInfo.getChatServerId(), ChatServerService.getInstance().getCurrentChatServerId())) {//当前已是本域名
                            dialog.dismissAllowingStateLoss();
                            Intent intent = new Intent();
                            intent.putExtra(RESULT, true);
                            intent.putExtra(NEED_FINISH, true);
                            this.setResult(Activity.RESULT_OK, intent);
                            this.finish();
                        } else {
                            // Otherwise the current user's associated accounts are listed, and the
                            // switch is attempted for every account whose chat server id matches.
                            // If none match, nothing further happens and the dialog stays open.
                            AssociateAccountService.getInstance().list(UserService.getInstance().getCurrentUser(), true, true, (userList, groupId) -> {
                                for (AssociatedUserPo associatedUserPo : userList) {
                                    // Only accounts bound to the same chat server as the failed
                                    // request qualify.
                                    if (Objects.equals(associatedUserPo.getChatServerId(), chatServerInfo.getChatServerId())) {
                                        AssociateAccountService.getInstance().switchAssociatedAccount(loading, associatedUserPo, "zenmeto.xiaohui.main.conversation", (success, msg1) -> {
                                            if (!success) {
                                                showToast(msg1);
                                            } else {
                                                dialog.dismissAllowingStateLoss();
                                                Intent intent = new Intent();
                                                intent.putExtra(RESULT, true);
                                                intent.putExtra(NEED_FINISH, true);
                                                this.setResult(Activity.RESULT_OK, intent);
                                                this.finish();
                                            }
                                        });
                                    }
                                }
                            }, (code1, msg1) -> {
                                displayErrorMsg(msg1);
                            });
                        }
                    } else {
                        // Declining closes the dialog and finishes the screen without setting any
                        // result.
                        dialog.dismissAllowingStateLoss();
                        this.finish();
                    }
                    return null;
                });
                dialog.show(getSupportFragmentManager(), "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG");
            } else {
                this.displayErrorMsg(msg);
            }
            // Called after the dialog is only shown, not answered.
            failListener.callback();
        });

    }

    /**
     * Code-mode submit: checks for a non-blank domain, a valid mobile and a non-blank code, locks
     * the button, then resolves the chat server and runs doMobileCodeLogin. The success and
     * failure handling mirrors the password path.
     */
    private void doLoginSubmit(@NonNull Button btn) {
        String domain = domainInput.getText().toString();
        if (StringUtils.isBlank(domain)) {
            this.displayErrorMsg(getString(R.string.login_error_no_domain));
            return;
        }
        String mobile = etMobile.getText().toString();
        // An invalid mobile shows the inline phone error for two seconds but, unlike doSendCode,
        // no error message.
        if (!StringUtils.isMobile(mobile)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                tvPhoneError.setVisibility(View.GONE);
                tvSendCode.setVisibility(View.VISIBLE);
            }));
            return;
        }

        String code = captchaInput.getText().toString();
        if (StringUtils.isBlank(code)) {
            this.displayErrorMsg(getString(R.string.login_error_code));
            return;
        }

        // Trimmed so the cache lookup and the history record use the same key as loadChatServer.
        domain = domain.trim();
        btn.setClickable(false);
        btn.setText(domainAction.getActionDoing());

        ChatServerInfo chatServerInfo = domainChatServers.get(domain);
        loading.show();
        if (chatServerInfo == null) {
            final String domain2 = domain;
            final String mobile2 = mobile;
            loadChatServer(domain, () -> {
                ChatServerInfo chatServerInfo12 = domainChatServers.get(domain2);
                doMobileCodeLogin(chatServerInfo12, btn, mobile2, code, () -> {
                    if ("YesPMP".equals(chatServerInfo12.getCompanyName())) {
                        YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(false);
                    }
                    actionSuccess(domain2, mobile2, "");
                    loading.close();
                }, () -> {
                    returnNormal(btn);
                });
            }, (errCode, msg) -> {
                loading.close();
                Log.e(TAG, "load chat server failed from company name:" + domain2);
                // Only failure code -99 shows the server's own message; every other code,
                // including -1 for a blank domain, shows the generic domain error.
                if (errCode == -99) {
                    displayErrorMsg(msg);
                } else {
                    displayErrorMsg(getString(R.string.login_error_domain));
                }
                btn.setClickable(true);
                btn.setText(domainAction.getSubmitButtonName());
                setSubmitBtnEnable(true);

            });
        } else {
            final String domain2 = domain;
            final String mobile2 = mobile;
            doMobileCodeLogin(chatServerInfo, btn, mobile, code, () -> {
                if ("YesPMP".equals(chatServerInfo.getCompanyName())) {
                    YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(false);
                }
                actionSuccess(domain2, mobile2, "");
                loading.close();
            }, () -> {
                returnNormal(btn);
            });
        }
    }

    /**
     * Saves the domain and account to the local domain history on the io scheduler, then lets
     * domainAction finish the screen on the main thread. The finish runs whether the database
     * write succeeds or throws.
     */
    public void actionSuccess(String domain, String account, String password) {
        compositeDisposable.add(Observable.<Boolean>create(observer -> {
                    // Looks up existing history rows whose DomainName equals the domain exactly.
                    List<DomainHistoryInfo> domainHistoryInfos = IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().queryBuilder().where(DomainHistoryInfoDao.Properties.DomainName.eq(domain)).build().list();
                    // With no matching row a new record is saved; otherwise the first match has
                    // its account and timestamp updated, so repeated logins to a domain refresh
                    // one record instead of adding more.
                    if (CommonUtils.isListEmpty(domainHistoryInfos))
                        IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().save(new DomainHistoryInfo(domain, account, System.currentTimeMillis()));
                    else {
                        DomainHistoryInfo domainHistoryInfo = domainHistoryInfos.get(0);
                        domainHistoryInfo.domainName = domain;
                        domainHistoryInfo.phoneNum = account;
                        domainHistoryInfo.updateTime = System.currentTimeMillis();
                        IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().update(domainHistoryInfo);
                    }
                    observer.onNext(true);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The error branch also finishes, so a failed history write never leaves the
                    // user stuck on this screen.
                    domainAction.finish(this); /*成功回调*/
                }, throwable -> {
                    domainAction.finish(this); /*成功回调*/
                }));
    }

    /**
     * 验证码登录
     *
     * @param chatServerInfo2   chatserver信息
     * @param btn               提交按钮
     * @param mobile            手机号
     * @param code              验证码
     * @param successListener   成功后的回调
     * @param unSuccessListener 失败后的回调
     */
    protected void doMobileCodeLogin(ChatServerInfo chatServerInfo2, @NonNull Button btn, String mobile, String code, BizIgnoreResultListener successListener, BizIgnoreResultListener unSuccessListener) {
        // Runs the code action through domainAction. Failure code 1 flashes the verification error
        // for two seconds; code 126 opens the same switch-domain dialog as doPwdAction; any other
        // code shows the message. unSuccessListener runs in every case.
        domainAction.doIcAction(btn, chatServerInfo2, mobile, code, successListener, (code1,msg) -> {
            if (code1 == 1) {
                tvVerificationError.setVisibility(View.VISIBLE);
                compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    tvVerificationError.setVisibility(View.GONE);
                }));
            } else if (code1 == 126) {
                // Same dialog and switching flow as in doPwdAction, except that an error while
                // listing associated accounts is ignored here.
                CommonConfirmDialog dialog = new CommonConfirmDialog();
                dialog.setTitle(Cxt.getStr(R.string.app_tip));
                dialog.setContent(Cxt.getStr(R.string.string_switch_domain_hint, chatServerInfo2.getDomain()));
                dialog.setNegativeStr(Cxt.getStr(R.string.string_wait_a_moment));
                dialog.setPositiveStr(Cxt.getStr(R.string.string_swtich_now));
                dialog.setClickCallBack(aBoolean -> {
                    if (aBoolean) {
                        if (Objects.equals(chatServerInfo2.getChatServerId(), ChatServerService.getInstance().getCurrentChatServerId())) {//当前已是本域名
                            dialog.dismissAllowingStateLoss();
                            Intent intent = new Intent();
                            intent.putExtra(RESULT, true);
                            intent.putExtra(NEED_FINISH, true);
                            this.setResult(Activity.RESULT_OK, intent);
                            this.finish();
                        } else {
                            AssociateAccountService.getInstance().list(UserService.getInstance().getCurrentUser(), true, true, (userList, groupId) -> {
                                for (AssociatedUserPo associatedUserPo : userList) {
                                    if (Objects.equals(associatedUserPo.getChatServerId(), chatServerInfo2.getChatServerId())) {
                                        AssociateAccountService.getInstance().switchAssociatedAccount(loading, associatedUserPo, "zenmeto.xiaohui.main.conversation", (success, msg1) -> {
                                            if (!success) {
                                                showToast(msg1);
                                            } else {
                                                dialog.dismissAllowingStateLoss();
                                                Intent intent = new Intent();
                                                intent.putExtra(RESULT, true);
                                                intent.putExtra(NEED_FINISH, true);
                                                this.setResult(Activity.RESULT_OK, intent);
                                                this.finish();
                                            }
                                        });
                                    }
                                }
                            }, (code12, msg1) -> {

                            });
                        }
                    } else {
                        dialog.dismissAllowingStateLoss();
                        this.finish();
                    }
                    return null;
                });
                dialog.show(getSupportFragmentManager(), "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG");
            } else {
                this.displayErrorMsg(msg);
            }
            // Runs for every failure code, so the caller restores the submit button even while the
            // dialog is still showing.
            unSuccessListener.callback();

        });
    }


    /**
     * Back press always goes through cancel, so the caller receives RESULT false.
     */
    @Override
    public void onBackPressed() {
        cancel();

    }

    /**
     * Closes the screen with RESULT_CANCELED and RESULT false.
     */
    public void cancel() {
        Intent intent = new Intent();
        intent.putExtra(RESULT, false);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Mutable holder for the countdown, needed because the tick lambda cannot reassign a captured
     * local variable.
     */
    private class TimerCounter {

        /**
         * Seconds left, starting at 60 and reduced by one per tick.
         */
        int timeLeft = 60;
    }


}
