/*
 * Shows a cloud-desktop password-expiry reminder in chat and lets the receiver acknowledge it
 * once. setData reads name, expire_time and callback_url from the content, switches between the
 * receive and send layouts, and on the receive side builds the reminder text and wires the
 * acknowledge button. Acknowledgement is a per-message boolean in SPUtils keyed by the message id.
 * It greys the button at bind time, blocks repeat taps, and is written only after the service call
 * succeeds. Long presses on either container open a popup whose delete action works on currentmsg.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CloudPwdExpireMsgViewHolder extends AbstractMsgViewHolder {
    private String TAG = "CloudPwdExpireMsgViewHolder";
    private Activity activity;
    private AbstractChatMsgAdapter chatMsgAdapter;


    /**
     * 接收
     */
    private View receiveItem;
    private View receiveLiveContainer;
    private TextView receiveTopic;
    private TextView receiveMoneyTitle;
    private TextView okBtn;//知道了
    /**
     * These colours are captured in the constructor before any binding greys the button, so an
     * unacknowledged message can restore the layout's original colours on a reused holder.
     */
    private ColorStateList okBtnDefaultColors;


    /**
     * 发送
     */
    private View sendItem;
    private View sendLiveContainer;
    private TextView sendMoney;
    private TextView sendTopic;
    private TextView sendOrderId;
    private TextView sendMoneyTitle;

    /**
     * This holds the last message bound to the holder. The long-press popup and its delete action
     * read it when they fire, not when they are created.
     */
    private AbstractIMMessage currentmsg;

    CloudPwdExpireMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView,chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        activity = chatMsgAdapter.chatActivity;
        /*接收*/
        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveLiveContainer = itemView.findViewById(R.id.receive_desktop_container);
        receiveTopic = itemView.findViewById(R.id.receive_subject_name);
        receiveMoneyTitle = itemView.findViewById(R.id.receive_money_title_tv);
        okBtn = itemView.findViewById(R.id.receive_source_type);//知道了
        okBtnDefaultColors = okBtn.getTextColors();

        /*发送*/
        sendItem = itemView.findViewById(R.id.send_item);
        sendLiveContainer = itemView.findViewById(R.id.send_desktop_container);
        sendMoney = itemView.findViewById(R.id.send_money_tv);
        sendTopic = itemView.findViewById(R.id.send_subject_name);
        sendOrderId = itemView.findViewById(R.id.send_order_id_tv);
        sendMoneyTitle = itemView.findViewById(R.id.send_money_title_tv);
    }

    /**
     * Context.getColor(int), used below, needs API 23, which is why this method requires M.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        IMCloudPwdExpireContent content = (IMCloudPwdExpireContent) msg.getContent();
        // super.setData runs even when content is null. A null content then leaves every view as
        // the previous binding set it.
        if (content == null) return;
        content.getStringExtra("title");
        String name = content.getStringExtra("name");
        String expire_time = content.getStringExtra("expire_time");
        String callback_url = content.getStringExtra("callback_url");//知道（不再提醒）
        content.getStringExtra("desktop_id");
        toggleSendReceiveItems(msg);
        // The receive branch uses the same condition as toggleSendReceiveItems, so the listeners
        // wired here always belong to the layout that is visible.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {//别人发的信息
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);//显示头像
            // A missing key reads as false, so a message that was never acknowledged gets the
            // default colours.
            boolean hasClicked = (boolean) SPUtils.get(okBtn.getContext().getApplicationContext(), msg.getMessageId(), false);
            if (hasClicked) {
                okBtn.setTextColor(okBtn.getContext().getColor(R.color.color_9));
            } else {
                okBtn.setTextColor(okBtnDefaultColors);
            }
            okBtn.setOnClickListener(v -> {
                // Taps do nothing while the adapter is in multi-select mode.
                if (chatMsgAdapter.isMultiSelectMode()) {
                    return;
                }
                // The flag is read again at tap time. Messages already acknowledged then post
                // nothing.
                if ((boolean) SPUtils.get(v.getContext().getApplicationContext(), msg.getMessageId(), false)) return;
                Context context = v.getContext();
                openShowDesktopLiveDetail(callback_url, context, v, msg.getMessageId());
            });
            receiveLiveContainer.setOnLongClickListener(onLongClickListener(false));
            receiveMoneyTitle.setText("您的云桌面\"" + name + "\"的密码将在" + expire_time + "过期，请前往云桌面本地进行修改！");
        } else {//自己发的信息
            sendLiveContainer.setOnLongClickListener(onLongClickListener(true));
            sendMoneyTitle.setText("交易金额:");
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }


    /**
     * Resolves formatted resource strings through the application object instead of this holder's
     * views.
     */
    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void openShowDesktopLiveDetail(String callback_url, Context context, View v, String messageId) {
        // On success the tapped view turns grey and the flag is stored under the message id. The
        // instanceof guard passes for okBtn, which is a TextView. On failure only the service's
        // error message is toasted and nothing is stored, so a later tap posts again.
        OnLookService.getInstance().postDontShowCloudPwdExpire(callback_url, desktopLive -> {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(context.getColor(R.color.color_9));
                SPUtils.put(context.getApplicationContext(), messageId, true);
            }
        }, (code, errorMsg) -> {
            ToastUtil.getInstance().showToast(errorMsg);
        });
    }

    /**
     * When isLimitLongClick is set, the press is consumed without a popup. In multi-select mode
     * false is returned, so the press is not consumed here. Otherwise the popup opens and true
     * consumes the press. isRight is passed on to the popup's show call.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight) {
        return v -> {
            if (chatMsgAdapter.isLimitLongClick()) return true;
            if (chatMsgAdapter.isMultiSelectMode()) return false;
            showMsgPop(v, isRight);
            return true;
        };
    }

    //消息长点击弹出删除选项
    private void showMsgPop(View v, boolean isRight) {
        // activity is the adapter's chatActivity, taken in the constructor. Without it no popup is
        // built.
        if (activity == null) return;
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity,chatMsgAdapter, v, currentmsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        // Delete is the only function ever added, and only when the message allows deletion.
        // Otherwise preInitFunction and show still run with an empty list.
        if (currentmsg.canDelete()) functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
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
        chatMsgLongClickPopUtil.show(v, isRight);
    }

    private boolean isInComeMoney(int orderType) {
        return orderType == 2
                || orderType == 31
                || orderType == 4
                || orderType == 52
                || orderType == 62
                || orderType == 63
                || orderType == 7;
    }
}
