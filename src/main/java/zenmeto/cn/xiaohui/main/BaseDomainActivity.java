/*
 * Drives a login screen that signs a user into an enterprise domain, either by SMS verification
 * code (loginType 0, the default) or by account and RSA-encrypted password (loginType 1). Both
 * paths end in loginService, which picks a single domain, the tacit one, or opens an enterprise
 * picker. A chosen domain then goes through getChatServerInfo, associatedLogin and actionSuccess,
 * which stores a domain history row and lets domainAction finish the screen. Subclasses must call
 * initViews after views are bound, because domainAction and the mode-dependent labels are set
 * there. compositeDisposable is shared by the code countdown and the delayed error hiding, so each
 * clear() stops both.
 */
package zenmeto.cn.xiaohui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.LoginDomainInfo;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.register.RegisterActivity;
import zenmeto.cn.xiaohui.main.selectenterprises.SelectEnterprisesActivity;
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.system.SmartCloudBossRouteService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;
import zenmeto.cn.xiaohui.widget.edittext.ClearEditText;
import zenmeto.cn.xiaohui.widget.edittext.EditTextSupportDifferentHintAndText;
import zenmeto.cn.xiaohui.widget.edittext.VerificationCodeView;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

public abstract class BaseDomainActivity extends BaseActivity implements SwipeBackListener {
    /**
     * Log tag passed to LogUtils in the failure and success callbacks.
     */
    private static String TAG = BaseDomainActivity.class.getSimpleName();
    /**
     * Null until initViews runs; it supplies the action name, the in-progress and submit button
     * labels, the password public key and the final finish step.
     */
    protected DomainAction domainAction;
    public static String DOMAIN_ACTION = "domainAction";
    @BindView(R.id.login_submit_btn)
    public Button submitBtn;

    /**
     * Last measured hidden height below the content view; the layout listener reports a change
     * only when a new measurement differs from it.
     */
    private int sContentViewInvisibleHeightPre;
    /**
     * Kept so unregisterSoftInputChangedListener can remove the same instance in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    @BindView(R.id.tv_protocal_content)
    TextView tvProtoContent;
    @BindView(R.id.tv_account_login)
    public TextView tvAccontLogin;

    /**
     * The mode-switch link shows the label of the mode the user would switch to, so these two
     * strings swap on each toggle.
     */
    private String usePwdToDo;
    private String useMobileToDo;

    @BindView(R.id.li_bottom)
    @Nullable
    public LinearLayout liBotton;
    @BindView(R.id.cb_isSelected)
    CheckBox mCheckBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initViews calls setMessage on it, so initViews must run after
        // super.onCreate.
        loading = new LoadingDialog(this);
    }

    /**
     * Subclass entry point: the mode switching, both text watchers and the keyboard handling are
     * wired here.
     */
    protected void initViews(DomainAction serviceAction){
        setNavigationBar();
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setOnKeyboardVisibilityEvent();
        // Must be assigned before SwitchBtnType and the loading message, which both read it.
        domainAction = serviceAction;
        SwitchBtnType();
        loading.setMessage(getString(domainAction.getActionDoing()));
        loading.setPressBackCancel();

        useMobileToDo = "手机验证码" + getString(domainAction.getAction());
        usePwdToDo = "密码" + getString(domainAction.getAction());
        // loginType starts at 0 (code mode), so the link first offers password login.
        tvAccontLogin.setText(usePwdToDo);

        etMobile.setUserDefineHint(Cxt.getStr(R.string.login_hint_mobile),18);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // In code mode the button enables once more than 10 characters are typed, e.g. an
                // 11-digit mobile; 10 digits keep it disabled.
                if (loginType == 0) {
                    setSubmitBtnEnable(!TextUtils.isEmpty(s) && s.length() > 10);
                } else {
                    // In password mode both account and password must be non-empty.
                    setSubmitBtnEnable(!TextUtils.isEmpty(s)&&!TextUtils.isEmpty(etPwd.getText().toString()));
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Yields true only in password mode with both fields filled; in code mode this
                // expression is false.
                setSubmitBtnEnable(!TextUtils.isEmpty(etMobile.getText().toString())&&!TextUtils.isEmpty(s) && loginType == 1);
            }
        });
    }

    @BindView(R.id.li_input_mobile)
    public LinearLayout liInputMobile;
    @BindView(R.id.li_pwd)
    public LinearLayout liPwd;

    @BindView(R.id.clVerifyCode)
    View clVerifyCode;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.etMobile)
    public ClearEditText etMobile; // 手机
    @BindView(zenmeto.cn.xiaohui.rc.R.id.etPwd)
    public EditTextSupportDifferentHintAndText etPwd;

    @BindView(R.id.etVerifyCode)
    VerificationCodeView etVerifyCode;

    /**
     * Code mode labels the button as a request for a code, because its click sends an SMS rather
     * than logging in.
     */
    private void SwitchBtnType(){
        if(loginType==0){
            submitBtn.setText("获取验证码");
        }else{
            submitBtn.setText(domainAction.getSubmitButtonName());
        }
    }

    private void setSubmitBtnEnable(boolean enable){
        submitBtn.setEnabled(enable);
    }

    @BindView(R.id.svLogin)
    View svLogin;
    @BindView(me.jessyan.art.R.id.llBack)
    View llBack;
    @BindView(R.id.tvPhoneError)
    TextView tvPhoneError;
    @BindView(R.id.tvReSendCode)
    TextView tvReSendCode;
    /**
     * Fallback number for doSendCode when the mobile field does not hold a valid mobile.
     */
    protected String userVerifyCodeMobile;//需要验证码登录的手机号码

    /**
     * For submit, the checks run in order: unaccepted agreement (only when the box is visible),
     * then ClickTimeUtil.isFastClick() must return true, then connectivity; only then the click is
     * reported and doAction runs.
     */
    @OnClick({R.id.login_submit_btn,R.id.tv_register,R.id.tv_account_login,R.id.tvReSendCode})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.tv_account_login:
                switchLoginType();
                break;
            case R.id.tv_register:
                LoginPageReporter.Companion.registerButton();
                RegisterActivity.toActivity(this);
                break;
            case R.id.login_submit_btn:
                if(mCheckBox!=null&&mCheckBox.getVisibility()==View.VISIBLE&&!mCheckBox.isChecked()){
                    ToastUtils.showShort("请阅读并同意《用户协议》及《隐私声明》后再登录");
                    return;
                }
                if (!ClickTimeUtil.isFastClick()) {
                    return;
                }
                if(!XiaohuiApp.getApp().isConnected()){
                    ImageTextToast.showFail(this, "网络有点异常，请稍后重试");
                    return;
                }
                LoginPageReporter.Companion.loginButton();
                // The cast holds because this case only matches the view bound as submitBtn.
                doAction((Button) view);
                break;
            case R.id.tvReSendCode:
                if (!ClickTimeUtil.isFastClick()) {
                    return;
                }
                if(!XiaohuiApp.getApp().isConnected()){
                    ImageTextToast.showFail(this, "网络有点异常，请稍后重试");
                    return;
                }
                // The resend TextView itself is passed on, so a countdown started later is drawn
                // on it.
                doSendCode(view);
                break;
            default:
                break;
        }
    }

    /**
     * Password mode accepts free-text accounts (plain text input, no length filter); code mode
     * restores the phone keyboard and an 11-character limit. The enabled state is recomputed here
     * because the watchers fire only on text changes.
     */
    private void switchLoginType() {
        if(loginType==0){//切换为密码登录
            etMobile.setUserDefineHint(Cxt.getStr(R.string.login_hint_mobile),18);
            etMobile.setInputType(InputType.TYPE_CLASS_TEXT);
            etMobile.setFilters(new InputFilter[]{});
            liPwd.setVisibility(View.VISIBLE);
            etPwd.setUserDefineHint(Cxt.getStr(R.string.account_login_pwd_missing),18);
            tvAccontLogin.setText(useMobileToDo);
            loginType  = 1;
            setSubmitBtnEnable(!TextUtils.isEmpty(etMobile.getText().toString().trim())&&!TextUtils.isEmpty(etPwd.getText().toString().trim()));
        }else{
            etMobile.setUserDefineHint(Cxt.getStr(R.string.login_hint_mobile),18);
            etMobile.setInputType(InputType.TYPE_CLASS_PHONE);
            etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            liPwd.setVisibility(View.GONE);
            tvAccontLogin.setText(usePwdToDo);
            loginType  = 0;
            // E.g. an 11-digit number already in the field keeps the button enabled after
            // switching back to code mode.
            setSubmitBtnEnable(etMobile.getText().length() > 10);
        }
        SwitchBtnType();
    }

    /**
     * In code mode submit only sends a code; in password mode blank fields show a toast, otherwise
     * the button stops taking clicks and the loading dialog stays up until returnNormal.
     */
    protected void doAction(Button btn){
        if(loginType==0){
            doSendCode(btn);
        }else{
            String account = etMobile.getText().toString();
            String pwd = etPwd.getText().toString();
            if(StringUtils.isBlank(account)){
                ToastUtils.showShort(getString(R.string.account_login_input_hint));
            }else if(StringUtils.isBlank(pwd)){
                ToastUtils.showShort(getString(R.string.account_login_pwd_missing));
            }else{
                // setClickable(false) blocks repeated submits while the key and login requests
                // run; returnNormal turns it back on.
                btn.setClickable(false);
                btn.setText(domainAction.getActionDoing());
                loading.show();
                getPwdKey(btn,account,pwd);
            }
        }
    }

    /**
     * The public key comes through domainAction's callback; an exception or an empty cipher
     * restores the button and shows an error. The plain account and password are kept in fields
     * only once encryption succeeded, for actionSuccess later.
     */
    private void getPwdKey(Button btn,String account,String pwd){
        domainAction.getPasswordKey(public_key -> {
            String psaPwd = null;
            try {
                psaPwd = OcRsaCipherUtil.encrypt(pwd, public_key, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(psaPwd)){
                returnNormal(btn);
                ToastUtils.showShort(getString(R.string.register_enterprises_pwd_rsa_error));
            }else{
                this.account= account;
                this.password = pwd;
                accountDomainLogin(btn,account,pwd,psaPwd);
            }
        });
    }

    private void accountDomainLogin(Button btn,String account,String pwd,String psaPwd){
        // Only the encrypted password is sent; on failure the button is restored and the server
        // message is shown.
        userApiService.accountDomainLogin(account, psaPwd, loginDomainInfos -> {
            loginService(btn,account,loginDomainInfos);
        }, (code, msg) -> {
            returnNormal(btn);
            LogUtils.i(TAG, code + ":" + msg);
            ToastUtils.showShort(msg);
        });
    }

    /**
     * The button is restored before branching, so later steps never reset it. An empty list means
     * the number is unregistered; one entry logs in directly; with several, the first entry whose
     * getTacit() is true wins. E.g. three domains where only the second is tacit log into the
     * second with no picker.
     */
    private void loginService(Button btn,String account,List<LoginDomainInfo> loginDomainInfos){
        returnNormal(btn);
        if (CommonUtils.isListEmpty(loginDomainInfos)) {
            ToastUtils.showShort("手机还没注册");
        } else {
            if (loginDomainInfos.size() == 1) {//只有一个企业
                getChatServerInfo(loginDomainInfos.get(0));
            } else {
                boolean tacitEntrance = false;
                for (int i = 0; i < loginDomainInfos.size(); i++) {
                    if(loginDomainInfos.get(i).getTacit()){
                        tacitEntrance=true;
                        getChatServerInfo(loginDomainInfos.get(i));
                        break;
                    }
                }
                if(!tacitEntrance) {
                    //多个企业 弹出选择企业框
                    SelectEnterprisesActivity.toActivity(this, account, loginDomainInfos);
                    // When the verify-code screen is on top, it is finished so the picker replaces
                    // it.
                    if(ActivityUtils.getTopActivity() instanceof NewLoginVerifyCodeActivity){
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Undoes what doAction and doLoginSubmit set up: dialog closed, clicks allowed, submit label
     * back.
     */
    private void returnNormal(Button btn){
        loading.close();
        btn.setClickable(true);
        btn.setText(domainAction.getSubmitButtonName());
    }

    /**
     * Read by associatedLogin for the history record; getPwdKey sets both, doLoginSubmit sets only
     * account, so after a code login password holds whatever an earlier password attempt left, or
     * null.
     */
    private String account;
    private String password;
    /**
     * The button is disabled first. The typed number wins over userVerifyCodeMobile; if neither is
     * a valid mobile, an inline error shows for 2 seconds plus a toast, and no request is made.
     */
    private void doSendCode(View btn) {
        btn.setEnabled(false);
        String etMobileString = etMobile.getText().toString();
        if (!StringUtils.isMobile(etMobileString) && !StringUtils.isMobile(userVerifyCodeMobile)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            // Hidden on the main thread after the delay; adding it to compositeDisposable lets
            // clear() or onDestroy cancel it.
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((integer) -> {
                tvPhoneError.setVisibility(View.GONE);
            }));
            ToastUtils.showShort(getString(R.string.login_error_mobile));
            return;
        }
        if (StringUtils.isMobile(etMobileString)) {
            this.sendCode(btn, etMobileString);
        } else {
            this.sendCode(btn, userVerifyCodeMobile);
        }
    }


    /**
     * On failure the button is enabled again and cancelTimer resets its label.
     */
    private void sendCode(View btn, String mobile) {
        sendCode(btn, mobile, (code, msg) -> {
            btn.setEnabled(true);
            cancelTimer(btn);
        });
    }

    /**
     * On success, the verify-code screen on top gets a countdown on btn; any other screen clears
     * pending work, re-enables the button and opens the verify-code screen with the number under
     * MOBILE_EXTRA. On failure the message is shown before the given listener runs.
     */
    protected void sendCode(View btn, String mobile, BizFailListener bizFailListener) {
        userApiService.sendCode(mobile, () -> {
            ToastUtils.showShort("验证码已发送");
            if(ActivityUtils.getTopActivity() instanceof NewLoginVerifyCodeActivity){
                scheduleCodeTimer(btn);
            }else {
                // Cancels a running countdown or pending error hide; CompositeDisposable.clear()
                // leaves the container usable for later adds.
                compositeDisposable.clear();
                btn.setEnabled(true);
                Intent intent = new Intent(this, NewLoginVerifyCodeActivity.class);
                intent.putExtra("MOBILE_EXTRA", mobile);
                startActivity(intent);
            }
        }, (code, msg) -> {
            ToastUtils.showShort(msg);
            bizFailListener.callback(code, msg);
        });
    }

    /**
     * Clearing stops the countdown ticks; the label then reads resend on the verify-code screen
     * and get-code elsewhere.
     */
    protected void cancelTimer(View btn) {
        compositeDisposable.clear();
        btn.setClickable(true);
        if(ActivityUtils.getTopActivity() instanceof NewLoginVerifyCodeActivity){
            ((TextView) btn).setText(R.string.msg_pop_re_send);
        }else {
            ((TextView) btn).setText(R.string.login_code_btn);
        }
    }

    /**
     * The counter starts at 60 and the label reads "60s". Ticks run every 1000 ms from time 0,
     * each one decrementing first, so the first tick shows 59 and the tick at about 59 s reaches
     * 0. There the ticks are cleared and the button is restored with the primary color.
     */
    protected void scheduleCodeTimer(View btn) {
        final TimerCounter counter = new TimerCounter();
        btn.setClickable(false);
        ((TextView) btn).setText(counter.timeLeft + "s");
        Scheduler scheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
        Disposable disposable = scheduler.schedulePeriodicallyDirect(new Runnable() {
            @Override
            public void run() {
                // Each tick hops to the main looper, so both the view updates and the counter
                // change run on the UI thread, not on the scheduler thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    counter.timeLeft--;
                    if (counter.timeLeft <= 0) {
                        // clear() also cancels any other entry in compositeDisposable, such as a
                        // pending error hide.
                        compositeDisposable.clear();
                        btn.setEnabled(true);
                        btn.setClickable(true);
                        if(ActivityUtils.getTopActivity() instanceof NewLoginVerifyCodeActivity){
                            ((TextView) btn).setText(R.string.msg_pop_re_send);
                        }else {
                            ((TextView) btn).setText(R.string.login_code_btn);
                        }
                        ((TextView) btn).setTextColor(Cxt.getColor(R.color.colorPrimary));
                    } else {
                        ((TextView) btn).setText(counter.timeLeft + "s后重新发送");
                        ((TextView) btn).setTextColor(CommonUtils.parseColor("#949ba4"));
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
        compositeDisposable.add(disposable);
    }

    /**
     * Mutable holder so the lambda can change the remaining seconds, since a captured local must
     * be effectively final.
     */
    private class TimerCounter {
        int timeLeft = 60;
    }

    private LoadingDialog loading;
    /**
     * Code-login entry for subclasses. An invalid mobile shows the inline error for 2 seconds; a
     * blank code shows a toast. Otherwise getDomainLogin runs, success goes to loginService as in
     * password login, and failure reports, restores the button and empties the code input so the
     * user retypes it.
     */
    protected void doLoginSubmit(Button btn, String mobile, String code) {
        if (!StringUtils.isMobile(mobile)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((integer) -> {
                tvPhoneError.setVisibility(View.GONE);
            }));
        } else if (StringUtils.isBlank(code)) {
            ToastUtils.showShort(getString(R.string.login_error_code));
        } else {
            btn.setClickable(false);
            btn.setText(domainAction.getActionDoing());
            loading.show();
            // Stored so actionSuccess records this number in the domain history.
            account = mobile;
            userApiService.getDomainLogin(mobile, code, loginDomainInfos -> {
                loginService(btn,mobile,loginDomainInfos);
            }, (code1, msg) -> {
                LoginPageReporter.Companion.loginFailure();
                returnNormal(btn);
                etVerifyCode.setText("");
                LogUtils.i(TAG, code1 + ":" + msg);
                ToastUtils.showShort(msg);
            });
        }
    }

    /**
     * 获取ChatServerInfo
     */
    public void getChatServerInfo(LoginDomainInfo entranceDomain) {
        // The domain is trimmed before the lookup; the returned server info is only logged and the
        // flow moves on to associatedLogin. A failure shows the message and stops there;
        // loginService has already restored the button.
        ChatServerService.getInstance().getChatServerInfo(entranceDomain.getDomain().trim(), chatServerInfo -> {
            LogUtils.i(TAG, "callback: " + chatServerInfo);
            associatedLogin(entranceDomain);
        }, (code, msg) -> {
            ToastUtils.showShort(msg);
            LogUtils.i(TAG, "associatedLogin BizFailListener: " + msg);
        });
    }

    /**
     * 关联登录
     */
    public void associatedLogin(LoginDomainInfo entranceDomain) {
        // On success, in order: the history write is started, the user is touched on the chat
        // server, MainActivity opens, success is reported, the assistant refresh schedule starts
        // and the route service disposes its work. actionSuccess runs asynchronously, so
        // MainActivity starts before domainAction.finish is called.
        userApiService.associatedLogin(entranceDomain.getChatserverApi(), entranceDomain.getChatserverId(), entranceDomain.getImUserName(), entranceDomain.getImUserName(), entranceDomain.getImUserPwd(), entranceDomain.getChatserverId(), entranceDomain.getDomain(), user -> {
            LogUtils.i(TAG, "callback: ");
            actionSuccess(entranceDomain.getDomain(),account,password);
            ChatServerService.getInstance().userTouch(entranceDomain.getUid());
            startActivity(new Intent(this, MainActivity.class));
            LoginPageReporter.Companion.loginSuccessful();
            YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(false);
            SmartCloudBossRouteService.Companion.newInstance().disposeAll();
        }, (code, msg) -> {
            ToastUtils.showShort(msg);
            LogUtils.i(TAG, "associatedLogin BizFailListener: " + msg);
        });
    }

    /**
     * 0 is code login, 1 is password login; the int default 0 gives code mode.
     */
    private int loginType;//默认为验证码登录
    private final UserApiService userApiService = UserApiService.getInstance();

    /**
     * On an io thread, looks up history rows by domain name: none means a new row with phone and
     * current time is saved, otherwise the first match gets the phone and time updated. Success
     * and error both call domainAction.finish on the main thread, so a database failure does not
     * keep the screen open.
     */
    public void actionSuccess(String domainName,String phoneNum,String password){
        compositeDisposable.add(Observable.unsafeCreate((ObservableSource<Boolean>) observer -> {
            try {
                List<DomainHistoryInfo> list = IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().queryBuilder().where(DomainHistoryInfoDao.Properties.DomainName.eq(domainName)).build().list();
                if(CommonUtils.isListEmpty(list)){
                    IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().save(new DomainHistoryInfo(domainName, phoneNum, System.currentTimeMillis()));
                }else{
                    DomainHistoryInfo domainHistoryInfo = list.get(0);
                    domainHistoryInfo.domainName = domainName;
                    domainHistoryInfo.phoneNum = phoneNum;
                    domainHistoryInfo.updateTime = System.currentTimeMillis();
                    IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().update(domainHistoryInfo);
                }
            } catch (Exception e) {
                observer.onError(e);
                return;
            }
            observer.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    domainAction.finish(this);
                }, throwable -> {
                    domainAction.finish(this);
                }));
    }


    /**
     * 设置导航栏颜色
     */
    private void setNavigationBar() {
        Window window = getWindow();
        // Applies the overlay color to the system navigation bar of this window.
        window.setNavigationBarColor(getResources().getColor(R.color.black_overlay));
    }

    /**
     * The bottom layout's original height is captured once. While the keyboard shows, the layout
     * takes the keyboard's height; when it hides, the original height comes back. Layouts without
     * li_bottom skip all of this.
     */
    private void setOnKeyboardVisibilityEvent() {
        if(liBotton!=null) {
            final int preHeight;
            ViewGroup.LayoutParams layoutParams = liBotton.getLayoutParams();
            preHeight = layoutParams.height;
            registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    ViewGroup.LayoutParams layoutParams = liBotton.getLayoutParams();
                    if (height > 0) {
                        layoutParams.height = height;
                    } else {
                        layoutParams.height = preHeight;
                    }
                    liBotton.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * The baseline hidden height is measured at registration, and each global layout pass reports
     * only a changed height. Only one listener reference is kept, so registering again would
     * replace the one unregister removes.
     */
    public void registerSoftInputChangedListener(Activity activity, final KeyboardUtils.OnSoftInputChangedListener softInputChangedListener) {
        final int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final View contentView = activity.findViewById(android.R.id.content);
        sContentViewInvisibleHeightPre = getContentViewInvisibleHeight(activity);
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (softInputChangedListener != null) {
                    int height = getContentViewInvisibleHeight(activity);
                    if (sContentViewInvisibleHeightPre != height) {
                        softInputChangedListener.onSoftInputChanged(height);
                        sContentViewInvisibleHeightPre = height;
                    }
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void unregisterSoftInputChangedListener(Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = null;
    }

    /**
     * Hidden height is the content view's bottom minus the visible frame's bottom, e.g. 2000 −
     * 1200 = 800 while a keyboard covers the lower part, and 0 once nothing covers it.
     */
    private static int getContentViewInvisibleHeight(Activity activity) {
        final View contentView = activity.findViewById(android.R.id.content);
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return contentView.getBottom() - r.bottom;
    }

    @Override
    public void onSwipeBack() {

    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, so the caller always receives a failed login result.
        cancel();
    }

    public void cancel(){
        Intent data = new Intent();
        data.putExtra("LOGIN_RESULT", false);
        // 0 equals Activity.RESULT_CANCELED; the extra LOGIN_RESULT is false as well.
        setResult(0, data);
        finish();
    }

    public void initAccountSharedPreferences() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // needLoginBizEntity.onActivityCreate runs 200 ms after every resume, not only the first.
        mUiHandler.postDelayed(() -> {
            needLoginBizEntity.onActivityCreate();
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected NeedLoginBizEntity needLoginBizEntity = new NeedLoginBizEntity(this, -1);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing stops the countdown and delayed hides so they no longer touch this activity's
        // views; the layout listener is then removed from the content view.
        compositeDisposable.clear();
        unregisterSoftInputChangedListener(this);
        needLoginBizEntity.onActivityDestroy();
    }

}
