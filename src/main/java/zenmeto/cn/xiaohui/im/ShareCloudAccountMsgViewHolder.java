/*
 * Binds a chat message that shares a cloud resource (desktop group, desktop, desktop file, SSH,
 * VNC or, by default, a site account) into either a received or a sent bubble of one recycled list
 * row. setData reads the shared name, expiry, type and ids from the message's text content, fills
 * the matching side, hides the other, and wires tap listeners that ask the adapter to open the
 * resource. A long press builds a popup menu through onLongClickListener and showMsgPop. Both of
 * those read the currentmsg field, so they act on whichever message was bound last.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.json.JSONException;

public class ShareCloudAccountMsgViewHolder extends AbstractMsgViewHolder {
    View sendItem;
    View receiveItem;
    View receiveDesktopContainer;
    View sendDesktopContainer;
    TextView receiveName;
    TextView receiveUntil;
    ImageView receiveIcon;
    TextView receiveSourceType;
    TextView sendName;
    TextView sendUntil;
    ImageView sendIcon;
    TextView sendSourceType;
    ImageView ivShareSend;
    ImageView ivShareReceive;
    TextView sendRemark;
    TextView receiveRemark;
    /**
     * Set on every setData call, before the null-content return, and read when a long-press menu
     * opens and when a menu item is chosen. A recycled holder therefore always acts on its current
     * message, not on the one it held when the listener was made.
     */
    private AbstractIMMessage currentmsg;
    ImageView multiChatFlagIcon;

    /**
     * Looks up the row's child views once, so later setData calls only update them. sendRemark and
     * receiveRemark are not assigned here.
     */
    ShareCloudAccountMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
        receiveName = itemView.findViewById(R.id.receive_desktop_name);
        receiveUntil = itemView.findViewById(R.id.receive_desktop_until);
        receiveIcon = itemView.findViewById(R.id.receive_desktop_icon);
        receiveSourceType = itemView.findViewById(R.id.receive_source_type);
        sendItem = itemView.findViewById(R.id.send_item);
        sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
        sendName = itemView.findViewById(R.id.send_desktop_name);
        sendUntil = itemView.findViewById(R.id.send_desktop_until);
        sendIcon = itemView.findViewById(R.id.send_desktop_icon);
        sendSourceType = itemView.findViewById(R.id.send_source_type);
        ivShareSend = itemView.findViewById(R.id.share_send);
        ivShareReceive = itemView.findViewById(R.id.share_receive);
        multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
    }

    /**
     * Chooses the side with isLeftMsg and the adapter's mixed-chat check, then runs the same type
     * dispatch on that side. Received rows open the resource by "id" with a final false flag. Sent
     * rows open it by "fromId" with a true flag. Long-press always gets "id".
     */
    @Override
    public void setData(final AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        // Assumes the content is an IMTextContent. A null content stops binding after
        // super.setData, so the row keeps whatever views and listeners it had before.
        final IMTextContent content = (IMTextContent) msg.getContent();
        if (content == null) {
            return;
        }
        String name = StringUtils.unEscapeForXmlAttr(content.getStringExtra("name"));
        String until = content.getStringExtra("until");
        // Only values longer than nine characters get their dashes turned into slashes, e.g. a
        // ten-character "yyyy-MM-dd" becomes "yyyy/MM/dd". Shorter values keep their dashes and so
        // never match the zero-date marker checked below.
        if (until != null && until.length() > 9) {
            until = until.replace("-", "/");
        }
        // Formatted even when until is null or blank. In that case the blank-or-marker branches
        // below show the no-limit text instead, so u is not used.
        String u = chatMsgAdapter.chatActivity.getString(R.string.desktop_share_until1, until);
        String remark = StringUtils.unEscapeForXmlAttr(content.getStringExtra("remark"));
        final Number type = content.getNumberExtra("type");
        String fromId = content.getStringExtra("fromId");
        final String id = content.getStringExtra("id");
        boolean isShowVideoMeeting = false;
        int meeting_type = 1;
        // When this extra is "1", the received bubble shows an authorisation status instead of the
        // expiry. It also removes the add-to-share menu entry for desktops.
        String isMessageConfirm = msg.getContent().getStringExtra("isMessageConfirm");

        // The mixed-chat check can send a left-side message to the sent layout.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            ivShareSend.setVisibility(View.GONE);
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // The row is recycled, so the old tap listener is cleared first. Without this, a type
            // whose id is empty would keep the previous message's handler.
            receiveDesktopContainer.setOnClickListener(null);
            receiveName.setText(name);
            // A blank expiry, or one carrying the zero-date marker, counts as unlimited.
            if (StringUtils.isBlank(until) || until.contains("1970/01/01")) {
                receiveUntil.setText(R.string.notlimit_date);
            } else {
                receiveUntil.setText(u);
                // Shows the "unauthorised" text first. It stays if the status key cannot be read
                // as an int, because the empty catch changes nothing.
                if (!TextUtils.isEmpty(isMessageConfirm) && "1".equals(isMessageConfirm) ){
                    receiveUntil.setText("授权登录：未授权");
                    try {
                        // Status 0, 1 and 2 each map to a fixed label. Any other number shows the
                        // "status unknown" label.
                        switch (msg.getContent().getInt("messageConfirmStatus")){
                            case 0:
                                receiveUntil.setText("授权登录：未授权");
                                break;
                            case 1:
                                receiveUntil.setText("授权登录：已授权");
                                break;
                            case 2:
                                receiveUntil.setText("授权登录：已失效");
                                break;
                            default:
                                receiveUntil.setText("授权登录：授权状态未知");
                                break;
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            // Each type branch sets the icon from the skin theme, sets a tap handler (only when
            // the id is non-empty), and sets the source-type label. Taps are ignored while the
            // adapter is in multi-select mode.
            if (CloudAccountType.DESKTOP_GROUP.is(type)) {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop_group())
                        .into(receiveIcon);
                if (!TextUtils.isEmpty(id)) {
                    receiveDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getDesktopGroupById(v.getContext(), id, false);
                    });
                }
                receiveSourceType.setText(R.string.msg_yun_group_source_type);
            } else if (CloudAccountType.DESKTOP.is(type)) {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop()).into(receiveIcon);
                if (!TextUtils.isEmpty(id)) {
                    receiveDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getDesktopById(v.getContext(), id, msg, false);
                    });
                }
                // Only plain desktop shares without message confirmation offer the add-to-share
                // entry on long press. For every other type, isShowVideoMeeting stays false.
                if (msg.getContent() == null || !"1".equals(isMessageConfirm)) {
                    isShowVideoMeeting = true;
                }
                receiveSourceType.setText(R.string.msg_yun_share_source_type);
            } else if (CloudAccountType.DESKTOP_FILE.is(type)) {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getList_cloud_desktop_file()).into(receiveIcon);
                if (!TextUtils.isEmpty(id)) {
                    receiveDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getDesktopFileById(v.getContext(), id, false);
                    });
                }
                receiveSourceType.setText(R.string.msg_yun_fire_source_type);
            } else if (CloudAccountType.SSH_DESKTOP.is(type)) {
                // meeting_type is 1 by default, 2 for SSH and 3 for VNC. It is passed through the
                // long-press menu to toShareVideoMeetingInfo as its type argument.
                meeting_type = 2;
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_ssh()).into(receiveIcon);
                if (!TextUtils.isEmpty(id)) {
                    receiveDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getSshBySshId(v.getContext(), id, false);
                    });
                }
                receiveSourceType.setText(R.string.ssh_share);
            } else if (CloudAccountType.VNC_DESKTOP.is((type))) {
                meeting_type = 3;
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_vnc()).into(receiveIcon);
                if (!TextUtils.isEmpty(id)) {
                    receiveDesktopContainer.setOnClickListener((View v) -> {
                            if (chatMsgAdapter.isMultiSelectMode()) return;
                            chatMsgAdapter.getVncByVncId(v.getContext(), id, false);
                    });
                }
                receiveSourceType.setText(R.string.vnc_share);
            } else {
                // Any type value not matched above, including null, is treated as a site account.
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_browser())
                        .into(receiveIcon);
                if (!TextUtils.isEmpty(id)) {
                    receiveDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getSiteAccountById(v.getContext(), id, false);
                    });
                }
                receiveSourceType.setText(R.string.site_account_share);
            }

            // Both bubbles live in the same row, so one is hidden and the other shown each time.
            // Otherwise a recycled row could show both.
            sendItem.setVisibility(View.GONE);
            receiveItem.setVisibility(View.VISIBLE);
            int finalMeeting_type = meeting_type;
            boolean finalIsShowVideoMeeting = isShowVideoMeeting;
            // The value and the flag are copied at bind time. The menu built later uses these
            // copies together with the current currentmsg.
            receiveDesktopContainer.setOnLongClickListener(onLongClickListener(finalIsShowVideoMeeting, finalMeeting_type, id, false));
        } else {
            // Sent-side path: shows send status and the multi-chat bubble marker. The expiry here
            // never shows the authorisation status.
            ivShareReceive.setVisibility(View.GONE);
            showSendMessageStatus(msg);
            setOtherMsgBubble(msg, chatMsgAdapter.chatActivity.m2oChatRoom, multiChatFlagIcon);
            // Cleared for the same recycling reason as the received side.
            sendDesktopContainer.setOnClickListener(null);
            sendName.setText(name);
            if (StringUtils.isBlank(until) || until.contains("1970/01/01")) {
                sendUntil.setText(R.string.notlimit_date);
            } else {
                sendUntil.setText(u);
            }
            if (CloudAccountType.DESKTOP_GROUP.is(type)) {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop_group())
                        .into(sendIcon);
                // On this side the tap handler is keyed by fromId, not id. With an empty fromId
                // the container has no tap action.
                if (!TextUtils.isEmpty(fromId)) {
                    sendDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getDesktopGroupById(v.getContext(), fromId, true);
                    });
                }
                sendSourceType.setText(R.string.msg_yun_group_source_type);
            } else if (CloudAccountType.DESKTOP.is(type)) {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop()).into(sendIcon);
                if (!TextUtils.isEmpty(fromId)) {
                    sendDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getDesktopById(v.getContext(), fromId, msg, true);
                    });
                }
                // Same add-to-share rule as the received desktop branch.
                if (msg.getContent() == null || !"1".equals(isMessageConfirm)) {
                    isShowVideoMeeting = true;
                }
                sendSourceType.setText(R.string.msg_yun_share_source_type);
            } else if (CloudAccountType.DESKTOP_FILE.is(type)) {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getList_cloud_desktop_file()).into(sendIcon);
                if (!TextUtils.isEmpty(fromId)) {
                    sendDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getDesktopFileById(v.getContext(), fromId, true);
                    });
                }
                sendSourceType.setText(R.string.msg_yun_fire_source_type);
            } else if (CloudAccountType.SSH_DESKTOP.is(type)) {
                meeting_type = 2;
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_ssh()).into(sendIcon);
                if (!TextUtils.isEmpty(fromId)) {
                    sendDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getSshBySshId(v.getContext(), fromId, true);
                    });
                }
                sendSourceType.setText(R.string.ssh_share);
            } else if (CloudAccountType.VNC_DESKTOP.is(type)) {
                meeting_type = 3;
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_vnc()).into(sendIcon);
                if (!TextUtils.isEmpty(fromId)) {
                    sendDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getVncByVncId(v.getContext(), fromId, true);
                    });
                }
                sendSourceType.setText(R.string.vnc_share);
            } else {
                Glide.with(chatMsgAdapter.chatActivity).load(chatMsgAdapter.skinEntity.getListCloudAccountTheme().getChat_List_browser())
                        .into(sendIcon);
                if (!TextUtils.isEmpty(fromId)) {
                    sendDesktopContainer.setOnClickListener((View v) -> {
                        if (chatMsgAdapter.isMultiSelectMode()) return;
                        chatMsgAdapter.getSiteAccountById(v.getContext(), fromId, true);
                    });
                }
                sendSourceType.setText(R.string.site_account_share);
            }

            receiveItem.setVisibility(View.GONE);
            sendItem.setVisibility(View.VISIBLE);
            int finalMeeting_type1 = meeting_type;
            boolean finalIsShowVideoMeeting1 = isShowVideoMeeting;
            // The long-press menu gets id even on the sent side, while the tap handler above uses
            // fromId. isRight=true puts the popup on the right.
            sendDesktopContainer.setOnLongClickListener(onLongClickListener(finalIsShowVideoMeeting1, finalMeeting_type1, id, true));

        }
        // Runs for both sides after the bubble is bound, including left-side messages.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * The returned listener always returns true, so the long press is consumed even when it is
     * blocked by a long-click limit or by multi-select mode. In those two cases no menu appears.
     */
    private View.OnLongClickListener onLongClickListener(boolean isShare2VideoMeetingMenu, int type, String meterilalId, boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) return true;

            if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            boolean canForwardToSingleMsg = false;
            // Forwarding to a single chat is offered only for group messages whose multi-chat type
            // is 1. The adapter must also grant single-chat permission, the user must not be
            // blacklist-flagged, and a chat room (m2oChatRoom) must be present.
            if (currentmsg instanceof GroupChatMessage &&
                    chatMsgAdapter.hasSingleChatPermission && !chatMsgAdapter.userBlackListStatus &&
                    ((currentmsg.getMultiChatType() == 1 && chatMsgAdapter.chatActivity.m2oChatRoom != null))) {
                canForwardToSingleMsg = true;
            }
            showMsgPop(view, canForwardToSingleMsg, isShare2VideoMeetingMenu, type, meterilalId, isRight);
            return true;
        };
    }

    /**
     * Builds the menu entries in a fixed order: add-to-share, delete, switch to single chat. Each
     * is included only when its condition holds, so the list may be empty.
     */
    private void showMsgPop(View view, boolean canForwardToSingleMsg, boolean isShare2VideoMeetingMenu, int type, String meterilalId, boolean isRight) {
        // A new helper replaces any earlier one stored on the adapter each time a menu opens. The
        // adapter therefore holds only the latest popup.
        chatMsgAdapter.chatMsgLongClickPopHelper = new ChatMsgLongClickPopHelper(chatMsgAdapter.chatActivity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (isShare2VideoMeetingMenu) {
            functions.add(MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE);
        }
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (canForwardToSingleMsg) {
            functions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        // The entries must be registered before show is called at the end, so the popup is built
        // with them.
        chatMsgAdapter.chatMsgLongClickPopHelper.preInitFunction(functions);
        // The item handler reads currentmsg when the item is chosen, not when the menu opened.
        chatMsgAdapter.chatMsgLongClickPopHelper.setMItemClickListener(item -> {
            switch (item) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    chatMsgAdapter.tryForwardToSingleChat(currentmsg);
                    break;
                case FUNCTION_ADD_TO_SHARE:
                    // Passes the captured view, meeting type and id, with two null arguments, plus
                    // the current message. Either result ends the handler.
                    if(chatMsgAdapter.toShareVideoMeetingInfo(view,type,meterilalId,null,null,currentmsg)) return;
                    break;
            }
        });
        // isRight chooses which side of the view the popup is anchored to.
        chatMsgAdapter.chatMsgLongClickPopHelper.show(view, isRight);
    }
}
