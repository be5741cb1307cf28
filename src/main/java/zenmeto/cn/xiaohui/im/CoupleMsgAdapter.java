/*
 * Shows the other party's avatar in a one-to-one chat list and turns a tap on it into navigation.
 * showTargetAvatar uses a fixed assistant image when the message's target is the current user's
 * robot account. Otherwise it loads the stored avatar path through Glide, falling back to the
 * default drawable, and crops the image to a circle when the user's head-shape flag is false. Only
 * when the owning activity is a CoupleChatActivity does it attach a click listener. That listener
 * calls onAvatarClick, which either selects the message in multi-select mode or opens a contact
 * page chosen by whether the current user is public.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class CoupleMsgAdapter extends AbstractChatMsgAdapter {
    private static final String TAG = "CoupleMsgAdapter";
    /**
     * Set through setTargetAvatar; a null or empty path makes showTargetAvatar fall back to the
     * default avatar drawable.
     */
    private String targetAvatarPath;
    /**
     * Holds the same activity that was passed to the superclass constructor, so the instanceof
     * checks and startActivity calls below act on the hosting chat screen.
     */
    private AbstractChatActivity coupleActivity;

    public CoupleMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable compositeDisposable) {
        super(chatActivity, compositeDisposable);
        coupleActivity = chatActivity;
    }

    public void setTargetAvatar(String targetAvatar) {
        targetAvatarPath = targetAvatar;
    }

    @Override
    public void showTargetAvatar(AbstractIMMessage msg, View itemView, ImageView targetAvatar) {
        // Objects.equals tolerates a null target name, so a message without one simply skips the
        // robot branch.
        if (Objects.equals(msg.getTargetUserName(), UserService.getInstance().getCurrentUser().getImRobotName())) {
            targetAvatar.setImageResource(R.drawable.xiaohui_assistant);
        } else if (!TextUtils.isEmpty(targetAvatarPath)) {
            // A true head-shape flag keeps the image as loaded; a false flag adds circleCrop, and
            // the same rule applies to the default drawable in the else branch.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(targetAvatar).load(targetAvatarPath).placeholder(R.drawable.default_normal_avator).into(targetAvatar);
            } else {
                GlideApp.with(targetAvatar).load(targetAvatarPath).placeholder(R.drawable.default_normal_avator).circleCrop().into(targetAvatar);
            }
        } else {
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                GlideApp.with(targetAvatar).load(R.drawable.default_normal_avator).into(targetAvatar);
            } else {
                GlideApp.with(targetAvatar).load(R.drawable.default_normal_avator).circleCrop().into(targetAvatar);
            }
        }

        // The tap handler is attached only inside a CoupleChatActivity; any other host gets the
        // avatar image without a listener set here.
        if(coupleActivity instanceof CoupleChatActivity) {
            targetAvatar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    onAvatarClick(msg, itemView);
                }
            });
        }
    }


    private void onAvatarClick(AbstractIMMessage msg, View itemView) {
        String targetUserName = msg.getTargetUserName();
        // Taps on the robot's avatar do nothing.
        if (Objects.equals(targetUserName, UserService.getInstance().getCurrentUser().getImRobotName())) {
            return;
        }

        // In multi-select mode a tap toggles selection of the message, but only when
        // canForwardPlus allows it; otherwise the tap is ignored.
        if (isMultiSelectMode()) { //开启，转发
            if (canForwardPlus(msg)) {
                handleItemClickInMultiSelectMode(msg, itemView);
            }
        } else {
            // Public users get the IM contact info screen with flags that hide the send button;
            // all other users get the enterprise contact detail screen.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                Intent intent = new Intent(coupleActivity, ImContactInfoActivity.class);
                intent.putExtra("account", targetUserName);
                intent.putExtra("showInviteIfNotFriend", true);
                intent.putExtra("title", itemView.getContext().getString(R.string.user_im_contact_info_title));
                intent.putExtra("from_couple_title", true);
                intent.putExtra("isFriend", true);
                intent.putExtra("hideSendMsgBtn", true);
                intent.putExtra("chattingTargetAtDomain", chatActivity.getChattingTargetAtDomain());
                coupleActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(coupleActivity, EnterpriseContactDetailActivity.class);
                intent.putExtra("ACCOUNT", targetUserName);
                intent.putExtra("ENTER_LOGIC", true);

                intent.putExtra("NICKNAME", msg.getTargetUserNickName());
                // isM2O is consulted only for a CoupleChatActivity, and ALL_FOR_ONE receives the
                // inverse: an M2O chat sends false, and every other case sends true.
                boolean isAllForOne = (chatActivity instanceof CoupleChatActivity)?chatActivity.isM2O():false;
                intent.putExtra("ALL_FOR_ONE", !isAllForOne);
                intent.putExtra("Chatting_Target_AtDomain", chatActivity.getChattingTargetAtDomain());


                // Started for a result with request code 1000, so the reply arrives in the chat
                // activity's onActivityResult.
                coupleActivity.startActivityForResult(intent,1000);

            }
        }
    }

}
