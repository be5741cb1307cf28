/*
 * Binds a chat message that shares a live desktop session into either an incoming or an outgoing
 * bubble, reading the name, topic and business ids from the message's text-content extras. setData
 * stores the message, picks one side with the same test that toggleSendReceiveItems uses, fills in
 * text and icon, and wires click and long-click handlers. Clicks go through OnLookService: an
 * incoming message first checks whether the user has already joined and otherwise asks to join,
 * then both sides fetch the session and open a host or viewer screen. Long clicks read the stored
 * currentmsg to build a delete or switch-to-single-chat popup.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.OnLookDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class ShareDesktopLiveMsgViewHolder extends AbstractMsgViewHolder {

    private String TAG = "ShareDesktopLiveMsgViewHolder";
    private AbstractChatMsgAdapter chatMsgAdapter;
    /**
     * Set on every setData call and read later by the long-click listener and popup, so when the
     * holder is reused they act on the most recently bound message.
     */
    private AbstractIMMessage currentmsg;

    private final View receiveItem;
    private View receiveLiveContainer;
    private TextView receiveSourceType;
    private TextView receiveInviteTip;
    private TextView receiveDesktopTopic;
    private ImageView receiveIcon;

    private final View sendItem;
    private View sendLiveContainer;
    private TextView sendSourceType;
    private TextView sendInviteTip;
    private TextView sendDesktopTopic;
    private ImageView sendIcon;
    /**
     * Taken from the adapter's chatActivity; when it is null, showMsgPop returns without showing
     * anything.
     */
    private Activity activity;
    ImageView multiChatFlagIcon;

    /**
     * Both the send and receive view sets are looked up once here because each bind shows only one
     * of them.
     */
    ShareDesktopLiveMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        this.activity = chatMsgAdapter.chatActivity;
        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveLiveContainer = itemView.findViewById(R.id.receive_desktop_live_container);
        receiveSourceType = itemView.findViewById(R.id.receive_source_type);
        receiveInviteTip = itemView.findViewById(R.id.receive_desktop_live_invite);
        receiveDesktopTopic = itemView.findViewById(R.id.receive_desktop_live_topic);
        receiveIcon = itemView.findViewById(R.id.receive_desktop_icon);

        sendItem = itemView.findViewById(R.id.send_item);
        sendLiveContainer = itemView.findViewById(R.id.send_desktop_live_container);
        sendSourceType = itemView.findViewById(R.id.send_source_type);
        sendInviteTip = itemView.findViewById(R.id.send_desktop_live_invite);
        sendDesktopTopic = itemView.findViewById(R.id.send_desktop_live_topic);
        sendIcon = itemView.findViewById(R.id.send_desktop_icon);
        multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;

        // The cast assumes text content; on null content the method returns before toggling
        // visibility or resetting listeners, so views keep whatever a previous bind left.
        IMTextContent content = (IMTextContent) msg.getContent();
        if (content == null) {
            return;
        }
        // The name is XML-attribute-unescaped and the topic URL-decoded as UTF-8 before being
        // formatted into the topic string; "id" drives the incoming side, "fromId" the outgoing
        // side.
        String desktopName = StringUtils.unEscapeForXmlAttr(content.getStringExtra("name"));
        String topic = content.getStringExtra("topic");
        String desktopLiveTopic = getString(R.string.desktop_live_topic, StringUtils.decodeURLToUTF8(topic));
        String fromBusinessId = content.getStringExtra("fromId");
        String businessId = content.getStringExtra("id");

        toggleSendReceiveItems(msg);
        // This test must match toggleSendReceiveItems so the side being filled is the visible one;
        // a left message that the adapter treats as right in a mixed chat is drawn as sent.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            //朝左
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            String invitation = getString(R.string.desktop_live_invite_msg, msg.getTargetUserNickName(), desktopName);
            receiveInviteTip.setText(invitation);
            receiveDesktopTopic.setText(desktopLiveTopic);
            Glide.with(chatMsgAdapter.chatActivity).load(R.drawable.chat_list_send_samescreen).into(receiveIcon);

            // Cleared first so a reused holder does not keep the previous message's click action
            // when this message has no business id.
            receiveLiveContainer.setOnClickListener(null);
            if (!TextUtils.isEmpty(businessId)) {
                receiveLiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        // 多选模式，点击不跳转
                        return;
                    }
                    Context context = v.getContext();
                    OnLookService.getInstance().showLookData(businessId, desktopLive -> {
                        // A positive play id is taken as already joined and opens that session
                        // directly; zero or less leads to the join confirmation instead.
                        boolean isAdded = desktopLive.getDesktopPlayId() > 0;
                        if (isAdded) {
                            openShowDesktopLiveDetail(String.valueOf(desktopLive.getDesktopPlayId()), context);
                        } else {
                            //弹窗确定是否参与演说
                            DialogAlertUtil.confirm(context, R.string.app_tip, context.getString(R.string.isreceive_groupcloudaccount), (dialog, which) -> {
                                // A successful join reports the new play id; an empty id is
                                // handled like the error callback, with the same fixed failure
                                // toast.
                                OnLookService.getInstance().addShareLookPlay(businessId, desktopPlayId -> {
                                    if (!TextUtils.isEmpty(desktopPlayId)) {
                                        ToastUtils.showShort(R.string.addsharelook_suc);
                                        openShowDesktopLiveDetail(desktopPlayId, context);
                                    } else {
                                        chatMsgAdapter.chatActivity.displayToast(R.string.desktop_live_confirm_participate_failed);
                                    }
                                }, (code, message) -> {
                                    Log.e(TAG, "add share desktop live failed:" + code + " " + message);
                                    chatMsgAdapter.chatActivity.displayToast(R.string.desktop_live_confirm_participate_failed);
                                });
                            });
                        }
                    }, (code, message) -> {
                        // Unlike the join failures, a failed lookup shows the server's message
                        // text rather than a fixed string.
                        Log.e(TAG, "add share desktop live failed:" + code + " " + message);
                        chatMsgAdapter.chatActivity.displayToast(message);
                    });
                });
            }
            receiveLiveContainer.setOnLongClickListener(onLongClickListener(false));
            receiveSourceType.setText(R.string.onlook_desktop);
        } else {
            //朝右
            String myNickname = UserService.getInstance().getCurrentUser().getTrueName();
            String invitation = getString(R.string.desktop_live_invite_msg, myNickname, desktopName);
            sendInviteTip.setText(invitation);
            sendDesktopTopic.setText(desktopLiveTopic);
            Glide.with(chatMsgAdapter.chatActivity).load(R.drawable.chat_list_send_samescreen).into(sendIcon);
            sendLiveContainer.setOnClickListener(null);
            // The outgoing side keys on fromId and opens the detail directly, with no join step.
            if (!TextUtils.isEmpty(fromBusinessId)) {
                sendLiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        // 多选模式，点击不跳转
                        return;
                    }
                    Context context = v.getContext();
                    openShowDesktopLiveDetail(fromBusinessId, context);
                });
            }

            sendLiveContainer.setOnLongClickListener(onLongClickListener(true));
            sendSourceType.setText(R.string.onlook_desktop);
            // Only the outgoing side sets up the multi-chat bubble, using the chat room and flag
            // icon.
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * 一次只展示一个（send、receive item 的 visibility 一并更新）
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        // The two visibilities are always opposite, so exactly one of the send and receive items
        // is shown.
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }


    /**
     * Formats through the application context, so it does not depend on the item view's context.
     */
    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * Receives either the message's fromId or a play id returned by the join path. An error with a
     * positive code shows the message in an alert; zero or negative codes are only logged, so the
     * user sees nothing.
     */
    private void openShowDesktopLiveDetail(String fromBusinessId, Context context) {
        OnLookService.getInstance().getOnLookInfo(fromBusinessId, desktopLive -> {
            openShowDesktopLiveActivity(context, desktopLive);
        }, (code, message) -> {
            if (code > 0) {
                DialogAlertUtil.alert(context, R.string.app_tip, message, R.string.alert_got_it, (dialog, which) -> {
                    dialog.dismiss();
                });
            } else {
                Log.e(TAG, "get on live desktop failed:" + code + " " + message);
            }
        });
    }

    /**
     * Hosts open OnPlayDetailActivity and everyone else OnLookDetailActivity; both receive the
     * bean under the "onLookItem" extra.
     */
    public void openShowDesktopLiveActivity(Context ctx, OnLookListBean desktopLive) {
        if (desktopLive.isHost()) {
            Intent intent = new Intent(ctx, OnPlayDetailActivity.class);
            intent.putExtra("onLookItem", desktopLive);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent(ctx, OnLookDetailActivity.class);
            intent.putExtra("onLookItem", desktopLive);
            ctx.startActivity(intent);
        }
    }

    /**
     * isRight is only passed through to position the popup. While long clicks are limited, the
     * event is consumed with no popup; in multi-select mode false is returned, so the event is
     * left unconsumed.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            }

            boolean canForwardToSingleMsg = false;
            if (currentmsg instanceof GroupChatMessage) {
                // Switching to single chat is offered only for a group message with multi-chat
                // type 1, when the adapter grants single-chat permission and a chat room is
                // present.
                if (chatMsgAdapter.hasSingleChatPermission && currentmsg.getMultiChatType() == 1
                        && chatMsgAdapter.chatActivity.m2oChatRoom != null) {
                    canForwardToSingleMsg = true;
                }
            }
            showMsgPop(view, canForwardToSingleMsg, isRight);
            return true;
        };
    }

    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isRight) {
        if (activity == null) {
            return;
        }

        // A new helper is built on each long press, bound to the message current at that moment.
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view, currentmsg);

        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();

        // Delete is offered only when the message allows it; if neither option applies, an empty
        // list is passed to the helper.
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        if (canForwardToSingleMsg) {
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }

        chatMsgLongClickPopUtil.preInitFunction(functions);
        // Each chosen option is mapped back to the adapter action for currentmsg; any other enum
        // value falls through and does nothing.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE: {
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                }
                case FUNCTION_SWITCH_TO_SINGLE_CHAT: {
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                }
            }
        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }
}
