/*
 * Lets a logged-in user apply to join a company by entering its full name and an SMS code sent to
 * the account's mobile number. Two text watchers keep the confirm button enabled only while both
 * fields hold text. The send-code button starts a 60-second countdown after the code request
 * succeeds, and the countdown is disposed in onDestroy. The join request uses the user and token
 * cached in initView, so initView must run before any click. On success the returned company is
 * stored as a one-element JSON list; error code 101 offers company certification instead.
 */
package zenmeto.cn.xiaohui.gongfu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.report.biz.CompanyManagerReporter;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.route.RouteProxy;

import org.json.JSONObject;

/**
 * 加入企业
 */
public class CompanyManagerJoinActivity extends BaseNeedLoginBizActivity {
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.sure_join_btn)
    TextView sureJoinBtn;
    @BindView(R.id.send_phone_code_btn)
    TextView sendPhoneCodeBtn;
    @BindView(R.id.company_name_et)
    EditText companyNameEt;
    @BindView(R.id.phone_code_et)
    EditText phoneCodeEt;
    private GongFuApiService service = GongFuApiService.getInstance();
    /**
     * Read once in initView; both click handlers use it for the mobile number, so it has to be set
     * before either runs.
     */
    private User user;
    private String mToken;
    /**
     * Countdown subscription for resending the code, kept so onDestroy can stop the timer that
     * updates sendPhoneCodeBtn.
     */
    private Disposable mCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manager_join);
        CompanyManagerReporter.joinEnterprisePage(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.gf_join_company_title_tx));
        user = UserService.getInstance().getCurrentUser();
        mToken = user.getToken();
        companyNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule from their own side: the button is clickable
                // at full opacity only when this field and the other one hold text; otherwise it
                // is made unclickable and shown at half opacity.
                if (s.length() > 0 && phoneCodeEt.getText().length() > 0) {
                    sureJoinBtn.setClickable(true);
                    sureJoinBtn.setAlpha(1f);
                } else {
                    sureJoinBtn.setClickable(false);
                    sureJoinBtn.setAlpha(0.5f);
                }
            }
        });
        phoneCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && companyNameEt.getText().length() > 0) {
                    sureJoinBtn.setClickable(true);
                    sureJoinBtn.setAlpha(1f);
                } else {
                    sureJoinBtn.setClickable(false);
                    sureJoinBtn.setAlpha(0.5f);
                }
            }
        });
    }

    @OnClick(R.id.sure_join_btn)
    public void sureJoinBtn(View view) {
        String companyName = companyNameEt.getText().toString().trim();
        String code = phoneCodeEt.getText().toString().trim();
        // Lengths are rechecked after trimming because the watchers count raw characters: a
        // company name made only of spaces enables the button, but it trims to empty and the tap
        // returns here without sending a request.
        if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(code)) return;
        CompanyManagerReporter.joinConfirmButton();
        service.applyJoinCompany(mToken, user.getMobile(), companyName, code, response -> {
            // A null success response is ignored, with no toast, report or dialog.
            if (response == null) return;
            if (!TextUtils.isEmpty(response.message())) {
                ToastUtil.getInstance().showToast(response.message());
            }
            if (response.isSuccess()) {
                CompanyManagerReporter.joinSuccessful();
                try {
                    // The returned data object is marked non-admin and wrapped in brackets, so
                    // {...} becomes [{..., "admin":false}], a one-element list stored both in
                    // UserService and on the cached user.
                    JSONObject data = response.optJSONObject("data");
                    data.putOpt("admin", false);
                    String json = data.toString();
                    if (TextUtils.isEmpty(data.toString())) return;
                    json = "[" + json + "]";
                    UserService.getInstance().setJoinCompanyList(json);
                    user.setJoinCompanyList(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = response.optString("message");
                // A non-empty message is shown in an acknowledge dialog; otherwise the standard
                // join-application dialog appears. In either case the dialog's callback finishes
                // this activity.
                if (!TextUtils.isEmpty(message)) {
                    DialogHelper.getHelper().showCommonIKnow(this, "" + message, isPositive -> {
                        finish();
                        return null;
                    });
                } else {
                    DialogHelper.getHelper().showJoinCompanyApply(this, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean aBoolean) {
                            finish();
                            return null;
                        }
                    });
                }
            } else {
                CompanyManagerReporter.joinFailure();
            }
        }, response -> {
            if (response == null) return;
            CompanyManagerReporter.joinFailure();
            String message = response.optString("message");
            // 错误码101：弹窗引导去企业认证
            if (response.code() != null && Math.abs(response.code()) == 101) {
                DialogHelper.getHelper().showJoinCompanyEmpty(this, "" + message, isPositive -> {
                    // A positive choice opens company certification and reports the confirm; any
                    // other choice only reports the cancel.
                    if (isPositive) {
                        gotoCreateCompany();
                        XhChatReporter.Companion.clickPromptConfirm();
                    } else {
                        XhChatReporter.Companion.clickPromptCancel();
                    }
                    return null;
                });
            } else {
                // Any other failure shows the server message in an acknowledge dialog, or a
                // generic network-error toast when the message is empty.
                if (!TextUtils.isEmpty(message)) {
                    DialogHelper.getHelper().showCommonIKnow(this, message, aBoolean -> null);
                } else {
                    ToastUtil.getInstance().showToast(this.getResources().getString(R.string.main_init_net_error));
                }
            }
        });
    }

    /**
     * Both the toolbar back and the in-page back button go through onBackPressed, so the return
     * event is reported on every exit of this kind.
     */
    @OnClick({me.jessyan.art.R.id.llBack, R.id.back_btn})
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CompanyManagerReporter.returnButtonJoinEnterprise();
    }

    @Override
    public void onSwipeBack() {
        super.onSwipeBack();
        CompanyManagerReporter.returnButtonJoinEnterprise();
    }

    /**
     * 企业认证
     */
    private void gotoCreateCompany() {
        // Unlike the method of the same name in CompanyManagerActivity, this one sends no
        // certification event; the prompt callback records the click instead.
        String companyUrl = GongFuApiService.getInstance().getUrlForCompany();
        String routePath = RouteProxy.convertH5LinkToRoute(companyUrl);
        RouteProxy.navigate(routePath, this);
    }

    @OnClick(R.id.send_phone_code_btn)
    public void sendPhoneCodeBtn(View view) {
        String companyName = companyNameEt.getText().toString().trim();
        // Nothing is sent until a company name is entered and the user has a mobile number; the
        // code always goes to the account's number.
        if (TextUtils.isEmpty(companyName)) return;
        String mobile = user.getMobile();
        if (TextUtils.isEmpty(mobile)) return;
        // The loading indicator is dismissed in both the success and the failure callback, but
        // only success starts the countdown.
        showLoading();
        service.sendCode(mobile, () -> {
            dismissLoading();
            intervalRange();
        }, (code, msg) -> dismissLoading());
    }

    private void intervalRange() {
        // Emits 0 through 59 on the main thread, the first value at once and then one per second.
        // With t = 0 the label reads "60 s" and with t = 59 it reads "1 s"; completion then
        // restores the original text and makes the button clickable again.
        mCountdown = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(t -> {
                    // Each tick sets the button unclickable again, so it stays disabled for the
                    // whole countdown.
                    sendPhoneCodeBtn.setClickable(false);
                    if (t != null) {
                        sendPhoneCodeBtn.setText(60 - t + " s");
                    }
                })
                .doOnComplete(() -> {
                    sendPhoneCodeBtn.setText(getResources().getString(R.string.register_enterprises_code_get));
                    sendPhoneCodeBtn.setClickable(true);
                }).subscribe();
    }

    @Override
    protected void onDestroy() {
        if (mCountdown != null) {
            // Disposing before super.onDestroy stops later ticks and the completion callback from
            // touching the views of a destroyed activity.
            mCountdown.dispose();
        }
        super.onDestroy();
    }
}
