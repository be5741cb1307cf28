/*
 * Chat screen for an embedded app target. It loads the target's EmbedmentInfo while fetching the
 * cached chatkits, then uses its flag to enable or lock the input bar, the custom-message panel,
 * the settings entry and opening pages. Messages are sent and managed through a
 * CoupleMessageService built for the chatting target. Pages opened from chatkits or from embedded
 * message web views go through toEmbedMentWeb. An unbind result from the settings screen refreshes
 * the conversation and closes this screen.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedAppSettingActivity;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.embed.EmbedmentWebActivity;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.softembed.SoftEmbedAppSettingActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.RequestCode;
import zenmeto.cn.xiaohui.system.ResultCode;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

public class EmbedAppChatActivity extends AbstractChatActivity {

    @BindView(R.id.li_setting)
    LinearLayout liToTargetInfo;
    @BindView(R.id.ll_chat_container)
    LinearLayout llChatContainer;
    /**
     * Created in onCreate from chattingTargetAtDomain. It is the service returned by
     * getMessageService, and it handles withdraw and sync-delete.
     */
    private CoupleMessageService coupleMessageService;
    private EmbedAppService embedAppService = EmbedAppService.getInstance();
    /**
     * Only assigned in getCacheChatkits. Every flag check in this class reads it and treats null
     * as having nothing available.
     */
    private EmbedmentInfo embedmentInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_embedapp_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target must already be known here, since the message service is bound to it.
        String userAtDomain = getChattingUserAtDomain();
        coupleMessageService = new CoupleMessageService(userAtDomain);
        initMsgView();
        initMsgData();
        // This reads embedmentInfo, so the UI state reflects whatever getCacheChatkits stored
        // before this point.
        updateCoupleState();
        ClipViewCornerUtil.clipViewCornerByDp(llChatContainer, DensityUtils.dp2px(12f));
    }

    /**
     * Side effect: this also caches the current user's EmbedmentInfo for the target, which the
     * rest of the class relies on.
     */
    @Override
    protected List<ChatkitViewBean> getCacheChatkits() {
        User currentUser = UserService.getInstance().getCurrentUser();
        embedmentInfo = embedAppService.getEmbedmentInfo(currentUser, chattingTargetAtDomain);
        return EmbedAppService.getInstance().getChatkits(embedmentInfo);
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.user;
    }

    /**
     * Runs on the UI thread. A null info locks everything. Flag 2 is the only case that enables
     * the bottom bar. Flags 1 and 2 make the settings entry open the settings screen. Flags 3 and
     * 4 make it unclickable. Any other flag leaves the views as they were.
     */
    private void updateCoupleState(){
        runOnUiThread(() -> {
            if (embedmentInfo == null){
                msgInput.setHint("");
                setBottomBarEnable(false);
                liToTargetInfo.setClickable(false);
                return;
            }

            switch (embedmentInfo.getFlag()) {
                case 1:
                    msgInput.setHint(R.string.embedapp_no_bind_warn);
                    setBottomBarEnable(false);
                    initTargetInfoEvent();
                    break;
                case 2:
                    msgInput.setHint("");
                    setBottomBarEnable(true);
                    initTargetInfoEvent();
                    break;
                case 4:
                    msgInput.setHint("");
                    setBottomBarEnable(false);
                    liToTargetInfo.setClickable(false);
                    break;
                case 3:
                    msgInput.setHint(R.string.embedapp_hardware_upgrading);
                    setBottomBarEnable(false);
                    liToTargetInfo.setClickable(false);
                    break;
            }

        });
    }

    @OnClick(R.id.show_custom_msg_view)
    @Override
    public void onClicks(View v) {
        if (v.getId() == R.id.show_custom_msg_view) {
            if (embedmentInfo != null && 2 == embedmentInfo.getFlag()){
                super.onClicks(v);
            }
        } else {
            super.onClicks(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the settings request, the base class is not called. Only the unbind result acts: it
        // posts a conversation update so the list refreshes, then finishes.
        if (requestCode == RequestCode.EMBEDMENT_SETTING){
            if (resultCode == ResultCode.UNBIND_EMBEDMENT_DESKTOP){
                ConversationService.getInstance().postUpdateConversationEvent(chattingTargetAtDomain);
                finish();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void receiveMessage(AbstractIMMessage message) {

    }

    @Override
    public String getTargetNameParam() {
        // Builds a key=value parameter from the target's name, as "target_im_user=" followed by
        // what StringUtils.getTargetName returns.
        String chattingTargetAtDomain = this.getChattingTargetAtDomain();
        String targetName = StringUtils.getTargetName(chattingTargetAtDomain);
        return "target_im_user=" + targetName;
    }

    /**
     * NoDoubleClickListener filters repeated taps so the settings screen is not opened twice.
     */
    private void initTargetInfoEvent() {
        liToTargetInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                startActivityForResult();
            }
        });
    }

    /**
     * Type 1 opens EmbedAppSettingActivity, and any other type opens SoftEmbedAppSettingActivity.
     * The info travels as the "embedAppInfo" extra, and the result comes back to onActivityResult
     * under EMBEDMENT_SETTING.
     */
    private void startActivityForResult() {
        if (embedmentInfo == null){
            return;
        }
        Intent intent;
        if (embedmentInfo.getType() == 1){
            intent = new Intent(EmbedAppChatActivity.this, EmbedAppSettingActivity.class);
        }else{
            intent = new Intent(EmbedAppChatActivity.this, SoftEmbedAppSettingActivity.class);
        }
        intent.putExtra("embedAppInfo", embedmentInfo);
        startActivityForResult(intent, RequestCode.EMBEDMENT_SETTING);
    }

    /**
     * Flags 1 and 3 show the same warnings used as input hints. Flag 2 opens the chatkit's URL.
     * Flag 4 and any other value do nothing.
     */
    protected void handleChatClick(EmbedChatkitViewBean bean) {
        if (embedmentInfo == null){
            return;
        }
        switch (embedmentInfo.getFlag()) {
            case 1:
                displayToast(R.string.embedapp_no_bind_warn);
                break;
            case 2:
                toEmbedMentWeb(bean.getUrl());
                break;
            case 3:
                displayToast(R.string.embedapp_hardware_upgrading);
                break;
        }
    }

    /**
     * Public because embedded message web views call it too. That is why it rechecks flag 2 itself
     * instead of trusting the caller.
     */
    public void toEmbedMentWeb(String url) {
        if (embedmentInfo == null || embedmentInfo.getFlag() != 2){
            return;
        }
        Intent intent = new Intent(EmbedAppChatActivity.this, EmbedmentWebActivity.class);
        // Sender, receiver and chat server API are passed along with the URL so the web screen
        // knows which conversation it belongs to.
        String fromImUserName = UserService.getInstance().getCurrentUser().getImUser();
        String chatServerUrl = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        intent.putExtra("toUrl", url);
        intent.putExtra("fromImUserName", fromImUserName);
        intent.putExtra("toImUserName", embedmentInfo.getImUserName());
        intent.putExtra("chatserverUrl", chatServerUrl);
        // Request code 7 is not EMBEDMENT_SETTING, so its result falls through to the base class's
        // onActivityResult.
        startActivityForResult(intent, 7);
    }

    @Override
    AbstractChatMsgAdapter newMsgAdapter() {
        // The adapter gets the avatar from conIcon as it stands when this runs. conIcon is filled
        // from the intent in initData.
        CoupleMsgAdapter coupleMsgAdapter = new CoupleMsgAdapter(this, compositeDisposable);
        coupleMsgAdapter.setTargetAvatar(conIcon);
        return coupleMsgAdapter;
    }

    @Override
    public void initData() {
        super.initData();
        conIcon = getIntent().getStringExtra("conIcon");
    }

    public String getChattingUserAtDomain() {
        return this.chattingTargetAtDomain;
    }

    @Override
    public AbstractIMMessageService getMessageService() {
        return this.coupleMessageService;
    }

    @Override
    public int getMultiChatState() {
        // Returns -1, meaning this chat reports no multi-chat state.
        return -1;
    }

    @Override
    public void withdrawMessage(AbstractIMMessage currentmsg) {
        if(coupleMessageService != null){
            coupleMessageService.withdrawMessage(currentmsg, getChattingTargetAtDomain(), (resultCode, message) -> {
                // Result code 0 means success and the withdrawn message is updated in place. Any
                // other code is handed to displayToast.
                if (resultCode == 0){
                    updateWithdrawedMessage(message);
                }else {
                    displayToast(resultCode);
                }
            });
        }
    }

    @Override
    public void onSyncDeleteMessage(List<AbstractIMMessage> message) {
        super.onSyncDeleteMessage(message);
        // The user name is read before the service check, so it requires a current user even when
        // the service is null.
        User currentUser = UserService.getInstance().getCurrentUser();
        String userName = currentUser.getImUser();
        if (coupleMessageService == null){
            return;
        }
        if (getMessageService() instanceof CoupleMessageService) {
            coupleMessageService.syncDeleteMessage(message, getChattingTargetAtDomain(),new AbstractIMMessageService.MessagesResultListener(){
                @Override
                public void callback(int resultCode, List<AbstractIMMessage> imMessage) {

                    // The callback may arrive off the UI thread, so the list and adapter changes
                    // are posted to it.
                    HandlerThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCode == 0){
                                // Each confirmed message is removed from the local history, from
                                // msgList and from the adapter's linked web messages. One
                                // notifyDataSetChanged then redraws after the whole batch.
                                for (AbstractIMMessage abstractIMMessage : imMessage) {
                                    IMChatDataDao.getInstance().deleteOneMsgHistory(abstractIMMessage.getHistoryId(),userName,abstractIMMessage.getTargetAtDomain());
                                    msgList.remove(abstractIMMessage);
                                    chatMsgAdapter.deleteAssosiationWebMsg(abstractIMMessage);
                                }
                                chatMsgAdapter.notifyDataSetChanged();
                            }else{
                                ToastUtil.getInstance().showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail));
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected FastAdapterItemChildClickListener getSlideBarOnClickListener() {
        return null;
    }

    @Override
    protected boolean isActualGroupChat() {
        return false;
    }

    @Override
    void realPushScreenShotService() {
        // Reports a screenshot with type 1, the current conversation title and the current time
        // string.
        IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(1, conTitle.getText().toString(), TimeUtils.getNowString());
    }
}
