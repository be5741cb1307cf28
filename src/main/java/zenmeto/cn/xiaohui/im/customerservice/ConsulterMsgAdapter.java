/*
 * Binds chat messages in a customer-service conversation, reusing the base chat adapter's binding
 * and changing only how the other party appears. Binding skips null messages, delegates to the
 * superclass, and then applies the message-time visibility. The other party's name is always the
 * fixed customer-service label. Its avatar comes from the room avatar given at construction, or a
 * default drawable when that avatar is null or empty. Tapping the avatar opens a contact-info
 * screen for public users and an enterprise contact-detail screen for all other users.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.user.UserService;

public class ConsulterMsgAdapter extends AbstractChatMsgAdapter {
    private final String TAG = "ConsulterMsgAdapter";
    private final String chatRoomNaturalName;
    /**
     * May be null or empty, in which case showTargetAvatar shows the default avatar drawable.
     */
    private final String chatRoomAvatar;

    public ConsulterMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable compositeDisposable,
                               @Nullable String chatRoomNaturalName, @Nullable String chatRoomAvatar) {
        super(chatActivity, compositeDisposable);
        this.chatRoomNaturalName = chatRoomNaturalName;
        this.chatRoomAvatar = chatRoomAvatar;
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        AbstractIMMessage msg = msgList.get(position);
        // A null entry is logged and the holder is left unbound, so it keeps whatever views it
        // already showed.
        if (msg == null) {
            Log.e(TAG, "msg is null");
            return;
        }
        super.onBindViewHolderSafe(holder, position);
        // Runs after the base binding, so the time visibility is applied on top of it.
        msgTimeIsVisible(holder, position, msg);
    }

    /**
     * 显示目标用户昵称
     */
    @Override
    protected void showTargetUserNickName(AbstractIMMessage msg, TextView targetUserNickName) {
        // The message is ignored, so every incoming message shows the same localized label.
        targetUserNickName.setText(Cxt.getStr(R.string.user_im_customer_service));
    }

    /**
     * 显示目标头像并设置点击事件
     */
    @Override
    public void showTargetAvatar(AbstractIMMessage msg, View itemView, ImageView targetAvatar) {
        LogUtils.v(TAG, "getTargetAtDomain:" + msg.getTargetAtDomain());
        String roomAvatar = chatRoomAvatar;
        if (!TextUtils.isEmpty(roomAvatar)) {
            // 40 dp is converted to pixels for the screen density and used as both the width and
            // the height.
            int size = ConvertUtils.dp2px(40);
            RoundRectangleImageUtils.setRoundRectangleGlideImage(itemView.getContext(), targetAvatar, roomAvatar, size, size);

        } else {
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(itemView.getContext(), targetAvatar, R.drawable.default_normal_avator);
        }
        String targetUserName = msg.getTargetUserName();
        targetAvatar.setOnClickListener(v -> {
            // The account type is checked on each tap rather than at bind time.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                ImContactInfoActivity.goActivity(chatActivity, itemView.getContext().getString(R.string.user_im_contact_info_title), targetUserName, true, true, true, true);
            } else {
                EnterpriseContactDetailActivity.goActivity(chatActivity, true, false, msg.getTargetAtDomain(), msg.getTargetUserNickName(), targetUserName, null);
            }
        });
    }
}
