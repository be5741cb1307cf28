/*
 * Confirms or cancels a login started by scanning a QR code. The "k" intent extra is the scan key,
 * and the "T" extra picks the texts and which login request is sent. Cancel and close send both a
 * cancel action and a cancel request through SendScanDataService, then finish with
 * RESULT_CANCELED. Login either calls login1 with BUSINESS_TYPE_LOGIN_YIYUN_SPACE, or first
 * gathers recent conversations on a worker thread and sends them with login1. Success logs an
 * analytics event, shows a toast and finishes with RESULT_OK; failures go through handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.EmbedmentConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.im.ConversationAutoSortedComparator;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginH5XiaoHuiActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.cancel)
    View vCancel;
    @BindView(R.id.close)
    View vClose;
    @BindView(R.id.confirm_layout)
    ConstraintLayout lConfirmLayout;
    @BindView(com.lanvalor.xhbase.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_loginhint)
    TextView tvLoginhint;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;

    /**
     * 小汇业务
     */
    private static final String BUSINESS_TYPE_LOGIN_H5_XIAO_HUI = "8";
    /**
     * Set from the "T" extra in onCreate. "23" routes login to toLoginYiYunSpace. "42" adds the
     * checkbox and selects BUSINESS_TYPE_LOGIN_H5_XIAO_ZHI.
     */
    private String fromQRCode;
    private static final String BUSINESS_TYPE_LOGIN_H5_XIAO_ZHI = "22";

    /**
     * 以云空间业务
     */
    private final String BUSINESS_TYPE_LOGIN_YIYUN_SPACE = "15";

    /**
     * Cancel and close share one path; login branches on fromQRCode.
     */
    @OnClick({R.id.cancel,R.id.close, R.id.login})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.close:
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "cancel");

                    showLoadingDialog();
                    LoginH5XiaoHuiActivity activity = this;
                    // This send and the sendCancel below both use the same key. Each of their four
                    // callbacks dismisses the loading dialog and finishes the activity as
                    // cancelled.
                    SendScanDataService.getInstance().send(getIntent().getStringExtra("k"), json.toString(), () -> {
                        activity.dismissLoadingDialog();
                        cancel();
                    }, (status, bean) -> {
                        activity.dismissLoadingDialog();
                        cancel();
                    });
                    // The cancel request sends the current user's token along with the scan key.
                    String token =  UserService.getInstance().getCurrentUserToken();
                    SendScanDataService.getInstance().sendCancel( getIntent().getStringExtra("k"),token, () -> {
                        activity.dismissLoadingDialog();
                        cancel();
                    }, (status, bean) -> {
                        activity.dismissLoadingDialog();
                        cancel();
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancel();

                }
                break;
            case R.id.login:
                if ("23".equals(fromQRCode)){
                    toLoginYiYunSpace();
                }else {
                    request();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns RESULT_CANCELED to the caller and closes the screen.
     */
    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_h5_xiao_hui);
        // onClick reads this same field later, so the login request matches the texts set up here.
        // Any value other than "23" or "42" keeps the layout's default title and hint.
        fromQRCode = getIntent().getStringExtra("T");
        if ("23".equals(fromQRCode)){
            tvTitle.setText(R.string.yiyun_space_login);
            tvLoginhint.setText(R.string.yiyun_space_login_confirm);
        }
        if ("42".equals(fromQRCode)){
            initCheckEvent();
            tvTitle.setText(R.string.new_h5_xiaozhi_login);
            tvLoginhint.setText(R.string.new_h5_xiaozhi_login_confirm);
        }
    }

    /**
     * Shows cbCheck and loads its starting state from SendScanDataService.getUserSetting. After
     * that, every toggle is stored through userSetting.
     */
    private void initCheckEvent() {
        cbCheck.setVisibility(View.VISIBLE);
        LoginH5XiaoHuiActivity activity = this;
        SendScanDataService.getInstance().getUserSetting(aBoolean -> activity.cbCheck.setChecked(aBoolean));
        // If the fetched setting arrives after this listener is attached and differs from the
        // current state, the setChecked call above also fires this listener and sends the value
        // back through userSetting.
        cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.i("initEvent  cbCheck",isChecked + "");
            SendScanDataService.getInstance().userSetting(isChecked,()->{
                LogUtils.i("initEvent  success","");
            });
        });
    }

    /**
     * Hides the confirm layout, then calls login1 with BUSINESS_TYPE_LOGIN_YIYUN_SPACE, the
     * current chat server id as the business id, and null for the last two values.
     */
    private void toLoginYiYunSpace() {
        lConfirmLayout.setVisibility(View.GONE);
        String key = getIntent().getStringExtra("k");
        String businessId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        LoginH5XiaoHuiActivity activity = this;
        // Errors are passed straight to handleBizError, which finishes the activity unless the
        // status is 210.
        SendScanDataService.getInstance().login1(key, BUSINESS_TYPE_LOGIN_YIYUN_SPACE, businessId,null,null, () -> {
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRLoginSpace");
            activity.displayToast(activity.getResources().getString(R.string.yiyun_space_login_suc));
            setResult(Activity.RESULT_OK);
            finish();
        }, this::handleBizError);
    }

    /**
     * Hides the confirm layout, gathers recent chats on a worker thread, then sends login1 with
     * them as businessRefId.
     */
    private void request() {
        lConfirmLayout.setVisibility(View.GONE);
        String key = getIntent().getStringExtra("k");
        String businessId = String.valueOf( ChatServerService.getInstance().getCurrentChatServerId());
        LoginH5XiaoHuiActivity activity = this;
        getRecentChat(recentChat -> {
            // The null check leaves businessRefId at its initial value when the callback receives
            // null.
            String businessRefId = "";
            if (recentChat != null) {
                businessRefId = recentChat.toString();
            }
            // fromQRCode "42" selects BUSINESS_TYPE_LOGIN_H5_XIAO_ZHI. Every other value that
            // reaches here, including null, uses BUSINESS_TYPE_LOGIN_H5_XIAO_HUI.
            SendScanDataService.getInstance().login1(key, "42".equals(fromQRCode)?BUSINESS_TYPE_LOGIN_H5_XIAO_ZHI:BUSINESS_TYPE_LOGIN_H5_XIAO_HUI, businessId, businessRefId,null, () -> {
                String eventTag = "L2TopScanQRLoginWebChat";
                MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), eventTag);
                // The same "42" check decides which login-state string is formatted into the
                // toast.
                if ("42".equals(fromQRCode)){
                    activity.displayToast(activity.getResources().getString(R.string.h5_xiao_zhi_login_state,"成功"));
                }else {
                    activity.displayToast(activity.getResources().getString(R.string.h5_xiao_hui_login_state,"成功"));
                }
                setResult(Activity.RESULT_OK);
                finish();
            }, (status, bean) -> {
                activity.handleBizError(status,bean);
            });
        });
    }

    @Override
    public void handleBizError(int status, String msg) {
        super.handleBizError(status, msg);
        if (status == 210) {
            return;
        }
        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * Builds the recent-chats JSON from the cached conversation list on a calculation thread. The
     * listener is invoked on that same thread, so the login1 call in request also starts off the
     * main thread.
     */
    private void getRecentChat(RecentChatListener recentChatListener) {
        ThreadPoolUtils.executeOnCalculation(() -> {
            List<Conversation> cacheConList = ConversationService.getInstance().getCacheConList(true);
            // A TreeSet keeps only one of any conversations the comparator ranks as equal.
            TreeSet<Conversation> sortedSet = new TreeSet<>(new ConversationAutoSortedComparator());
            sortedSet.addAll(cacheConList);
            StringBuilder coupleRoomId = new StringBuilder();
            StringBuilder groupRoomId = new StringBuilder();
            StringBuilder customerGroupchatsId = new StringBuilder();
            for (Conversation con : sortedSet) {
                // Everything from the last "@" onward is cut, so "room1@host" becomes "room1". A
                // null target is appended as the text "null".
                String targetAtDomain = con.getTargetAtDomain();
                if (targetAtDomain != null && targetAtDomain.contains("@")){
                    targetAtDomain = targetAtDomain.substring(0, targetAtDomain
                            .lastIndexOf("@"));
                }
                // Each entry is written as id#millis, with 0 for a null time, for example
                // "room1#1234,".
                Date time = con.getTime();
                // Group conversations go into groupchats and couple conversations into chats. The
                // embedment, user-consulter and servant-group kinds all share customerGroupchats.
                // Any other kind is skipped.
                if (con instanceof GroupConversation){
                    groupRoomId.append(targetAtDomain);
                    groupRoomId.append("#");
                    groupRoomId.append(time == null ? 0l :time.getTime());
                    groupRoomId.append(",");
                }else if (con instanceof CoupleConversation){
                    coupleRoomId.append(targetAtDomain);
                    coupleRoomId.append("#");
                    coupleRoomId.append(time == null ? 0l :time.getTime());
                    coupleRoomId.append(",");
                }else if (con instanceof EmbedmentConversation) {
                    customerGroupchatsId.append(targetAtDomain);
                    customerGroupchatsId.append("#");
                    customerGroupchatsId.append(time == null ? 0l :time.getTime());
                    customerGroupchatsId.append(",");
                }else if (con instanceof UserConsulterConversation){
                    customerGroupchatsId.append(targetAtDomain);
                    customerGroupchatsId.append("#");
                    customerGroupchatsId.append(time == null ? 0l :time.getTime());
                    customerGroupchatsId.append(",");
                }else if (con instanceof ServantGroupConversation) {
                    customerGroupchatsId.append(targetAtDomain);
                    customerGroupchatsId.append("#");
                    customerGroupchatsId.append(time == null ? 0l :time.getTime());
                    customerGroupchatsId.append(",");
                }
            }
            String coupleRoomIds;
            // Drops the trailing comma, so "a#1,b#2," becomes "a#1,b#2". With no entries,
            // lastIndexOf returns -1 and the builder's content is used as it is.
            int idx = coupleRoomId.lastIndexOf(",");
            if (idx != -1){
                coupleRoomIds = coupleRoomId.substring(0, idx);
            }else {
                coupleRoomIds = coupleRoomId.toString();
            }
            String groupRoomIds;
            idx = groupRoomId.lastIndexOf(",");
            if (idx != -1){
                groupRoomIds = groupRoomId.substring(0, idx);
            }else {
                groupRoomIds = groupRoomId.toString();
            }
            String customerGroupchatsIds;
            idx = customerGroupchatsId.lastIndexOf(",");
            if (idx != -1){
                customerGroupchatsIds = customerGroupchatsId.substring(0, idx);
            }else {
                customerGroupchatsIds = customerGroupchatsId.toString();
            }
            JSONObject recentChat = JSONConstructor.builder().put("chats", coupleRoomIds)
                    .put("groupchats", groupRoomIds)
                    .put("customerGroupchats",customerGroupchatsIds)
                    .build();
            recentChatListener.callback(recentChat);
        });
    }

    /**
     * getRecentChat calls this once, on its worker thread.
     */
    interface RecentChatListener {
        void callback(@Nullable JSONObject recentChat);
    }
}
