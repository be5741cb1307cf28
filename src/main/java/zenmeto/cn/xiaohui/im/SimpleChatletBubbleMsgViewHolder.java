/*
 * Renders a chat message carrying a simple chatlet card as either a received (left) or sent
 * (right) bubble, and picks between a classic card layout and a newer leave-approval layout
 * flagged by the "isNew" extra. setData reads the content extras and builds the page URL once. It
 * then fills whichever container is visible and attaches a debounced click listener and a
 * long-click listener to it. A tap runs onItemClick, which appends avatar and token parameters and
 * hands off to openWebView for in-app navigation. A long press opens a button popup whose choices
 * either send the chosen option value through the message service or pass forward, delete,
 * withdraw, quote and multi-select to the adapter. The currentmsg field set in setData is shared
 * by those listeners and by setMessageIcon, so it must be assigned before either runs.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ChatLetBtnListPopUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

/**
 * The holder is reused across messages, so every branch of setData sets the visibility of both the
 * classic and the new container rather than relying on layout defaults.
 */
public class SimpleChatletBubbleMsgViewHolder extends AbstractMsgViewHolder {


    String TAG = SimpleChatletBubbleMsgViewHolder.class.getSimpleName();
    AbstractChatMsgAdapter chatMsgAdapter;

    /**
     * Root views of the received and sent halves of the layout; toggleSendReceiveItems keeps
     * exactly one of them visible for each bound message.
     */
    private final View sendItem, receiveItem;
    /**
     * Views of the classic card: source line, title, message text and id line, one set per side.
     */
    private TextView receiveSourceType, sendSourceType, sendLeaveSource, receiveLeaveSource, receiveLeaveProcess, sendLeaveProcess, sendLeaveNoteId, receiveLeaveNoteId;

    private View sendLeaveContainer, receiveLeaveContainer;
    private ImageView sendIcon, receiveIcon, sendStateIcon;
    private Context context;
    ImageView multiChatFlagIcon;

    // 多人聊天新增样式
    private View sendLeaveContainerNew;
    /**
     * Views of the new leave-approval card: state text, the name with its caption, and the submit
     * time, one set per side.
     */
    private TextView sendLeaveState, sendLeaveUserName, sendLeaveUserNameTitle, sendLeaveSubmitTime, receiveLeaveState, receiveLeaveUserName, receiveLeaveUserNameTitle, receiveLeaveSubmitTime;
    private View receiveLeaveContainerNew;
    private ImageView receiveStateIcon;

    /**
     * Looks up every child view once so setData can rebind without searching again; sendStatusTag
     * is inherited from the parent holder and is filled here as well.
     */
    SimpleChatletBubbleMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        context = itemView.getContext();

        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveLeaveContainer = itemView.findViewById(R.id.receive_chatlet_leave_container);
        receiveSourceType = itemView.findViewById(R.id.receive_source_type);
        receiveLeaveSource = itemView.findViewById(R.id.receive_chatlet_leave_source);
        receiveLeaveProcess = itemView.findViewById(R.id.receive_chatlet_leave_process);
        receiveIcon = itemView.findViewById(R.id.receive_leavenote_icon);
        receiveLeaveNoteId = itemView.findViewById(R.id.receive_leaveNoteId);
        sendItem = itemView.findViewById(R.id.send_item);
        sendLeaveContainer = itemView.findViewById(R.id.send_chatlet_leave_container);
        sendSourceType = itemView.findViewById(R.id.send_source_type);
        sendLeaveSource = itemView.findViewById(R.id.send_chatlet_leave_source);
        sendLeaveProcess = itemView.findViewById(R.id.send_chatlet_leave_process);
        sendIcon = itemView.findViewById(R.id.send_leavenote_icon);
        sendLeaveNoteId = itemView.findViewById(R.id.send_leaveNoteId);
        sendStatusTag = itemView.findViewById(R.id.send_status_tag);
        multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);

        //初始化多人聊天控件
        receiveLeaveContainerNew = itemView.findViewById(R.id.receive_chatlet_leave_container_new);
        receiveStateIcon = itemView.findViewById(R.id.receive_leavestate_icon);
        receiveLeaveState = itemView.findViewById(R.id.receive_chatlet_leave_state);
        receiveLeaveUserName = itemView.findViewById(R.id.receive_chatlet_leave_username);
        receiveLeaveUserNameTitle = itemView.findViewById(R.id.receive_chatlet_leave_username_title);
        receiveLeaveSubmitTime = itemView.findViewById(R.id.receive_chatlet_leave_time);

        sendLeaveState = itemView.findViewById(R.id.send_chatlet_leave_state);
        sendLeaveUserName = itemView.findViewById(R.id.send_chatlet_leave_username);
        sendLeaveUserNameTitle = itemView.findViewById(R.id.send_chatlet_leave_username_title);
        sendLeaveSubmitTime = itemView.findViewById(R.id.send_chatlet_leave_time);
        sendLeaveContainerNew = itemView.findViewById(R.id.send_chatlet_leave_container_new);
        sendStateIcon = itemView.findViewById(R.id.send_leavestate_icon);
    }

    /**
     * Keys read from the chatlet content extras for the new leave-approval card.
     */
    private static final String IMUSERNAME = "imUserName";
    private static final String OWNERNAME = "ownerName";
    private static final String CREATTIME = "creatTime";
    private static final String APPROVERNAME = "approverName";
    private static final String RESULT = "result";
    /**
     * Result codes are compared as strings against the "result" extra; any other value, including
     * the empty default, leaves the state text null and the icon id 0.
     */
    private static final String APPROVALINT = "0";   //审核中
    private static final String APPROVAL_PASS = "1"; //通过
    private static final String APPROVAL_REJECT = "2"; //拒绝
    private static final String ISNEW = "isNew";
    /**
     * Reassigned on every tap in onItemClick from the contact named in the message.
     */
    private IMContact imContact;
    /**
     * Message currently bound; the click and long-click listeners read this field rather than
     * capturing msg, so they always act on the latest bind.
     */
    AbstractIMMessage currentmsg;

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        // When the content is null, binding stops after super.setData and the chatlet views keep
        // whatever a previous message left in them.
        IMSimpleChatletContent content = (IMSimpleChatletContent) msg.getContent();
        if (content == null)
            return;
        Map<String, Serializable> params = content.getMapExtra("params");

        String url = content.getStringExtra("url");
        String title = content.getStringExtra("title");
        String message = content.getStringExtra("message");
        List<Map<String, Serializable>> options = content.getListExtra("options");
        String chatletId = content.getChatletId();
        // Called only after currentmsg is assigned, because setMessageIcon reads it to choose the
        // left or right icon view.
        setMessageIcon(chatletId);
        String chatletName = content.getChatletName();
        msg.getStatus();
        toggleSendReceiveItems(msg);
        //多人聊天
        Boolean isNewLeave = content.getBooleanExtra(ISNEW);
        // optString falls back to "", so a missing key shows empty text instead of failing.
        String ownerName = content.optString(OWNERNAME, "");
        String createTime = content.optString(CREATTIME, "");
        String leaveState = content.optString(RESULT, "");
        String imTarUserName = content.optString(IMUSERNAME, "");
        String approvalName = content.optString(APPROVERNAME, "");
        String stateString = null;
        int leaveStateStringIcon = 0;


        // Maps the result code to a label and icon; for example "1" gives the approval-passed
        // string and the pass icon.
        if (APPROVALINT.equals(leaveState)) {
            stateString = Cxt.getStr(R.string.leave_state_approvaling);
            leaveStateStringIcon = R.mipmap.leave_state_icon_approvalint;

        } else if (APPROVAL_PASS.equals(leaveState)) {
            stateString = Cxt.getStr(R.string.leave_state_approval_pass);
            leaveStateStringIcon = R.mipmap.leave_state_icon_approval_pass;
        } else if (APPROVAL_REJECT.equals(leaveState)) {
            stateString = Cxt.getStr(R.string.leave_state_approval_reject);
            leaveStateStringIcon = R.mipmap.leave_state_icon_approval_reject;
        }

        if (!url.contains("?")) {
            url = url + "?";
        }
        url = url + "&hide_progress_bar=true&need_toolbar=false&need_nav=false";
        // The user name is appended only when the URL does not already carry that parameter, so it
        // never appears twice; an empty name still appends the key with no value.
        if (!StringUtils.containsParam(url, "im_user_name")) {
            url = url + "&im_user_name=" + imTarUserName;
        }

        // The anonymous listeners below need a final copy, because url was reassigned above.
        final String finalUrl = url;
        // The same left-and-not-mixed-right test is used in toggleSendReceiveItems and
        // setMessageIcon, so the views filled here are the ones in the visible half.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            if (isNewLeave != null && isNewLeave) {
                receiveLeaveContainerNew.setVisibility(View.VISIBLE);
                receiveLeaveContainer.setVisibility(View.GONE);
                receiveLeaveState.setText(stateString);
                // An id of 0 means an unrecognised result; clearing the drawable stops a recycled
                // holder from showing the previous message's icon.
                if (leaveStateStringIcon > 0) {
                    receiveStateIcon.setImageResource(leaveStateStringIcon);
                } else {
                    receiveStateIcon.setImageDrawable(null);
                }
                // While the request is pending it shows the applicant's name; for pass, reject or
                // an unknown result it shows the approver's name under the approver caption.
                if (APPROVALINT.equals(leaveState)) {
                    receiveLeaveUserName.setText(ownerName);
                    receiveLeaveUserNameTitle.setText(Cxt.getStr(R.string.leave_state_approval_username));
                } else {
                    receiveLeaveUserName.setText(approvalName);

                    receiveLeaveUserNameTitle.setText(Cxt.getStr(R.string.leave_state_approval_approvalname));
                }
                receiveLeaveSubmitTime.setText(createTime);
                // NoDoubleClickListener filters rapid repeat taps so the web page is not opened
                // twice.
                receiveLeaveContainerNew.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        onItemClick(finalUrl, chatletId, chatletName, imTarUserName);
                    }
                });
                receiveLeaveContainerNew.setOnLongClickListener(onLongClickListener(chatletId, chatletName, params, options));
            } else {
                receiveLeaveContainer.setVisibility(View.VISIBLE);
                receiveLeaveContainerNew.setVisibility(View.GONE);
                receiveLeaveSource.setText(title);
                receiveLeaveProcess.setText(message);
                // Formats the chatlet id into the id caption through the application context.
                receiveLeaveNoteId.setText(getString(R.string.idtitle, chatletId));

                receiveLeaveContainer.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        onItemClick(finalUrl, chatletId, chatletName, imTarUserName);
                    }
                });
                receiveLeaveContainer.setOnLongClickListener(onLongClickListener(chatletId, chatletName, params, options));

                receiveSourceType.setText(getString(R.string.from_chatlet_message, chatletName));
            }
        } else {
            // Only outgoing bubbles show the send status.
            showSendMessageStatus(msg);
            if (isNewLeave != null && isNewLeave) {
                sendLeaveContainerNew.setVisibility(View.VISIBLE);
                sendLeaveContainer.setVisibility(View.GONE);
                // Unlike the receive side, a null state is replaced with an explicit empty string
                // before setting the text.
                if (!TextUtils.isEmpty(stateString)) {
                    sendLeaveState.setText(stateString);
                } else {
                    sendLeaveState.setText("");
                }
                if (leaveStateStringIcon > 0) {
                    sendStateIcon.setImageResource(leaveStateStringIcon);
                } else {
                    sendStateIcon.setImageDrawable(null);
                }
                if (APPROVALINT.equals(leaveState)) {
                    sendLeaveUserName.setText(ownerName);
                    sendLeaveUserNameTitle.setText(Cxt.getStr(R.string.leave_state_approval_username));

                } else {
                    sendLeaveUserName.setText(approvalName);
                    sendLeaveUserNameTitle.setText(Cxt.getStr(R.string.leave_state_approval_approvalname));

                }
                sendLeaveSubmitTime.setText(createTime);
                sendLeaveContainerNew.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        onItemClick(finalUrl, chatletId, chatletName, imTarUserName);
                    }
                });
                sendLeaveContainerNew.setOnLongClickListener(onLongClickListener(chatletId, chatletName, params, options));
            } else {
                sendLeaveContainer.setVisibility(View.VISIBLE);
                sendLeaveContainerNew.setVisibility(View.GONE);
                sendLeaveSource.setText(title);
                sendLeaveProcess.setText(message);
                sendLeaveNoteId.setText(getString(R.string.idtitle, chatletId));

                sendLeaveContainer.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        onItemClick(finalUrl, chatletId, chatletName, imTarUserName);
                    }
                });
                sendLeaveContainer.setOnLongClickListener(onLongClickListener(chatletId, chatletName, params, options));

                sendSourceType.setText(getString(R.string.from_chatlet_message, chatletName));
            }
            // The extra bubble styling for the one-to-many room is applied only on the send
            // branch.
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
        }
        // Attached on both branches, after the side-specific views are bound.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Builds the final page URL from the prepared URL, then either toggles selection or opens the
     * page.
     */
    private void onItemClick(String finalUrl, String chatletId, String chatletName, String imTarUserName) {
        String url = finalUrl;
        // The contact is looked up only when the message names a user; otherwise the avatar step
        // is skipped.
        if (!TextUtils.isEmpty(imTarUserName)) {
            imContact = IMChatDataDao.getInstance().getContacts(imTarUserName);
        } else {
            imContact = null;
        }
        if (imContact != null) {
            try {
                url = StringUtils.appendUri(url, "avatar=" + imContact.getAvatar());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "error =" + e.getMessage());
            }
        }

        // In multi-select mode a tap toggles selection when the message can be forwarded, and in
        // every case it returns without opening the page.
        if (chatMsgAdapter.isMultiSelectMode()) {
            if (currentmsg.canForward())
                this.chatMsgAdapter.handleItemClickInMultiSelectMode(currentmsg, itemView);
            return;
        }
        // Without a loaded chatlet bean there is no token, so a toast is shown and nothing opens.
        SimpleChatletViewBean simpleChatletViewBean = ChatletService.getInstance().getSimpleChatletBeanById(chatletId);
        if (simpleChatletViewBean != null) {
            // Any failure while appending the token falls back to opening the URL without it.
            try {
                String toUrl = StringUtils.appendUri(url, "token=" + simpleChatletViewBean.getToken());
                openWebView(toUrl, chatletId, chatletName);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
                openWebView(url, chatletId, chatletName);
            }
        } else {
            chatMsgAdapter.chatActivity.displayToast(R.string.user_im_chatlet_not_load);
        }
    }


    /**
     * Stores the chatlet id and name on the chat activity before navigating, then adds the
     * target-name parameter to the URL.
     */
    private void openWebView(String url, String chatletId, String chatletName) {
        chatMsgAdapter.chatActivity.chatletId = chatletId;
        chatMsgAdapter.chatActivity.chatletName = chatletName;
        String targetUrl = StringUtils.appendUriQuialy(url, chatMsgAdapter.chatActivity.getTargetNameParam());
        // Navigation passes the activity and request code 8, so the result of the web view screen
        // returns to chatActivity under that code.
        ARouter.getInstance().build("/h5/webview").withString("url", targetUrl).withBoolean("isSimpleChatlet", true).navigation(chatMsgAdapter.chatActivity, 8);

    }

    /**
     * Shows the received half for left messages that the adapter does not treat as right-side in a
     * mixed chat; every other message shows the sent half.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility((msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility((msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) ? View.GONE : View.VISIBLE);
    }

    /**
     * Resolves strings through the application instance rather than the item view's context.
     */
    public String getString(int resId, Object... formatArgs) {
        XiaohuiApp context = XiaohuiApp.getApp();
        return context.getString(resId, formatArgs);
    }

    /**
     * Builds the long-press handler for a card, capturing the chatlet identity, the params map
     * sent back with button values, and the option list shown in the popup.
     */
    private View.OnLongClickListener onLongClickListener(final String chatletId, final String chatletName, final Map<String, Serializable> params, final List<Map<String, Serializable>> list) {
        return v -> {
            // When long clicks are limited, the event is consumed and no menu appears.
            if (chatMsgAdapter.isLimitLongClick())
                return true;
            // In multi-select mode it returns false, leaving the event unconsumed.
            if (chatMsgAdapter.isMultiSelectMode())
                return false;
            // The single-chat action needs a group message, adapter permission, multi-chat type 1
            // and an existing one-to-many room, all four together.
            boolean showSingleAction = false;
            if (currentmsg instanceof GroupChatMessage
                    && chatMsgAdapter.hasSingleChatPermission
                    && (currentmsg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null)) {
                showSingleAction = true;
            }
            // The popup opens only when there is at least one action or option; the event is
            // consumed either way.
            if (currentmsg.canForward() || currentmsg.canDelete() || (list != null && list.size() > 0)) {
                ChatLetBtnListPopUtil popUtil = new ChatLetBtnListPopUtil(this.chatMsgAdapter.chatActivity);
                // Withdraw is offered when the message allows it or when the inherited
                // isGroupManager flag is set.
                popUtil.show(v, list, currentmsg, false, showSingleAction, currentmsg.canWithdraw() || isGroupManager, chatletId);
                popUtil.setMenuItemClickListener(new ChatLetBtnListPopUtil.MenuItemClickListener() {
                    @Override
                    public void itemClickListener(Map<String, Serializable> item) {
                        // The chosen option's "value" is sent as its string form, or null when it
                        // is absent.
                        Serializable value = item.get("value");
                        // The bean is fetched again at click time so the current token is used.
                        SimpleChatletViewBean simpleChatletBean = ChatletService.getInstance().getSimpleChatletBeanById(chatletId);
                        if (simpleChatletBean != null) {
                            AbstractIMMessageService service = chatMsgAdapter.chatActivity.getMessageService();
                            String str = value != null ? value.toString() : null;

                            // The result callback only logs the returned id.
                            service.sendSimpleChatletBtnValueMsgToXmpp(str, params, simpleChatletBean.getToken(), chatletId, chatletName, resId -> {
                                LogUtils.v(TAG, "redID: " + resId);
                            });
                        } else {
                            chatMsgAdapter.chatActivity.displayToast(R.string.user_im_chatlet_not_load);
                        }
                    }

                    @Override
                    public void forwardChatlet() {
                        LogUtils.v(TAG, "forwardChatlet...");
                        // Forwarding, deletion, withdrawal, single-chat forwarding and
                        // multi-select all act on currentmsg through the adapter.
                        chatMsgAdapter.doForwardMsg(currentmsg);
                    }

                    @Override
                    public void deleteMessage(View view) {
                        chatMsgAdapter.deleteOneMsg(itemView, currentmsg);
                    }

                    @Override
                    public void withdrawChatlet(View view) {
                        chatMsgAdapter.tryWithdraw(itemView, view, currentmsg);
                    }

                    @Override
                    public void forwardToNewSpace(View view) {
                    }

                    @Override
                    public void multiSelectMode(View view) {
                        tryChangeToMultiSelectMode(view, currentmsg);
                    }

                    @Override
                    public void forwardToSingle(View view) {
                        chatMsgAdapter.tryForwardToSingleChat(view, currentmsg);
                    }


                    // Quoting is passed to the chat activity only when both the adapter and its
                    // activity are present.
                    public void onQuoteChatLetMsg(View item, AbstractIMMessage abstractIMMessage) {
                        if (chatMsgAdapter != null && chatMsgAdapter.chatActivity != null) {
                            chatMsgAdapter.chatActivity.onMessageQuote(abstractIMMessage);
                        }
                    }
                });
            }
            return true;
        };
    }
    /**
     * Resolves the chatlet bean by id; the cast on null selects the bean overload instead of
     * recursing into this String overload.
     */
    private void setMessageIcon(String chatletId) {
        SimpleChatletViewBean simpleChatletViewBean = ChatletService.getInstance().getSimpleChatletBeanById(chatletId);
        if (simpleChatletViewBean != null) {
            setMessageIcon(simpleChatletViewBean);
        } else {
            setMessageIcon((SimpleChatletViewBean) null);
        }
    }

    /**
     * Loads the chatlet's icon URL with Glide into the received or sent icon, using the same side
     * test as setData; a missing bean or blank URL falls back to the default bubble drawable.
     */
    private void setMessageIcon(SimpleChatletViewBean simpleChatletViewBean) {
        if (currentmsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentmsg)) {
            if (simpleChatletViewBean != null && !StringUtils.isBlank(simpleChatletViewBean.getIconUrl())) {
                Glide.with(context).load(simpleChatletViewBean.getIconUrl()).into(receiveIcon);
            } else {
                receiveIcon.setImageResource(R.drawable.chatlet_bubble);
            }
        } else {
            if (simpleChatletViewBean != null && !StringUtils.isBlank(simpleChatletViewBean.getIconUrl())) {
                Glide.with(context).load(simpleChatletViewBean.getIconUrl()).into(sendIcon);
            } else {
                sendIcon.setImageResource(R.drawable.chatlet_bubble);
            }
        }
    }
}
