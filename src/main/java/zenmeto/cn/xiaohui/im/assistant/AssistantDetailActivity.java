/*
 * Shows and edits the settings of the current user's chat robot assistant, and opens a chat with
 * it. onCreate tints the send button with the skin's title-bar color and reads whether the page
 * was opened from a chat. It then runs initData, which loads three server-held switches (secret
 * messages, auto reply, no-disturb) through IMContactsService and one local switch from SPUtils.
 * It then runs initEvent, which wires the rows that change them. The boolean fields mirror the
 * switches and are the source each toggle negates, so a field and its switch must be changed
 * together. onClick handles navigation: back, avatar zoom, chat, history search, file list and the
 * hint dialog.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.common.Zoomer;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.im.groupseach.SearchCoupleRecordActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class AssistantDetailActivity extends BaseNeedLoginBizActivity {

    private static final String TAG = "AssistantDetailActivity";
    /**
     * Boolean extra read in onCreate; when true, the send-message action only finishes this page
     * instead of opening a new chat.
     */
    public static final String EXTRA_FROM_CHAT="extra_from_chat";

    /**
     * SPUtils key for the robot message-notice switch; initData reads it with a default of true,
     * so an absent entry shows the switch on.
     */
    public static final String KEY_PUSH_MSG_NOTICE_PERMISSION="KEY_PUSH_MSG_NOTICE_PERMISSION";
    /**
     * Set in initData; its robot name is the key for every state request and toggle below, so the
     * listeners need initData to have run first.
     */
    User user;

    @BindView(R.id.avatar)
    ImageView ivAvatar;

    @BindView(R.id.im_robot_name)
    TextView tvName;

    @BindView(R.id.send_msg)
    Button bSendMsg;

    @BindView(R.id.chatting_setting)
    LinearLayout llChattingSetting;

    @BindView(R.id.switcher)
    Switch switcherPushSecretMsg; // 是否传送阅后即焚开关
    @BindView(R.id.rl_secretmsg)
    RelativeLayout rlSecretmsg;

    @BindView(R.id.ll_robot_auto_reply)
    LinearLayout llMessageAutoReply; // 是否允许机器人发送消息给你开关

    @BindView(R.id.switch_im_robot_auto_reply_enable)
    Switch switchRobotAutoReplyEnable;

    @BindView(R.id.ll_robot_msg_notice_permission)
    LinearLayout llMessageMsgNoticePermission;

    @BindView(R.id.switch_im_robot_msg_notice_permission)
    Switch switchRobotMsgNoticePermission;


    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView tvTitle;

    @BindView(zenmeto.cn.xiaohui.rc.R.id.tvSubAction)
    TextView tvFinish;

    @BindView(R.id.ll_robot_nodisturb)
    LinearLayout llRobotNodisturb;

    @BindView(R.id.rl_im_notify_manage)
    RelativeLayout rl_im_notify_manage;

    /**
     * Starts false and changes only inside the secret-message success callback, so it tracks what
     * the server last confirmed.
     */
    boolean isSecretMsgChecked;

    /**
     * Shown by initData until the server answers, so the auto-reply switch starts on and stays on
     * if the lookup fails.
     */
    boolean robotAutoReply=true;

    /**
     * Same role for no-disturb, with a default of off.
     */
    boolean robotNodisturb=false;

    /**
     * Held only on the device via SPUtils, never sent to the server.
     */
    private boolean robotMsgNoticePermission=true;


    @BindView(R.id.switch_im_nodisturb_enable)
    Switch switch_im_nodisturb_enable;

    /**
     * Built in initData and passed to SearchCoupleRecordActivity, which is told which conversation
     * to search.
     */
    private CoupleChatSearchHelper.UserDetailInfo assistantInfo;
    private boolean isFromChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_assistant_detail);
        // The skin's title-bar color string is parsed into an ARGB int so the send button matches
        // the title bar.
        final int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        bSendMsg.setBackgroundColor(primaryColor);
        isFromChat =getIntent().getBooleanExtra(EXTRA_FROM_CHAT,false);
        initListener();
        initData();
        initEvent();
        tvTitle.setText(getString(R.string.user_im_robot_title));
    }


    private void initListener() {
    }


    /**
     * The bottom container case falls through to send_msg, so tapping the container or the button
     * behaves the same.
     */
    @OnClick({me.jessyan.art.R.id.llBack, R.id.send_msg
            , R.id.avatar, R.id.rl_filelist, R.id.search_history, R.id.hint, R.id.clBottomButtonContainer})
    void onClick(View view) {
        switch (view.getId()) {
            case me.jessyan.art.R.id.llBack:
                finish();
                break;
            case R.id.avatar:// 头像
                Zoomer.zoomPhoto(this, view, R.drawable.xiaohui_assistant);
                break;
            case R.id.clBottomButtonContainer:
            case R.id.send_msg: {
                // Opened from the chat, finishing returns to that chat instead of stacking a
                // second one on top.
                if(isFromChat){
                    finish();
                }else {
                    Intent intent = new Intent(this, CoupleChatActivity.class);
                    // 双人聊天
                    intent.putExtra("friendId", "-1");
                    intent.putExtra("username", user.getImRobotNameAtDomain());
                    intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
                    intent.putExtra("conIcon", user.getImRobotAvatar());
                    intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
                    intent.putExtra("isXiaohuiAssistant", true);
                    startActivity(intent);
                    // Runs after startActivity, so the chat is already launched when this page may
                    // close itself.
                    checkIsNeedFinish();
                }
            }
                break;
            case R.id.rl_filelist:
                // A mode of 1 opens the file-list view and 0 (below) the history search, both on
                // the same assistantInfo target.
                SearchCoupleRecordActivity.goActivity(this,1,assistantInfo);
                break;
            case R.id.search_history:
                SearchCoupleRecordActivity.goActivity(this,0,assistantInfo);
                break;
            case R.id.hint:
                DialogAlertUtil.alert(AssistantDetailActivity.this, R.string.hint_title, R.string.secretmsg_hint_new,
                        (dialog, which) -> dialog.dismiss());
                break;
            default:
                break;
        }
    }

    /**
     * Closes this page with RESULT_OK only when the OPENED_ACTIVITY extra equals ContactActivity's
     * simple name. equals is called on the constant, so a missing extra gives false and the page
     * stays open.
     */
    private void checkIsNeedFinish() {
        String opened_activity = getIntent().getStringExtra("OPENED_ACTIVITY");
        if (ContactActivity.class.getSimpleName().equals(opened_activity)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    private void initData() {
        showLoadingDialog();
        this.user = UserService.getInstance().getCurrentUser();
        // Without a current user or robot name, every request below would have no key, so the page
        // closes and return skips the rest.
        if(user==null||user.getImRobotName()==null){
            finish();
            return;
        }
        ivAvatar.setImageResource(R.drawable.xiaohui_assistant_round);
        // Shows the default before the asynchronous lookup replies; the lookup callback may
        // overwrite it later.
        switchRobotAutoReplyEnable.setChecked(robotAutoReply);

        // The success callback updates both the field and the switch. The failure callback
        // discards code and message, so a failed lookup leaves the switch at its default with no
        // toast.
        IMContactsService.getInstance().getSecretMsgStateByImName(user.getImRobotName(),secretMsgEnable -> {
            isSecretMsgChecked =secretMsgEnable;
            switcherPushSecretMsg.setChecked(secretMsgEnable);
        }, (code, msg) -> Nil.doNothing(code,msg));

        IMContactsService.getInstance().getRobotAutoReplyStateByImName(user.getImRobotName(),autoReplyEnable -> {
            robotAutoReply =autoReplyEnable;
            switchRobotAutoReplyEnable.setChecked(robotAutoReply);
        }, (code, msg) -> Nil.doNothing(code,msg));

        // Same pattern as above: the default (off) is shown first, then the server value replaces
        // it if the lookup succeeds.
        switch_im_nodisturb_enable.setChecked(robotNodisturb);
        IMContactsService.getInstance().getRobotNoDisturbStateByImName(user.getImRobotName(),noDisturbEnable -> {
            robotNodisturb =noDisturbEnable;
            switch_im_nodisturb_enable.setChecked(robotNodisturb);
        }, (code, msg) -> Nil.doNothing(code,msg));
        dismissLoadingDialog();
        //user消息通知权限默认开启
        robotMsgNoticePermission = (boolean)SPUtils.get(mContext, KEY_PUSH_MSG_NOTICE_PERMISSION, true);
        switchRobotMsgNoticePermission.setChecked(robotMsgNoticePermission);

        assistantInfo = new CoupleChatSearchHelper.UserDetailInfo();
        assistantInfo.setConIcon(user.getImRobotAvatar());
        // The search target is the robot name joined to a fixed domain suffix, built here rather
        // than taken from getImRobotNameAtDomain.
        assistantInfo.setTargetAtDomain(user.getImRobotName()+ "@chat.example");
        assistantInfo.setConversationName(getResources().getString(R.string.user_im_robot_title));
        assistantInfo.setFromGroup(false);
        assistantInfo.setTarget2("");
    }

    /**
     * Each row uses NoDoubleClickListener. The three server-backed rows ask for the negation of
     * their current field and change the switch and field only on success. On failure they toast
     * the server message and leave both unchanged.
     */
    private void initEvent() {
        rlSecretmsg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // For example, with the field false, true is requested. On success the switch and
                // the field both become true.
                boolean isChecked = !isSecretMsgChecked;
                IMContactsService.getInstance().setSecretMsgState(user.getImRobotName(),isChecked,()->{
                    // The callback negates the field again instead of using isChecked. That gives
                    // the same value only while nothing else changes the field between request and
                    // reply.
                    switcherPushSecretMsg.setChecked(!isSecretMsgChecked);
                    isSecretMsgChecked = !isSecretMsgChecked;
                    displayToast(R.string.update_secretmsg_state);
                },(code,message)-> displayToast(message));
            }
        });
        llMessageAutoReply.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Captured before the request, so the callback applies exactly the value that was
                // requested.
                boolean isSelect = !robotAutoReply;

                IMContactsService.getInstance().setRobotAutoReplyState(user.getImRobotName(),isSelect,()->{
                    switchRobotAutoReplyEnable.setChecked(isSelect);
                    robotAutoReply =isSelect;
                    displayToast(R.string.im_robot_auto_reply_state);
                },(code,message)-> displayToast(message));
            }
        });

        llMessageMsgNoticePermission.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Local only: the value flips, the switch follows it, and the value is persisted
                // at once with no server call, so it cannot fail.
                robotMsgNoticePermission = !robotMsgNoticePermission;
                switchRobotMsgNoticePermission.setChecked(robotMsgNoticePermission);
                SPUtils.put(mContext, KEY_PUSH_MSG_NOTICE_PERMISSION, robotMsgNoticePermission);
            }
        });

        rl_im_notify_manage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                NotifyManageActivity.goActivity(mContext);
            }
        });

        llRobotNodisturb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // With robotNodisturb false, true is requested; only a successful reply turns the
                // switch on and updates the field.
                boolean isSelect = !robotNodisturb;

                IMContactsService.getInstance().setNoDisturbMsgState(user.getImRobotName(),isSelect,()->{
                    switch_im_nodisturb_enable.setChecked(isSelect);
                    robotNodisturb =isSelect;
                    displayToast(R.string.update_nodisturb_state);
                },(code,message)-> displayToast(message));
            }
        });
    }

    /** The failures of the three state requests of initData are ignored, as its inline listeners do. */
    static void ignoreSecretMsgStateFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    /**
     * Counterpart of the method above, for the auto-reply lookup.
     */
    static void ignoreAutoReplyStateFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    /**
     * Counterpart of the method above, for the no-disturb lookup.
     */
    static void ignoreNoDisturbStateFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
