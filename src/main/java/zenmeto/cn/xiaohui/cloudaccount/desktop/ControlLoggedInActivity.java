/*
 * Shows the state of one remote device and sends it lock, unlock, login and logout commands
 * through the presenter. initTransferData reads the device object and three optional credentials
 * from the intent. When all three credentials are present the screen is in lookup mode and
 * initData asks the presenter for an auth token; otherwise it fetches the binding with the token
 * kept in shared preferences. Presenter callbacks replace xiaozhiMessagePojo and redraw through
 * initLayout, and each successful command schedules another fetch. A handler message re-posts
 * itself every second to show the time elapsed since the device's bind time.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.presenter.RemoteSensingControlLoginPresenter;
import zenmeto.cn.xiaohui.presenter.RemoteSensingControlLoginProtocol;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ControlLoggedInActivity extends BaseXiaoHuiMvpActivity<RemoteSensingControlLoginProtocol.Presenter> implements RemoteSensingControlLoginProtocol.View {
    /**
     * Action type reported when the device is logged out. The login/logout button then sends
     * "login" instead of "logout", and initLayout labels it for logging in.
     */
    public static final int LOGOUT_STATE = 2;
    /**
     * Action type reported when the screen is locked; the lock button then sends "unlockScreen"
     * instead of "lockScreen".
     */
    public static final int LOCK_STATE = 4;
    TextView tvLookup;
    /**
     * Current device state, first taken from the "info" extra and replaced by every successful
     * binding fetch, so a click acts on the latest fetched action type.
     */
    XiaozhiMessagePojo xiaozhiMessagePojo;
    //是否为查看
    private boolean isLookUp;
    ImageView ivLoginOut, ivScreenLock;
    TextView tvConnectTime, tvLoginOut, tvScreenLock;
    TextView tvTitle;
    /**
     * 查看需要的字段
     */
    String teleToke, teleImUserName, pid,authToken;
    private static final int MSG_COUNT = 1;
    /**
     * Bind time in epoch milliseconds, used as the base of the elapsed-time counter. It stays 0
     * until a counter is started, which initLayout checks so it starts one only once.
     */
    private long time;
    /**
     * 定时器计时单位
     */
    private static final int TIME_UNIT = 60;
    /**
     * 延时时间数
     */
    public static final int DELAY_MILLIS = 1000;
    /**
     * Initial HashMap capacity for command parameters; the maps hold two or three entries and grow
     * as needed.
     */
    public static final int INITIAL_CAPACITY = 2;
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            // Acts only when the action type is known. Example: action type 2 sends command
            // "login" with a body, and any other type sends "logout" with no body.
            if (v.getId() == R.id.ll_login_out && xiaozhiMessagePojo.getActionType()!=null) {//退登 或 登陆
                Map<String, Object> params = new HashMap<>(INITIAL_CAPACITY);
                params.put("process", "xiaozhi");
                params.put("command", LOGOUT_STATE == xiaozhiMessagePojo.getActionType() ? "login" : "logout");
                if (LOGOUT_STATE == xiaozhiMessagePojo.getActionType()) {
                    // The login body carries the current user's token, IM user, chat server id,
                    // API address and company name, serialized to a JSON string and stored as a
                    // single "body" value.
                    Map<String, String> body = new HashMap<>(4);
                    body.put("token",UserService.getInstance().getCurrentUserToken());
                    body.put("xiaohui",UserService.getInstance().getCurrentUser().getImUser());
                    body.put("chatserverId",""+UserService.getInstance().getCurrentUser().getChatServerId());
                    body.put("chatserverUri", ChatServerService.getInstance().getCurrentChatServerApi());
                    body.put("chatserverName",ChatServerService.getInstance().getCompanyName());
                    String bodyString = GsonUtil.mapToJson(body);
                    params.put("body", bodyString);
                }
                params.put("process", "xiaozhi");
                // The outcome of the command arrives in xiaohuiSendInstructionSuccess or
                // xiaohuiSendInstructionFailed.
                presenter.xiaohuiSendInstruction(authToken, params);
            } else if (v.getId() == R.id.ll_screen_lock) {//锁屏 或者 解锁
                Map<String, Object> params = new HashMap<>(INITIAL_CAPACITY);
                // Nothing is sent while the action type is unknown. Type 4 sends "unlockScreen";
                // any other type, for example 3, sends "lockScreen".
                if (xiaozhiMessagePojo.getActionType() != null) {
                    params.put("command", LOCK_STATE == xiaozhiMessagePojo.getActionType()
                            ? "unlockScreen" : "lockScreen");

                    params.put("process", "xiaozhi");
                    presenter.xiaohuiSendInstruction(authToken, params);
                }
            }
        }
    };

    @Override
    @NotNull
    public RemoteSensingControlLoginProtocol.Presenter initPresenter() {
        return new RemoteSensingControlLoginPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_control_logined;
    }

    @Override
    protected void initTransferData(Intent intent, Bundle savedInstanceState) {
        if (intent != null) {
            xiaozhiMessagePojo = (XiaozhiMessagePojo) getIntent().getSerializableExtra("info");
            teleToke = getIntent().getStringExtra("KEY_TOKEN");
            teleImUserName = getIntent().getStringExtra("KEY_IM_USERNAME");
            pid = getIntent().getStringExtra("pid");
            // Lookup mode needs all three extras to be non-empty, and one missing value falls back
            // to the user's own binding view. pid is later handed to the lookup screen.
            isLookUp = !TextUtils.isEmpty(teleToke) && !TextUtils.isEmpty(teleImUserName)&&!TextUtils.isEmpty(pid);
        }
    }

    @Override
    public void initData() {
        // Defaults to an empty string when nothing is stored under the key.
        authToken = (String) SPUtils.get(this, CatchConstant.getIntelligentKey(), "");
        if(isLookUp){
            // In lookup mode the device is reached with the other user's token and IM name instead
            // of the stored token.
            presenter.getAuthToken(teleToke,teleImUserName);
        }else {
            presenter.getBindXiaozhi(authToken);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar takes the skin's color, parsed from its string form.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        (findViewById(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)).setBackgroundColor(primaryColor);
        (findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        ivLoginOut = findViewById(R.id.iv_login_out);
        tvLoginOut = findViewById(R.id.tv_login_out);
        ivScreenLock = findViewById(R.id.iv_screen_lock);
        tvScreenLock = findViewById(R.id.tv_screen_lock);
        tvLookup = findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish);
        tvTitle = findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        tvConnectTime = findViewById(R.id.tv_connect_time);
        tvConnectTime = findViewById(R.id.tv_connect_time);
        tvTitle.setText(getString(R.string.controllogin_title));
        tvLookup.setText(getString(R.string.home_info_default_btn));
        findViewById(R.id.ll_login_out).setOnClickListener(noDoubleClickListener);
        findViewById(R.id.ll_screen_lock).setOnClickListener(noDoubleClickListener);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        String path = SkinService.getSkinEntity().getListCloudAccountTheme()
                .getList_cloud_windows();
        // An empty skin path leaves the icon that the layout defines.
        if (!TextUtils.isEmpty(path)){
            Glide.with(mContext).load(path).apply(new RequestOptions().centerInside())
                    .into(ivIcon);
        }
        // Lookup mode shows the toolbar button that opens the authorized-device screen for pid.
        // Own mode hides it and starts the counter at once from the bind time in the "info" extra,
        // so that extra must be present.
        if (isLookUp) {
            tvLookup.setVisibility(View.VISIBLE);
            tvLookup.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    mContext.startActivity(new Intent(mContext, LookAuthedXzActivity.class).putExtra("id", pid));
                }

            });
        } else {
            tvLookup.setVisibility(View.GONE);
            time = getToLong(xiaozhiMessagePojo.getBindTime());
            mUiHandler.sendEmptyMessage(MSG_COUNT);
        }
    }

    private void initLayout(){
        // The user-set remark wins, and the device name shows when the remark is empty.
        String device = TextUtils.isEmpty(xiaozhiMessagePojo.getRemark()) ? xiaozhiMessagePojo.getName() : xiaozhiMessagePojo.getRemark();
        ((TextView) findViewById(R.id.tv_remark)).setText(device);
        if (xiaozhiMessagePojo.getActionType() != null) {
            // Types 1 and 3 offer locking and type 4 offers unlocking; other types leave the lock
            // button as it was.
            if (3 == xiaozhiMessagePojo.getActionType() || 1 == xiaozhiMessagePojo.getActionType()) {//锁屏
                ivScreenLock.setImageResource(R.drawable.icon_control_click_lock_new);
                tvScreenLock.setText(R.string.click_to_lock);
                tvLoginOut.setText("退出登陆");
            } else if (LOCK_STATE == xiaozhiMessagePojo.getActionType()) {//已锁屏
                ivScreenLock.setImageResource(R.drawable.icon_control_click_un_lock_new);
                tvScreenLock.setText(R.string.click_to_unlock);
                tvLoginOut.setText("退出登陆");
            }
            // This check runs last, so it decides the login button text for every known type.
            if (LOGOUT_STATE == xiaozhiMessagePojo.getActionType()) {
                tvLoginOut.setText("登陆小智");
            } else {
                tvLoginOut.setText("退出登陆");
            }
        }
        // Starts the counter only if none has started, as in lookup mode where onCreate skips it.
        // Removing pending ticks first keeps a single once-per-second chain.
        if(time == 0){
            mUiHandler.removeMessages(MSG_COUNT);
            time = getToLong(xiaozhiMessagePojo.getBindTime());
            mUiHandler.sendEmptyMessage(MSG_COUNT);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_COUNT:
                // Elapsed seconds between the service's current time and the bind time, split into
                // hours, minutes and seconds. Example: 3725 s gives 62 minutes and 5 seconds, then
                // 1 hour and 2 minutes, shown as "01:02:05".
                long times = (SystemTimeService.getInstance().getAppccSystemTime() - time) / 1000;
                final String fortTime = "%s:%s:%s";
                if (times < TIME_UNIT) {
                    tvConnectTime.setText(String.format(fortTime, "00", "00", getFormatTime(times)));
                    // Every branch re-posts the message after one second, so the display keeps
                    // ticking until the messages are removed.
                    mUiHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY_MILLIS);
                } else {
                    long minutes = times / TIME_UNIT;
                    times = times % TIME_UNIT;
                    if (minutes < TIME_UNIT) {
                        tvConnectTime.setText(String.format(fortTime, "00",
                                getFormatTime(minutes), getFormatTime(times)));
                        mUiHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY_MILLIS);
                    } else {
                        // Hours are not capped, so 100 hours shows as "100".
                        long hours = minutes / TIME_UNIT;
                        minutes = minutes % TIME_UNIT;
                        tvConnectTime.setText(String.format(fortTime, getFormatTime(hours),
                                getFormatTime(minutes), getFormatTime(times)));
                        mUiHandler.sendEmptyMessageDelayed(MSG_COUNT, DELAY_MILLIS);
                    }
                }
                break;
            default:
        }
    }

    private String getFormatTime(long time) {
        // Pads to two digits: 7 becomes "07", while 42 and 125 stay as they are.
        return time >= 10 ? time + "" : "0" + time;
    }

    /**
     * 解绑小智成功
     */
    @Override
    public void unbindXiaozhiSuccess(boolean isLookUp) {
        // Posts UpdateXiaoZhiEvent(1) so subscribers elsewhere can refresh, and returns RESULT_OK
        // to the caller before closing.
        showToast("已成功退出");
        EventBus.getDefault().post(new UpdateXiaoZhiEvent(1));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 发送指令成功
     */
    @Override
    public void xiaohuiSendInstructionSuccess(@NotNull Object data) {
        // data is cast to String and matched against the command names this screen sends; a
        // non-String value would throw ClassCastException.
        String state = (String) data;
        switch (state) {
            case "lockScreen":
                ImageTextToast.showSuccess(ControlLoggedInActivity.this, "已锁屏");
                break;
            case "unlockScreen":
                ImageTextToast.showSuccess(ControlLoggedInActivity.this, "已解除锁屏");
                break;
            case "logout":
                // A confirmed logout goes on to unbind the device by its pdId and skips the
                // refresh, because unbind success closes the screen.
                presenter.unBindXiaozhi(authToken,xiaozhiMessagePojo.getPdId());
                return;
            default:
                break;
        }
        // After lock, unlock, login or any other command, the binding is fetched again after one
        // second so the buttons show the new state.
        new Handler().postDelayed(() -> presenter.getBindXiaozhi(authToken), DELAY_MILLIS);
    }

    /**
     * 发送指令失败
     */
    @Override
    public void xiaohuiSendInstructionFailed(@NotNull String msg) {
        // On failure the state is reloaded, so the buttons match the device rather than the
        // attempted command.
        presenter.getBindXiaozhi(authToken);
    }

    @Override
    public void getBindXiaozhiSuccess(@NotNull XiaozhiMessagePojo xiaozhiMessage) {
        this.xiaozhiMessagePojo = xiaozhiMessage;
        initLayout();
    }

    public long getToLong(String str) {
        try {
            // Parses the bind time as "yyyy-MM-dd HH:mm:ss" in the default time zone. Any parse
            // failure, including a null string, returns the current time, so the counter starts
            // from now.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(str);
            if (date != null) {
                return date.getTime();
            } else {
                return System.currentTimeMillis();
            }
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
