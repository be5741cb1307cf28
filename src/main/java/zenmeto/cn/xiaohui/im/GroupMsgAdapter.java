/*
 * Group-chat version of the shared chat message adapter. It builds group-specific holders for text
 * rows (view type 1) and image rows, and runs a time-visibility pass after the base bind. It wires
 * each sender avatar to show either an anonymous picture or the member's avatar, to open a profile
 * on tap, and to insert an @-mention on long press. It also adds text or image messages to the
 * essence board and removes them. Both board actions are allowed only when the user is the first
 * listed manager or the message's direction is send, and each posts a tip message after success.
 * All UI work goes through the ChatGroupActivity obtained by casting the activity given to the
 * constructor.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.AvatarLongClickNickNamesPopupUtil;
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.jetbrains.annotations.NotNull;

public class GroupMsgAdapter extends AbstractChatMsgAdapter{
    private final String TAG="GroupMsgAdapter";
    /**
     * Set once in the constructor by casting the base class's chatActivity, so passing any other
     * activity type fails there with a ClassCastException.
     */
    final ChatGroupActivity groupActivity;
    final private UserService userService = UserService.getInstance();
    /**
     * Private, so only the accessor pair below reads or writes it; this class never consults it
     * itself.
     */
    private boolean isMarkSomeAtMe;//判断是否标记过都有人@我了
    private long markAtMeHistoryId;//标记@我
    GroupMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable mCompositeDisposable){
        super(chatActivity,mCompositeDisposable);
        this.groupActivity=(ChatGroupActivity)this.chatActivity;
    }

    public ChatGroupActivity getGroupActivity() {
        return groupActivity;
    }

    public boolean isMarkSomeAtMe() {
        return isMarkSomeAtMe;
    }

    public long getMarkAtMeHistoryId() {
        return markAtMeHistoryId;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is built here as a text row from listitem_chat_text; every other type falls
        // through to the base adapter.
        if (viewType == 1) {
            // The wrapper is inflated without a parent, and the row content is added into it. That
            // way every row shares the wrapper's cb_isSelected view.
            RelativeLayout rlLayoutParent = (RelativeLayout) LayoutInflater.from(chatActivity).inflate(R.layout.listitem_chat_wrapper, null);
            // Inflated against the parent with attachToRoot false, so it is not attached here; its
            // params are replaced by the match-parent RelativeLayout params on addView below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // RIGHT_OF keeps the message content beside cb_isSelected instead of overlapping it
            // inside the RelativeLayout wrapper.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rlLayoutParent.addView(view,layoutParams);
            GroupTextMsgViewHolder groupTextMsgViewHolder=new GroupTextMsgViewHolder(this,rlLayoutParent);
            return groupTextMsgViewHolder;
        }
        return super.onCreateViewHolder(parent,viewType);
    }

    /**
     * Hook overridden from the base adapter: the caller supplies the wrapper, and the image layout
     * is added to it with the same right-of-cb_isSelected rule used for text rows.
     */
    @Override
    protected ImageMsgViewHolder getImageMsgViewHolder(ViewGroup parent,RelativeLayout rlLayoutParent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_image, parent, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
        rlLayoutParent.addView(view,layoutParams);
        return new GroupImageMsgViewHolder(this,rlLayoutParent);
    }


    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, final int position) {
        AbstractIMMessage msg=msgList.get(position);
        // A null entry is logged and the holder is left as it was; neither the base bind nor the
        // time pass runs for it.
        if (msg == null) {
            Log.e(TAG, "msg is null");
            return;
        }
        super.onBindViewHolderSafe(holder, position);
        // Runs after the base bind so the time visibility is applied to a holder that has already
        // been filled for this position.
        msgTimeIsVisible(holder, position, msg);
    }



    /**
     * Does nothing for messages that are not GroupChatMessage. For anonymous messages it shows the
     * anonymity avatar and disables taps; otherwise it loads the member's avatar and sets the
     * click and long-press handlers.
     */
    @Override
    public void showTargetAvatar(final AbstractIMMessage msg, final View itemView, final ImageView targetAvatar) {
        LogUtils.v(TAG, "getTargetAtDomain:" + msg.getTargetAtDomain());
        if(msg instanceof GroupChatMessage) {
            if (((GroupChatMessage) msg).isAnomymityEnable()) {
                // 40dp converted to pixels for the rounded-rectangle loader, e.g. at density 3.0
                // this gives 120 px.
                int size = ConvertUtils.dp2px(40);
                // The current user's head-shape setting picks a rounded rectangle with the
                // anonymity placeholder; otherwise Glide crops the picture to a circle.
                if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                    RoundRectangleImageUtils.setRoundRectangleGlideImage(itemView.getContext(), targetAvatar, ((GroupChatMessage) msg).getAnonymityAvatar(), size, size, R.drawable.anonymity_avatar);
                } else {
                    GlideApp.with(targetAvatar)
                            .load(((GroupChatMessage) msg).getAnonymityAvatar())
                            .placeholder(R.drawable.anonymity_avatar)
                            .circleCrop()
                            .into(targetAvatar);
                }
                // Holders are recycled, so the empty click listener and the long-press listener
                // returning false replace handlers left from a previous non-anonymous row. A long
                // press then is not consumed.
                targetAvatar.setOnClickListener(v -> {
                });
                targetAvatar.setOnLongClickListener(v -> false);
            }else {
                // The lambda passed here falls back to the default avatar image, as a plain image
                // or circle-cropped depending on the head-shape setting.
                ChatUserService.getInstance().into(XiaohuiApp.getApp(), ((GroupChatMessage) msg).getTargetUserAtDomain(), targetAvatar, (code, mzg) -> {
                    if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                        targetAvatar.setImageResource(R.drawable.default_avatar);
                    } else {
                        //remove activity is destroyed below when back;
                        if (null != groupActivity && !groupActivity.isFinishing()) {
                            GlideApp.with(targetAvatar)
                                    .load(R.drawable.default_avatar)
                                    .circleCrop()
                                    .into(targetAvatar);
                        }
                    }
                });

                // Tap handling lives in onAvatarClick, which handles quitting, multi-select and
                // the profile screens.
                targetAvatar.setOnClickListener(v -> onAvatarClick(msg, itemView));

                // Every path in this listener returns true, so the long press is always consumed,
                // even when muted or after leaving the group.
                targetAvatar.setOnLongClickListener(v -> {
                    if (isLimitSpeak()) {
                        //禁言的时候不用显示群成员昵称
                        return true;
                    }
                    // After the user has quit the group no mention is inserted.
                    if (isQuitGroup()) {
                        return true;
                    }
                    String targetUserName = msg.getTargetUserName();
                    // With an authenticated Smack client the member's names come from
                    // ChatUserService. Otherwise they are read from the locally stored RoomMember
                    // record.
                    SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
                    if (smackClient != null && smackClient.isAuthed()) {
                        ChatUserService.getInstance().getChatUser(targetUserName, (chatUser) -> {
                            String trueName = chatUser.getTrueName();
                            List<String> allNickNames = chatUser.getNicknameList();
                            // A popup is shown only when the member has nicknames; choosing one
                            // inserts that nickname as the mention. With no nicknames the true
                            // name is inserted directly.
                            if (allNickNames != null && allNickNames.size() > 0) {
                                // The popup needs a live window, so nothing is shown once the
                                // activity is finishing or destroyed.
                                if (groupActivity.isFinishing() || groupActivity.isDestroyed()) {
                                    return;
                                }
                                AvatarLongClickNickNamesPopupUtil avatarLongClickNickNamesPopupUtil = new AvatarLongClickNickNamesPopupUtil(groupActivity);
                                avatarLongClickNickNamesPopupUtil.show(v, trueName, allNickNames);
                                avatarLongClickNickNamesPopupUtil.setNickNameClickListener(new AvatarLongClickNickNamesPopupUtil.NickNameClickListener() {
                                    @Override
                                    public void callback(String selectedNickName) {
                                        groupActivity.setInsertAitMember(msg.getTargetUserName(), selectedNickName, true);
                                    }
                                });
                            } else {
                                groupActivity.setInsertAitMember(msg.getTargetUserName(), trueName, true);
                            }
                        }, (code, errorMsg) -> {
                            String targetUserTrueName = msg.getTargetUserNickName();
                            groupActivity.setInsertAitMember(msg.getTargetUserName(), targetUserTrueName, true);
                        });
                    } else {
                        // Offline path, keyed by the message's room domain and sender name. With
                        // no stored member, the message nickname is used.
                        RoomMember roomMember = IMChatDataDao.getInstance().getRoomMember(msg.getTargetAtDomain(), msg.getTargetUserName());
                        if (roomMember != null) {
                            String nickNames = roomMember.getNickNames();
                            String trueName = roomMember.getTrueName();
                            if (StringUtils.isNotBlank(nickNames)) {
                                // nickNames is a comma-separated string, e.g. "Ann,Bo" becomes
                                // [Ann, Bo].
                                LinkedList<String> allNickNames = new LinkedList<>(Arrays.asList(nickNames.split(",")));
                                // Not always true even for a non-blank string: "," splits to an
                                // empty array because trailing empty strings are dropped. That
                                // case falls back to the message nickname.
                                if (allNickNames.size() > 0) {
                                    AvatarLongClickNickNamesPopupUtil avatarLongClickNickNamesPopupUtil = new AvatarLongClickNickNamesPopupUtil(groupActivity);
                                    avatarLongClickNickNamesPopupUtil.show(v, trueName, allNickNames);
                                    avatarLongClickNickNamesPopupUtil.setNickNameClickListener(new AvatarLongClickNickNamesPopupUtil.NickNameClickListener() {
                                        @Override
                                        public void callback(String selectedNickName) {
                                            groupActivity.setInsertAitMember(msg.getTargetUserName(), selectedNickName, true);
                                        }
                                    });
                                } else {
                                    groupActivity.setInsertAitMember(msg.getTargetUserName(), msg.getTargetUserNickName(), true);
                                }
                            } else {
                                groupActivity.setInsertAitMember(msg.getTargetUserName(), msg.getTargetUserNickName(), true);
                            }
                        } else {
                            groupActivity.setInsertAitMember(msg.getTargetUserName(), msg.getTargetUserNickName(), true);
                        }
                    }

                    return true;
                });
            }
        }
    }


    public void setMarkSomeAtMe(boolean markSomeAtMe) {
        isMarkSomeAtMe = markSomeAtMe;
    }

    public void setMarkAtMeHistoryId(long markAtMeHistoryId) {
        this.markAtMeHistoryId = markAtMeHistoryId;
    }

    /**
     * Entry point for adding a message to the essence board. A null message or one without an id
     * only shows the failure toast.
     */
    public void tryAddAnswerToBoard(AbstractIMMessage imMessage) {
        if (imMessage == null || TextUtils.isEmpty(imMessage.getMessageId())) {
            groupActivity.displayToast(R.string.user_im_group_add_to_board_failed);
            return;
        }
        String messageId = imMessage.getMessageId();
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        IMMessageDirect direct = imMessage.getDirect();
        // Only the first entry of managerImNames is compared with the current user.
        String id = groupActivity.managerImNames.get(0);
        String imName = "";
        if (StringUtils.isNotBlank(userAtDomain)) {
            // Keeps the part before '@', e.g. "alice@host" gives "alice". A blank userAtDomain
            // leaves imName empty.
            imName = userAtDomain.substring(0, userAtDomain.indexOf("@"));
        }
        // Allowed when the user matches that first manager or the message direction is send. For
        // example, a non-manager's received message is refused with the no-permission toast.
        if (!id.equals(imName) && !IMMessageDirect.send.equals(direct)) {
            groupActivity.displayToast(R.string.user_im_group_no_permission_to_add_answer);
        } else {

            // Only text and image content are submitted. Any other content type does nothing and
            // shows no toast.
            if (imMessage.getContent() instanceof IMTextContent) {
                IMTextContent content = (IMTextContent) imMessage.getContent();
                // The success callback is built with the sender's nickname, which becomes the
                // second choice for the tip text.
                EssenceBoardService.getInstance().addAnswerToBoard(groupActivity.subjectId, messageId, content.getText(), getAddAnserSuccCallBack(imMessage.getTargetUserNickName()), getAddAnswerFailCallback());
            } else if (imMessage.getContent() instanceof IMImageContent) {
                IMImageContent imgContent = (IMImageContent) imMessage.getContent();
                EssenceBoardService.getInstance().addAnswerImgToBoard(groupActivity.subjectId, messageId, imgContent.getImageURL(), imgContent.getThumbnailURL(), getAddAnserSuccCallBack(imMessage.getTargetUserNickName()), getAddAnswerFailCallback());
            }
        }
    }

    @NotNull
    private BizFailListener getAddAnswerFailCallback() {
        GroupMsgAdapter adapter = this;
        // Any failure code and message collapse into the same generic add-failed toast.
        return (code, msg) -> adapter.groupActivity.displayToast(R.string.user_im_group_add_to_board_failed);
    }

    @NotNull
    private BizResultListener<String> getAddAnserSuccCallBack(String targetUserNickName) {
        GroupMsgAdapter adapter = this;
        return (messageId) -> {
            adapter.groupActivity.displayToast(R.string.user_im_group_add_to_board_successfully);
            adapter.groupActivity.listAllBoardAnswers();
            String nickname;
            // Name order for the tip: the adapter's groupNickname, then the sender nickname, then
            // the current user's true name. E.g. an empty groupNickname and sender "Bo" gives
            // "Bo".
            if (!TextUtils.isEmpty(adapter.groupNickname)) {
                nickname = adapter.groupNickname;
            } else {
                if (!TextUtils.isEmpty(targetUserNickName)) {
                    nickname = targetUserNickName;
                } else {
                    nickname = adapter.userService.getCurrentUser().getTrueName();
                }
            }
            // Errors from sending the tip go to Nil.doNothing, so a failed tip is not shown to the
            // user after the answer was added.
            adapter.groupActivity.groupMessageService.addAnswerTip(Cxt.getStr(R.string.user_im_group_add_answer, nickname), messageId, (code, msg) -> Nil.doNothing(code, msg));

        };
    }

    /**
     * Reads imMessage.getMessageId() immediately, so the message must be non-null. The permission
     * check matches tryAddAnswerToBoard.
     */
    public void tryRemoveFromBoard(AbstractIMMessage imMessage) {
        String messageId = imMessage.getMessageId();
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        String imName = "";
        if (StringUtils.isNotBlank(userAtDomain)) {
            imName = userAtDomain.substring(0, userAtDomain.indexOf("@"));
        }
        IMMessageDirect direct = imMessage.getDirect();
        String id = groupActivity.managerImNames.get(0);
        if (!id.equals(imName) && !IMMessageDirect.send.equals(direct)) {
            groupActivity.displayToast(R.string.user_im_group_no_permission_to_remove_answer);
        } else {
            // ansListItemMap maps a message id to its board answer id. A message not on the board
            // shows the remove-failed toast without any request.
            if (groupActivity.ansListItemMap.containsKey(messageId)) {
                Long answerId = groupActivity.ansListItemMap.get(messageId);
                GroupMsgAdapter adapter = this;
                EssenceBoardService.getInstance().deleteAnswerOnBoard(answerId, () -> {
                    adapter.groupActivity.displayToast(R.string.user_im_group_remove_answer_success);
                    String targetUserNickName = imMessage.getTargetUserNickName();
                    String myNickname;
                    if (!TextUtils.isEmpty(adapter.groupNickname)) {
                        myNickname = adapter.groupNickname;
                    } else if (!TextUtils.isEmpty(targetUserNickName)) {
                        myNickname = targetUserNickName;
                    } else {
                        myNickname = adapter.userService.getCurrentUser().getTrueName();
                    }
                    // Same name order as the add tip. The tip is sent before the board list is
                    // reloaded, and its errors are discarded.
                    adapter.groupActivity.groupMessageService.removeAnswerTip(adapter.groupActivity.getString(R.string.user_im_group_remove_answer_tip, myNickname), (code, msg) -> Nil.doNothing(code, msg));
                    adapter.groupActivity.listAllBoardAnswers();
                }, (code, msg) -> {
                    adapter.groupActivity.displayToast(R.string.user_im_group_remove_answer_failed);
                });
            } else {
                groupActivity.displayToast(R.string.user_im_group_remove_answer_failed);
            }
        }
    }

    /**
     * Tap handling for a sender avatar. Nothing happens after quitting the group.
     */
    private void onAvatarClick(AbstractIMMessage msg, View itemView) {
        if (isQuitGroup()) {
            return;
        }
        if (isMultiSelectMode()) {
            // In multi-select mode the avatar acts like the row itself, toggling selection only
            // for messages canForwardPlus accepts.
            if (canForwardPlus(msg)) {
                handleItemClickInMultiSelectMode(msg, itemView);
            }
        } else {
            String targetUserName = msg.getTargetUserName();
            // Users for whom isPublic is true open ImContactInfoActivity, subject to the
            // friend-limit check; the others open EnterpriseContactDetailActivity without that
            // check.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                // The room address is built as imRoomName@mucName to look up the current user's
                // cached membership.
                String roomAtDomain = chatRoom.getImRoomName() + "@" + chatRoom.getMucName();
                RoomMember roomMemberForCache =
                        IMChatDataDao.getInstance().getRoomMemberForCache(roomAtDomain, UserService.getInstance().getCurrentImUserName());
                LogUtils.d(TAG, "roomMemberForCache = " + roomMemberForCache);
                //判断当前群组是否开启友情限制
                if (chatRoom.getEnableFriendLimit()) {
                    //友情限制开启时，非管理员不能查看群成员信息
                    if (roomMemberForCache != null && !roomMemberForCache.getIsAdmin()) {
                        ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                        return;
                    }
                    // With no cached record, the room's member list is scanned instead. If the
                    // current user is missing there too, the profile still opens.
                    if (roomMemberForCache == null) {
                        for (RoomMember member : chatRoom.getMembers()) {
                            if (Objects.equals(member.getImUserName(), UserService.getInstance().getCurrentImUserName())) {
                                if (!member.getIsAdmin()) {
                                    ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                                    return;
                                }
                            }
                        }
                    }
                }
                Intent intent = new Intent(itemView.getContext(), ImContactInfoActivity.class);
                intent.putExtra("account", targetUserName);
                intent.putExtra("showInviteIfNotFriend", true);
                intent.putExtra("title", itemView.getContext().getString(R.string.groupmember_info));
                // The room is passed along so the contact screen can show group-member context.
                intent.putExtra("ROOM_ENTITY", chatRoom);
                itemView.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(groupActivity, EnterpriseContactDetailActivity.class);
                intent.putExtra("HideChat", true);
                intent.putExtra("ROOM_ENTITY", chatRoom);
                intent.putExtra("ACCOUNT", targetUserName);
                //send the person's nickname
                intent.putExtra("NICKNAME", msg.getTargetUserNickName());
                intent.putExtra("ENTER_LOGIC", true);
                intent.putExtra("Chatting_Target_AtDomain", chatActivity.getChattingTargetAtDomain());
                groupActivity.startActivity(intent);
            }
        }
    }

    @Override
    protected void toUserInfoDetail(Context content, String targetUserName, String name) {
        if (TextUtils.isEmpty(name)) {
            name = "用户";
        }
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            Intent intent = new Intent(content, ImContactInfoActivity.class);
            intent.putExtra("account", targetUserName);
            // The public branch marks the target as a friend and hides the send-message button,
            // unlike onAvatarClick's public branch.
            intent.putExtra("from_couple_title", true);
            intent.putExtra("isFriend", true);
            intent.putExtra("hideSendMsgBtn", true);
            intent.putExtra("showInviteIfNotFriend", true);
            intent.putExtra("ROOM_ENTITY", chatRoom);
            content.startActivity(intent);
        } else {
            Intent intent = new Intent(content, EnterpriseContactDetailActivity.class);
            intent.putExtra("ACCOUNT", targetUserName);
            intent.putExtra("HideChat", true);//隐藏Chat按钮
            intent.putExtra("ROOM_ENTITY", chatRoom);
            intent.putExtra("ENTER_LOGIC", true);
            intent.putExtra("NICKNAME", name);
            intent.putExtra("Chatting_Target_AtDomain", chatActivity.getChattingTargetAtDomain());
            content.startActivity(intent);
        }
    }
}
