/*
 * Collects a company name, phone number and SMS verification code for a password reset, then hands
 * the phone and code to the hosting activity through OnFragmentNextListener. Public-server users
 * skip the company field. For others, the company name is resolved to a ChatServerInfo, cached in
 * companyChatServers when the field loses focus or on the first send, and that server's API sends
 * the code. Sending starts a 60-second countdown on the send label, kept in compositeDisposable; a
 * send failure or moving to the next step clears it. check() must pass before onFragmentNext,
 * because check() is what fills the mobile and code fields.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class ResetInfoFragment extends Fragment {
 
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null outside that
     * window; this is why the next-step click checks it.
     */
    private OnFragmentNextListener mListener;
    @BindView(com.lanvalor.xhbase.R.id.tv_title)
    TextView tvTitle;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.et_companyName)
    EditText etCompanyName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verificationCode)
    EditText etVerificationCode;
    @BindView(R.id.tv_sendVerifiCode)
    TextView tvSendVerifiCode;
    @BindView(R.id.btn_nextStep)
    Button btnNextStep;
    /**
     * Latest countdown subscription from scheduleCodeTimer; the tick callback disposes it when the
     * count reaches zero.
     */
    Disposable disposable;
    private String TAG = "ResetInfoFragment";

    /**
     * Holds every countdown started. clear() in clearDispose stops them and leaves the container
     * reusable, while dispose() in onDestroy ends it for good.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * True for a public-server user, read once in onCreateView; it hides the company field and
     * skips every company-name check.
     */
    private boolean publicChatServer;

    @OnClick({R.id.btn_nextStep, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.tv_sendVerifiCode})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                // Skips finish() when the activity is already absent, finishing or destroyed.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_nextStep:
                if (mListener != null) {
                    // check() both validates and stores mobile and code, so it must pass before
                    // they are handed on.
                    if (!check()) {
                        return;
                    }
                    // Stops a running countdown and restores the send label before leaving this
                    // step.
                    if (disposable != null) {
                        clearDispose();
                    }
                    mListener.onFragmentNext(mobile,code);
                }
                break;
            case R.id.tv_sendVerifiCode:
                sendCode();
                break;
        }
    }

    /**
     * Resolved servers keyed by the trimmed company name, so sendCode can skip the lookup once the
     * field's blur has loaded the entry.
     */
    private Map<String, ChatServerInfo> companyChatServers = new HashMap<>();
    private String mobile;
    private String code;


    public static ResetInfoFragment newInstance() {
        return new ResetInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_info, container, false);
        ButterKnife.bind(this, view);
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnNextStep.setBackgroundColor(primaryColor);
        // The user's public flag is read before any input is made, so the title and company field
        // are switched from the start.
        publicChatServer = UserService.getInstance().getCurrentUser().isPublic();
        if (publicChatServer) {
            tvTitle.setText(R.string.publicuser_resetpwd);
            etCompanyName.setVisibility(View.GONE);
        }
        setCompanyInputOnBlur();
        return view;
    }


    private void setCompanyInputOnBlur() {
        etCompanyName.setOnFocusChangeListener((v, hasFocus) -> {
            // Resolves the server when focus leaves the field, only to fill the cache; both
            // callbacks do nothing. For a private user, a blank name shows the missing-company
            // toast here.
            if (!hasFocus) {
                String companyName = etCompanyName.getText().toString();
                loadChatServer(companyName, () -> Nil.doNothing(), (int code, String message) -> Nil.doNothing(code, message));
            }
        });
    }

    private void loadChatServer(String companyName, BizIgnoreResultListener chatServerListener, BizFailListener failListener) {
        //for private user
        if (!publicChatServer && StringUtils.isBlank(companyName)) {
            displayErrorMsg(getStr(R.string.login_error_no_company));
            return;
        }
        ChatServerService.getInstance().getChatServerInfo(companyName.trim(), chatServerInfo -> {
            // Stored under the trimmed name before the callback runs, because sendCode's success
            // callback reads the entry back from the map.
            companyChatServers.put(companyName.trim(), chatServerInfo);
            chatServerListener.callback();
        }, (int code, String message) -> {
            Log.e(TAG, "get company chat server failed, code:" + code + " msg:" + message);
            failListener.callback(code, message);
        });

    }

    /**
     * Checks in order: company (private users only), mobile, then code. The first failure shows
     * its toast and returns false; for example, a valid phone with a blank code stores mobile and
     * then fails on code.
     */
    private boolean check() {
        String companyName = etCompanyName.getText().toString();
        //for private user
        if (!publicChatServer && StringUtils.isBlank(companyName)) {
            displayErrorMsg(getStr(R.string.login_error_no_company));
            return false;
        }

         mobile = etPhone.getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            displayErrorMsg(getStr(R.string.login_error_mobile));
            return false;
        }

         code = etVerificationCode.getText().toString();
        if (StringUtils.isBlank(code)) {
            displayErrorMsg(getStr(R.string.login_error_code));
            return false;
        }
        return true;
    }

    /**
     * Validates company and mobile as check() does. It then disables the send label and starts the
     * countdown before any request, so repeat taps are blocked while the request is in flight.
     * Public users send through the default named chat server, others through the cached or
     * freshly loaded company server. Each send passes clearDispose as its failure handler, so the
     * label comes back at once on failure.
     */
    private void sendCode() {
        String companyName = etCompanyName.getText().toString();
        //for private user
        if (!publicChatServer && StringUtils.isBlank(companyName)) {
            displayErrorMsg(getStr(R.string.login_error_no_company));
            return;
        }
        final String mobile = etPhone.getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            displayErrorMsg(getStr(R.string.login_error_mobile));
            return;
        }
        tvSendVerifiCode.setClickable(false);
        etVerificationCode.requestFocus();
        scheduleCodeTimer();

        if (publicChatServer) {
            ChatServerService.getInstance().getChatServerInfo(ChatServerService.DEFAULT_CHAT_SERVER_NAME, (ChatServerInfo chatServerInfo1) -> {
                sendCode(chatServerInfo1, mobile, (code, msg) -> clearDispose());
            }, (int code, String msg) -> {
                Log.e(TAG, "get default chat server failed, code:" + code + " msg:" + msg);
            });
        } else {
            ChatServerInfo chatServerInfo = companyChatServers.get(companyName.trim());
            // Cache miss: the server is loaded first, and the code is sent from the success
            // callback using the entry loadChatServer has just stored.
            if (chatServerInfo == null) {
                loadChatServer(companyName, () -> {
                    ChatServerInfo chatServerInfo0 = companyChatServers.get(companyName.trim());
                    sendCode(chatServerInfo0, mobile, (code, msg) -> clearDispose());
                }, (code, msg) -> {
                    Log.e(TAG, "load chat server failed from company name:" + companyName);
                    // Prefers the server's message and falls back to the generic company error
                    // when it is null or empty.
                    if (!TextUtils.isEmpty(msg)) {
                        displayErrorMsg(msg);
                    } else {
                        displayErrorMsg(getString(R.string.login_error_company));
                    }

                });
            } else {
                sendCode(chatServerInfo, mobile, (code, msg) -> clearDispose());
            }
        }
    }

    /**
     * Shows the server's error message, then forwards the failure so the caller can reset the send
     * button. A private-server user's code is sent by the company's chat server, a public user's by
     * the portal.
     */
    protected void sendCode(ChatServerInfo chatServerInfo, final String mobile, BizFailListener failListener) {
        // The success callbacks below only log, so the countdown started earlier keeps running
        // after a successful send.
        BizFailListener sendFailListener = (code, msg) -> {
            displayErrorMsg(msg);
            failListener.callback(code, msg);
        };
        if (publicChatServer) {
            UserApiService.getInstance().sendCode(mobile, () -> Log.d("login", "code sent"), sendFailListener);
        } else {
            UserApiService.getInstance().sendCode(chatServerInfo.getChatServerApi(), mobile, () -> Log.d("login", "code sent"), sendFailListener);
        }
    }

    /**
     * Ticks once a second on the IO pool, starting at once, and posts each tick to the main looper
     * because it touches views. The counter starts at 60, so the first tick shows 59; the sixtieth
     * tick reaches 0, disposes the subscription and restores the send label.
     */
    protected void scheduleCodeTimer() {
        TimerCounter counter = new TimerCounter();
        Scheduler ioPoolScheduler = ThreadExecutorUtil.getInstance().getIoPoolScheduler();
        disposable = ioPoolScheduler.schedulePeriodicallyDirect(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    counter.timeLeft--;
                    if (counter.timeLeft <= 0) {
                        ResetInfoFragment.this.disposable.dispose();
                        tvSendVerifiCode.setClickable(true);
                        tvSendVerifiCode.setText(R.string.login_code_btn);
                    } else {
                        tvSendVerifiCode.setText(getStr(R.string.login_code_btn_ing, counter.timeLeft));
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
        // Added to the composite so clearDispose and onDestroy can stop it before it reaches zero.
        compositeDisposable.add(disposable);
    }

    /**
     * Stops all countdowns and re-enables the send label immediately; used on send failure and
     * before the next step.
     */
    private void clearDispose() {
        compositeDisposable.clear();
        tvSendVerifiCode.setClickable(true);
        tvSendVerifiCode.setText(R.string.login_code_btn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time.
        if (context instanceof OnFragmentNextListener) {
            mListener = (OnFragmentNextListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentNextListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose rather than clear, since the fragment is ending and no further timers may be
        // added.
        compositeDisposable.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentNextListener {
        void onFragmentNext(String mobile,String code);
    }
    /**
     * Mutable holder so the tick lambda can decrement a captured value; 60 ticks of 1000 ms make a
     * 60-second countdown.
     */
    class TimerCounter {
        int timeLeft = 60;
    }


    /**
     * Posts the toast to the main looper, so callers on any thread can use it.
     */
    protected void displayErrorMsg(final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showShort(msg));
    }


    /**
     * Formats a string resource with args through the activity, and returns an empty string once
     * the activity is gone, finishing or destroyed.
     */
    public String getStr(int res, Object... args) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            return getActivity().getString(res, args);
        }
        return "";
    }

    /** The chat server lookup's failure after the reset: nothing is shown. */
    static void ignoreChatServerLookupFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
