/*
 * Renders avatars, nicknames and avatar clicks for a customer-service chat on top of
 * AbstractChatMsgAdapter. Messages not on the left are split by direction: sent ones use the
 * signed-in user captured at construction, and others use the message's own target user. The
 * target avatar always comes from the consulter avatar and IM user name given to the constructor,
 * not from the message. Avatar clicks branch on whether the current user is public: public users
 * get contact info screens, and other users get enterprise contact details.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class ServantMsgAdapter extends AbstractChatMsgAdapter {
    private final String TAG = "ServantMsgAdapter";
    /**
     * Avatar URL used for every target avatar; when it is empty or null, a default drawable is
     * shown instead.
     */
    private final String consulterAvatar;
    /**
     * IM user name opened when the target avatar is clicked; when it is null, no click handler is
     * attached.
     */
    private final String consulterImUserName;
    /**
     * Captured once at construction, whereas showTargetAvatar asks UserService again at click
     * time.
     */
    private final User currentUser;

    public ServantMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable compositeDisposable, String consulterAvatar, String consulterImUserName) {
        super(chatActivity, compositeDisposable);
        this.consulterAvatar = consulterAvatar;
        this.consulterImUserName = consulterImUserName;
        this.currentUser = UserService.getInstance().getCurrentUser();
    }

    @Override
    public void setSelfAvatarListener(View userContainer, ImageView userAvatar, AbstractIMMessage msg) {
        // The target name is resolved when the avatar is clicked, not when the view is bound.
        userAvatar.setOnClickListener(v -> {
            String targetUserName = getTargetUserName(msg);
            // Public users see their own card for sent messages and the customer-service contact
            // info otherwise; other users get the enterprise contact detail of the message's
            // target.
            if (currentUser.isPublic()) {
                if (msg.getDirect() == IMMessageDirect.send) {
                    MyPersonalCardActivity.goActivity(chatActivity);
                } else {
                    ImContactInfoActivity.goActivity(chatActivity, "客服信息", targetUserName, false,
                            true, false, true);
                }
            } else {
                EnterpriseContactDetailActivity.goActivity(chatActivity, true, false, msg.getTargetAtDomain(), msg.getTargetUserNickName(), targetUserName, null);
            }
        });
    }

    /**
     * Prefers the message's target user name, and an empty one counts as missing. Otherwise it
     * strips the domain from the user-at-domain value, so "u1@host" gives "u1"; a value without
     * "@", or null, is returned unchanged.
     */
    private String getTargetUserName(AbstractIMMessage msg) {
        String targetUserAtDomain = msg.getTargetUserName();
        if (!TextUtils.isEmpty(targetUserAtDomain)) {
            return targetUserAtDomain;
        } else {
            String userAtDomain = msg.getUserAtDomain();
            if (userAtDomain != null && userAtDomain.contains("@")) {
                return userAtDomain.substring(0, userAtDomain.indexOf("@"));
            } else {
                return userAtDomain;
            }
        }
    }

    @Override
    public void showSelfNickName(AbstractIMMessage message, Context context, TextView nickNameView) {
        // Left-side messages hide the nickname. The others show it through the servant nickname
        // format, filled with the current user's true name when sent and with the target nickname
        // otherwise.
        if (!message.isLeftMsg()) {
            nickNameView.setVisibility(View.VISIBLE);
            if (message.getDirect() == IMMessageDirect.send) {
                nickNameView.setText(chatActivity.getString(R.string.user_im_servant_nickname, currentUser.getTrueName()));
            } else {
                nickNameView.setText(chatActivity.getString(R.string.user_im_servant_nickname, message.getTargetUserNickName()));
            }
        } else {
            nickNameView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showSelfAvatar(AbstractIMMessage message, Context context, ImageView userAvatar) {
        // Nothing is loaded for left-side messages.
        if (!message.isLeftMsg()) {
            if (message.getDirect() == IMMessageDirect.send) {
                // Sent messages load the current user's avatar cropped to a circle, with one
                // default image while loading and another on error.
                GlideApp.with(chatActivity)
                        .load(currentUser.getAvatarURL())
                        .circleCrop()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_normal_avator)
                        .into(userAvatar);
            } else {
                // Other messages are cast to GroupChatMessage and resolved by their target
                // user-at-domain; the failure callback draws the default avatar, also
                // circle-cropped.
                ChatUserService.getInstance().into(XiaohuiApp.getApp(), ((GroupChatMessage) message).getTargetUserAtDomain(), userAvatar, (i, s) -> {
                    GlideApp.with(userAvatar)
                            .load(R.drawable.default_avatar)
                            .circleCrop()
                            .into(userAvatar);
                });
            }
        }
    }

    @Override
    public void showTargetAvatar(AbstractIMMessage msg, View userContainer, ImageView userAvatar) {
        String avatarUrl = consulterAvatar;
        if (!TextUtils.isEmpty(avatarUrl)) {
            // 37 dp is converted to pixels and used for both width and height, so the rounded
            // image is square.
            int size = ConvertUtils.dp2px(37f);
            RoundRectangleImageUtils.setRoundRectangleGlideImage(userContainer.getContext(), userAvatar, avatarUrl, size, size);
        } else {
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(userContainer.getContext(), userAvatar, R.drawable.default_normal_avator);
        }
        // Without a consulter user name this method attaches no click handler.
        if (consulterImUserName != null) {
            String targetUserName = consulterImUserName;
            userAvatar.setOnClickListener(view -> {
                // The user type is checked at click time rather than taken from the currentUser
                // field.
                if (UserService.getInstance().getCurrentUser().isPublic()) {
                    // The contact screen opens only after the chat user lookup succeeds; a failed
                    // lookup logs the code and message and shows a not-found toast.
                    ChatUserService.getInstance().getChatUser(targetUserName,
                            chatUser -> {
                                Intent intent = new Intent(chatActivity, ImContactInfoActivity.class);
                                intent.putExtra("account", targetUserName);
                                intent.putExtra("showInviteIfNotFriend", true);
                                intent.putExtra("title", userContainer.getContext().getString(R.string.user_im_contact_info_title));
                                intent.putExtra("from_couple_title", true);
                                intent.putExtra("isFriend", true);
                                chatActivity.startActivity(intent);
                            }, (code1, msg1) -> {
                                Log.w(TAG, "get chat user failed, code:" + code1 + " msg:" + msg1);
                                chatActivity.displayToast(R.string.user_im_chat_user_not_found);
                            });
                } else {
                    // Non-public users get the consulter's enterprise detail, converted to
                    // ContactDetailBean and passed under the "bu" extra; a failure is handled as
                    // in the branch above.
                    EnterpriseContactService.getInstance().detailUser(targetUserName, bu -> {
                        Intent intent = new Intent(chatActivity, EnterpriseContactDetailActivity.class);
                        ContactDetailBean contactDetailBean = ContactDetailBean.from(bu);
                        intent.putExtra("bu", contactDetailBean);
                        chatActivity.startActivity(intent);
                    }, (code1, msg1) -> {
                        Log.w(TAG, "get chat user failed, code:" + code1 + " msg:" + msg1);
                        chatActivity.displayToast(R.string.user_im_chat_user_not_found);
                    });
                }
            });
        }
    }
}
