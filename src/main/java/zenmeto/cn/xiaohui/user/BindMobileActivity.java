/*
 * Lets a logged-in user bind a phone number: the code button starts a 60-second countdown on the
 * button and asks the server to send a code, and the save button sends the number with the code
 * and opens the result screen on success. The countdown runs as a periodic task on the shared
 * computation scheduler. Each tick posts its text to the main thread, and the task is stopped by
 * clearing compositeDisposable when the count reaches zero.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.statistics.BindMobileResultActivity;

@Route(path = "/setting/bind_phone")
public class BindMobileActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {

    private UserApiService userApiService = UserApiService.getInstance();

    private UserService userService = UserService.getInstance();


    private TextView mobile;
    private TextView validCode;

    Button validCodeBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        validCodeBtn = findViewById(R.id.valid_code_btn);
        validCodeBtn.setOnClickListener(this);

        mobile = findViewById(R.id.mobile);
        validCode = findViewById(R.id.valid_code);
        findViewById(R.id.toolbar_save).setOnClickListener(this);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_save) {
            // Both fields must be non-empty before any request goes out; the first empty one gets
            // its own toast, with the number checked before the code.
            if (TextUtils.isEmpty(mobile.getText())) {
                displayToast(R.string.user_bind_mobile_error_mobile);
            } else if (TextUtils.isEmpty(validCode.getText())) {
                displayToast(R.string.user_bind_mobile_error_code);
            } else {
                // The lambdas below keep the activity in a local so they can open the result
                // screen and close this one once the server answers.
                BindMobileActivity activity = this;
                userApiService.updateMobile(mobile.getText().toString(), validCode.getText().toString(),
                        () -> {
                            BindMobileResultActivity.goActivity(activity, true);
                            activity.finish();
                        },
                        (responseException, errorMsg) -> {
                            // Server or network failures go to the base class's shared
                            // business-error handling.
                            activity.handleBizError(responseException, errorMsg);
                        });
            }
        } else if (id == R.id.valid_code_btn) {
            // A code can only be requested for a typed number, so the button stays enabled when
            // the field is empty.
            if (TextUtils.isEmpty(mobile.getText())) {
                displayToast(R.string.user_bind_mobile_error_mobile);
                return;
            }
            // Disabled until the countdown ends, so a second tap cannot start another timer and
            // another send.
            validCodeBtn.setClickable(false);
            Scheduler computationScheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
            Runnable countdown = new Runnable() {
                // Decremented before it is shown, so the first tick, at delay 0, shows 59; after
                // 59 more one-second ticks the count is 0 and the button resets, about a minute in
                // all.
                int count = 60;

                @Override
                public void run() {
                    count--;
                    final int current = count;
                    // The task runs on a computation thread, so every change to the button is
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (current <= 0) {
                            // Clearing the disposables this periodic task was added to stops
                            // further ticks.
                            compositeDisposable.clear();
                            validCodeBtn.setClickable(true);
                            validCodeBtn.setText(R.string.login_code_btn);
                        } else {
                            validCodeBtn.setText(getString(R.string.login_code_btn_ing, current));
                        }
                    });
                }
            };
            // Starts at once and repeats every 1000 ms until it is disposed.
            Disposable disposable = computationScheduler.schedulePeriodicallyDirect(countdown, 0, 1000, TimeUnit.MILLISECONDS);
            compositeDisposable.add(disposable);
            // The countdown starts before the send and is not stopped if the send fails; only
            // errors get handling here.
            userApiService.sendValidCode("3", mobile.getText().toString(), () -> {
            }, this::handleBizError);
        } else if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        }


    }


}
