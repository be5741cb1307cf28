/*
 * Shows a verification code fetched from DesktopService for the encrypted data in the intent, plus
 * a countdown of the seconds the code stays valid. onCreate reads the extra and makes the first
 * fetch. A successful reply starts timer, whose Runnable ticks once a second on the current looper
 * and fetches again when the count drops below zero, so fetching and counting alternate until the
 * screen closes. onDestroy cancels the pending tick.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class WithoutNetWorkCodeActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra key under which callers pass the encrypted data that onCreate reads.
     */
    private static final String DESKTOP_DATA_KEY = "k";
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    @BindView(R.id.tv_verify_code_period)
    TextView tvVerifyCodePeriod;
    private Handler handler;
    private Runnable task;
    /**
     * Seconds left, decremented before each display: a period of 3 shows 3, 2, 1, 0 and fetches
     * again on the fourth tick.
     */
    private int second;
    private String encryptedData;
    private final DesktopService service = DesktopService.getInstance();

    @OnClick(R.id.cancel)
    void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_network_code);
        encryptedData = getIntent().getStringExtra(DESKTOP_DATA_KEY);
        getVerifyCode();
    }

    // Counts the code's validity down each second and fetches a new code once it expires.
    private void timer(int time) {
        this.second = time;
        tvVerifyCodePeriod.setText(getString(R.string.verify_code_period_ing, second));
        // Each call replaces handler and task, but the previous task has already stopped itself
        // before fetching again, so onDestroy only needs to cancel the latest.
        this.handler = new Handler(Looper.myLooper());
        this.task = new Runnable() {
            @Override
            public void run() {
                --second;
                if (second < 0) {
                    // No re-post here, so ticking pauses while the new code loads.
                    handler.removeCallbacks(task);
                    getVerifyCode();
                } else {
                    tvVerifyCodePeriod.setText(getString(R.string.verify_code_period_ing, second));
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(this.task, 1000);
    }

    private void getVerifyCode() {
        showLoadingDialog();
        service.getVerifyCode(encryptedData, data -> {
            dismissLoadingDialog();
            // A code that comes after the screen has closed starts no countdown, so no refetch.
            if (isDestroyed()) {
                return;
            }
            if (data != null) {
                tvVerifyCode.setText(data.getVerifyCode());
                tvVerifyCodePeriod.setText(getString(R.string.verify_code_period_ing, data.getPeriodSec()));
                timer(data.getPeriodSec());
            } else {
                displayToast(R.string.sys_error_network);
                finishSelfDelay();
            }
        }, (code, msg) -> {
            // On failure no timer starts, so the screen stops fetching and the period text is
            // blanked.
            dismissLoadingDialog();
            Log.e(getLocalClassName(), code + " - " + msg);
            displayToast(msg);
            tvVerifyCodePeriod.setText("");
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }
}
