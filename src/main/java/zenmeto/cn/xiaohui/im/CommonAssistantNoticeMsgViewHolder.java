/*
 * Binds a receive-only chat row that shows a notice card (thumbnail, title, optional status, text,
 * optional arrow) from a CommonCarForFriendAndAssistantContent. Views and both listeners are set
 * up once in the constructor. The listeners read currentMsg when an event fires, so they follow
 * each setData. A tap routes the template URL to the web view through ARouter, and a long press
 * opens a popup whose only action is delete. Non-incoming messages hide the card, because the
 * layout has no send side.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonCarForFriendAndAssistantContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CommonAssistantNoticeMsgViewHolder extends AbstractMsgViewHolder {
    TextView chatMsgTime;
    ImageView targetAvatar;
    LinearLayout receiveItem;
    View receiveMsg;
    ImageView ivThumbImage;
    TextView tvTitle;
    TextView tvStatus;
    TextView tvContent;
    ImageView ivArrowRight;
    private AbstractIMMessage currentMsg;
    private Activity activity;

    CommonAssistantNoticeMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        // Needed by showMsgPop, which returns early if this is null.
        this.activity = chatMsgAdapter.chatActivity;
        this.chatMsgTime = itemView.findViewById(R.id.chat_msg_time);
        this.targetAvatar = itemView.findViewById(R.id.target_avatar);
        this.receiveItem = itemView.findViewById(R.id.receive_item);
        // sendStatusTag is inherited from the base holder.
        this.sendStatusTag = itemView.findViewById(R.id.send_status_tag);
        this.receiveMsg = itemView.findViewById(R.id.clReceiveContainer);
        this.ivThumbImage = itemView.findViewById(R.id.ivThumbImage);
        this.tvTitle = itemView.findViewById(me.jessyan.art.R.id.tvTitle);
        this.tvStatus = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvStatus);
        this.tvContent = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvContent);
        this.ivArrowRight = itemView.findViewById(R.id.ivArrowRight);

        // The popup is anchored as a left-side message because only the receive layout exists.
        receiveMsg.setOnLongClickListener(getOnLongClickListener(false));

        receiveMsg.setOnClickListener(v -> {
            // The message is read at tap time, so the one listener set here always acts on the
            // latest bind.
            CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
            if (content != null) {
                LogUtils.d(this.getClass().getSimpleName(), "点击了" + content.toString());
                String templateUrl = content.getTemplateUrl();
                // Navigation happens only for a non-empty URL; otherwise the tap only logs the
                // content.
                if (!TextUtils.isEmpty(templateUrl)) {
                    ARouter.getInstance()
                            .build("/h5/webview")
                            .withString("url", templateUrl)
                            .navigation();
                }
            }
        });
    }

    @Override
    public void setData(AbstractIMMessage currentMsg) {
        super.setData(currentMsg);
        this.currentMsg = currentMsg;
        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) currentMsg.getContent();
        // A null content skips all binding and hides the card, so no old row contents show.
        if (content == null) {
            receiveItem.setVisibility(View.GONE);
            return;
        }
        // Restores visibility that an earlier null-content bind of this recycled row may have set
        // to GONE.
        toggleSendReceiveItems(currentMsg);
        // No request options are applied, so nothing is drawn in the thumbnail while the image
        // loads.
        Glide.with(ivThumbImage)
                .load(content.getTemplateThumbImage())
                .into(ivThumbImage);
        tvTitle.setText(content.getTemplateTitle());
        // A null or empty status hides the badge; a present one is shown and set, so old text
        // never carries over.
        if (TextUtils.isEmpty(content.getTemplateStatus())) {
            tvStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(content.getTemplateStatus());
        }
        tvContent.setText(content.getTemplateContent());
        ivArrowRight.setVisibility(content.isShowArrow() ? View.VISIBLE : View.GONE);
    }

    View.OnLongClickListener getOnLongClickListener(boolean isRight) {
        // Returns true on every path, consuming the long press; with limited long clicks or
        // multi-select on, the press is swallowed without a popup.
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()) {
                return true;
            }
            showMsgPop(view, isRight);
            return true;
        };
    }

    private void toggleSendReceiveItems(AbstractIMMessage currentMsg) {
        // Shows the card only for an incoming message not placed on the right in a mixed chat; all
        // other messages leave the row blank.
        receiveItem.setVisibility(currentMsg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(currentMsg) ? View.VISIBLE : View.GONE);
    }

    private void showMsgPop(View view, boolean isRight) {
        if (activity == null) {
            return;
        }
        // A fresh helper is created per press, bound to the current message and the pressed view.
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view, currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();

        // Delete is added only when the message allows it; otherwise the popup shows with an empty
        // function list.
        if (currentMsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        chatMsgLongClickPopUtil.preInitFunction(functions);

        // Only FUNCTION_DELETE is acted on, removing the current message through the adapter;
        // other selections are ignored.
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE: {
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                    break;
                }
            }
        });

        chatMsgLongClickPopUtil.show(view, isRight);
    }
}
