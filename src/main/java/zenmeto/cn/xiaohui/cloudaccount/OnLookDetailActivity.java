/*
 * Shows one screen-watch session and keeps it current by reloading it every 20 seconds. The
 * session comes from the "onLookItem" extra, and its id comes from the playId extra or, failing
 * that, from the item. Each reload replaces onLookItem and redraws every field. The buttons delete
 * the session after confirmation, open its play URL in ScreenLookWebActivity, or open the QR
 * scanner with the session as business info. The scanner's failure result shows a reusable dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class OnLookDetailActivity extends BaseTitleActivity {
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_timeLong)
    TextView tvTimeLong;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_deskName)
    TextView tvDeskName;
    @BindView(R.id.tv_playerName)
    TextView tvPlayerName;
    @BindView(R.id.tv_lookerNum)
    TextView tvLookerNum;
    @BindView(R.id.btn_scanelook)
    TextView btnScanelook;
    @BindView(R.id.btn_quicklook)
    TextView btnQuicklook;
    @BindView(R.id.btn_deletelook)
    TextView btnDeletelook;
    OnLookService service = OnLookService.getInstance();
    OnLookListBean onLookItem;
    /**
     * Intent extra key for the session id; it takes precedence over the item's own id.
     */
    public static String PLAY_ID = "playId";
    private String playId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentChildView = initContentView(getString(R.string.onlook_desktop), R.layout.activity_onlook_detailservice);
        setContentView(contentChildView);
        // May be null; then nothing is drawn until the first refresh returns a bean.
        onLookItem = (OnLookListBean) getIntent().getSerializableExtra("onLookItem");
        playId = getIntent().getStringExtra(PLAY_ID);
        if (StringUtils.isBlank(playId)) {
            if (onLookItem != null) {
                playId = onLookItem.getId();
            }
        }
        Scheduler ioPoolScheduler = ThreadExecutorUtil.getInstance().getIoPoolScheduler();
        // Delay 0 and period 20000 ms give runs at 0, 20 s, 40 s and so on on the IO pool. Adding
        // the disposable to compositeDisposable ties the schedule to the base activity's disposal.
        Disposable disposable = ioPoolScheduler.schedulePeriodicallyDirect(new UpdateLookInfoTask(), 0, 20000, TimeUnit.MILLISECONDS);
        compositeDisposable.add(disposable);
        initData();
    }

    @OnClick({R.id.btn_deletelook, R.id.btn_quicklook, R.id.btn_scanelook})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deletelook:
                deleteLook();
                break;
            case R.id.btn_quicklook:
                toOnLookWeb();
                break;
            case R.id.btn_scanelook:
                openScanActivity();
                break;
            default:

        }
    }

    private void deleteLook() {
        DialogAlertUtil.confirm(this, R.string.delete_onlook_title, getString(R.string.deletelook_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish only on success; errors go to handleBizError and the screen stays open.
                service.deleteLook(playId + "", () -> {
                    displayToast(getString(R.string.deletelook_suc));
                    finish();
                }, (code, msg) -> {
                    handleBizError(code, msg);
                });
            }
        });
    }


    private void toOnLookWeb() {
        Intent intent = new Intent(this, ScreenLookWebActivity.class);
        intent.putExtra("url", onLookItem.getPlayUrl());
        startActivity(intent);
    }


    /**
     * Draws from onLookItem alone, so the periodic task can call it again after swapping in a new
     * bean.
     */
    private void initData() {
        if (onLookItem == null) {
            return;
        }
        tvTopic.setText(onLookItem.getSubject());
        long preStartAt = onLookItem.getPreStartAt();
        long preEndAt = onLookItem.getPreEndAt();
        tvStartTime.setText(StringUtils.longToDateStr(preStartAt));
        tvEndTime.setText(StringUtils.longToDateStr(preEndAt));
        tvTimeLong.setText(StringUtils.handleTimeLong(onLookItem.getHostDuration()));
        tvState.setText(handleState(onLookItem.getHostStatus()));
        tvDeskName.setText(onLookItem.getDesktopName());
        tvPlayerName.setText(onLookItem.getHostNickName());
        // The count arrives as text: "5" is shown as is, while blank, "0" or a negative value
        // shows "0".
        if (StringUtils.isNotBlank(onLookItem.getOnlineAudienceNum()) && Integer.parseInt(onLookItem.getOnlineAudienceNum()) > 0) {
            tvLookerNum.setText(onLookItem.getOnlineAudienceNum());
        } else {
            tvLookerNum.setText("0");
        }

        // Status 2 is the playing state in handleState, and only then can the user scan or open
        // the watch page.
        if (onLookItem.getHostStatus() == 2) {
            btnScanelook.setEnabled(true);
            btnQuicklook.setEnabled(true);
        } else {
            btnScanelook.setEnabled(false);
            btnQuicklook.setEnabled(false);
        }

    }

    private String handleState(int hostStatus) {

        // 1, 2 and 3 map to the pre-play, playing and ended strings; any other status gives "".
        switch (hostStatus) {
            case 1:
                return getString(R.string.playstate_preplay);
            case 2:
                return getString(R.string.playstate_playing);
            case 3:
                return getString(R.string.playstate_end);
        }
        return "";
    }

    private void openScanActivity() {
        checkMeetingAndVideoCallCameraStatusBridge(()-> {
            Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
            // Scan types, business type and request code 100 are passed through unchanged;
            // onActivityResult matches the same request code.
            intent.putExtra("types", ListUtils.asArrayList(new String[]{"10", "37"}));
            HashMap<String, String> info = new HashMap<>();
            info.put("business_type", "5");
            info.put("business_id", playId + "");
            info.put("login_user", onLookItem.getDesktopName());
            intent.putExtra("info", info);
            startActivityForResult(intent, 100);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 for request 100 shows the failure dialog; other results are
        // ignored.
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog();
        }
    }

    private ScanFailDialog scanFailDialog;

    private void showScanFailDialog() {
        // Created once and reused, so repeated failures show the same dialog instance.
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }

    private class UpdateLookInfoTask implements Runnable {

        @Override
        public void run() {
            // A failed fetch keeps the last bean and shows the error, and the next period tries
            // again.
            service.getOnLookInfo(playId, bean -> {
                onLookItem = bean;
                initData();
            }, (code, msg) -> {
                handleBizError(code, msg);
            });
        }
    }
}
