/*
 * Shows a notice that a cloud desktop password will expire, with an acknowledge button. The text
 * and button are set only for messages on the left; every message still gets the user's avatar
 * listener. A flag saved under the message id decides whether the button is drawn grey.
 * Long-pressing the bubble opens a popup whose only option is delete, offered when the message
 * allows it.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CloudPasswordExpireMsgViewHolder extends AbstractMsgViewHolder {

    private String TAG = "CloudPasswordExpireMsgViewHolder";

    private View receiveLiveContainer;
    private TextView receiveContent;
    private TextView okBtn;
    /**
     * The button's original colours, saved so a rebound holder can go back from grey to the
     * default look.
     */
    private ColorStateList okBtnDefaultColors;

    private Activity activity;

    private AbstractChatMsgAdapter chatMsgAdapter;

    CloudPasswordExpireMsgViewHolder(@NonNull AbstractChatMsgAdapter chatMsgAdapter, @NonNull View itemView) {
        super(itemView, chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        this.activity = chatMsgAdapter.chatActivity;
        receiveLiveContainer = itemView.findViewById(R.id.receive_desktop_container);
        receiveContent = itemView.findViewById(R.id.receive_money_title_tv);
        okBtn = itemView.findViewById(R.id.receive_source_type);
        okBtnDefaultColors = okBtn.getTextColors();
    }


    private AbstractIMMessage currentmsg;


    @Override
    public void setData(AbstractIMMessage bean) {
        super.setData(bean);
        currentmsg = bean;
        final IMCloudPasswordExpireContent content = (IMCloudPasswordExpireContent) bean.getContent();
        if (content == null) {
            return;
        }

        // The avatar, button, long press and text are set only for a left message that the adapter
        // does not place on the right in a mixed chat.
        if (bean.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(bean)) {
            chatMsgAdapter.showTargetAvatar(bean, itemView, targetAvatar);
            // Looks up a boolean stored under the message id, defaulting to false. If it is true,
            // the button is shown grey and no click listener is set.
            boolean hasClicked = (boolean) SPUtils.get(okBtn.getContext().getApplicationContext(), bean.getMessageId(), false);
            if (hasClicked) {
                okBtn.setTextColor(okBtn.getContext().getResources().getColor(R.color.color_9));
            } else {
                okBtn.setTextColor(okBtnDefaultColors);
                okBtn.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void noDoubleClick(View view) {
                        // Taps made while the chat is in multi-select mode are ignored.
                        if (chatMsgAdapter.isMultiSelectMode()) {
                            return;
                        }
                        okBtn.setTextColor(okBtn.getContext().getResources().getColor(R.color.color_9));
                    }
                });
            }
            receiveLiveContainer.setOnLongClickListener(onLongClickListener(false));
            // The text is only replaced when both name and expiry are present. Otherwise the view
            // keeps whatever text it had before.
            if (!TextUtils.isEmpty(content.getName()) && !TextUtils.isEmpty(content.getExpire())) {
                receiveContent.setText("您的云桌面\""+content.getName()+"\"的密码将在"+content.getExpire()+"过期，请前往云桌面本地进行修改！");
            }
        }

        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, bean);
    }


    /**
     * The same factory serves either side. In multi-select mode the long press is not consumed and
     * no popup opens.
     */
    private View.OnLongClickListener onLongClickListener(boolean right) {
        return view -> {
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            }
            showMsgPop(view, right);
            return true;
        };
    }

    private void  showMsgPop(View view, boolean isrightType) {
        // There is nowhere to anchor the popup without the chat activity, so the method returns
        // early.
        if (activity == null) {
            return;
        }

        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Delete is the only function offered. If the message cannot be deleted, the popup is
        // built with an empty list.
        if (currentmsg.canDelete()) {
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        chatMsgLongClickPopUtil.preInitFunction(functions);

        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                default:
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view, isrightType);
    }

}
