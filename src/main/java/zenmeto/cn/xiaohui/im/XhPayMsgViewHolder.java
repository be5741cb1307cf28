/*
 * Binds a payment-status chat message into either the receive layout or the send layout of one
 * item view. setData reads the title, money, order id, status and type extras from
 * IMPayStatusContent and parses the type and money. It picks the side with isLeftMsg and the
 * adapter's mix-chat check, the same test toggleSendReceiveItems uses for visibility. The receive
 * side shows a signed, formatted amount and a label chosen by type, while the send side shows the
 * raw number. On both sides the topic is coloured by status, a tap opens a detail page, and a long
 * press shows a popup that can delete the message saved in currentmsg.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.JumpUtils;
import zenmeto.cn.xiaohui.wallet.WalletChargeDetailActivity;
import zenmeto.com.xhbizlib.model.PayPojo;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class XhPayMsgViewHolder extends AbstractMsgViewHolder {
    /**
     * Values of the content's status extra. Success and failure choose the topic colour, and
     * timeout replaces the title text.
     */
    public static final String STATUS_SUCCESS = "3";
    public static final String STATUS_FAILED = "4";
    public static final String STATUS_TIMEOUT = "5";
    private String TAG = "ShareDesktopLiveMsgViewHolder";


    private AbstractChatMsgAdapter chatMsgAdapter;
    private FragmentActivity activity;
    private View sendItem;
    private View sendLiveContainer;
    private TextView sendTopic;
    private TextView sendMoney;
    private TextView sendOrderId;
    private TextView sendMoneyTitle;
    private TextView tvSendTitle;

    private View receiveItem;
    private View receiveLiveContainer;
    private TextView receiveTopic;
    private TextView receiveMoney;
    private TextView receiveOrderId;
    private TextView receiveMoneyTitle;
    private TextView tvReceiveTitle;

    /**
     * The message from the most recent bind. The long-press popup and its delete action read it
     * when they run, so they act on whatever the holder shows at that moment.
     */
    private AbstractIMMessage currentmsg;


    /**
     * Finds the views of both the receive and the send layout once, because each bind shows only
     * one of them. The chat activity is kept to host the long-press popup.
     */
    XhPayMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView,chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        activity = chatMsgAdapter.chatActivity;
        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveLiveContainer = itemView.findViewById(R.id.receive_desktop_container);


        receiveMoney = itemView.findViewById(R.id.receive_money_tv);
        receiveTopic = itemView.findViewById(R.id.receive_subject_name);
        receiveOrderId = itemView.findViewById(R.id.receive_order_id_tv);
        receiveMoneyTitle = itemView.findViewById(R.id.receive_money_title_tv);
        tvReceiveTitle = itemView.findViewById(R.id.tv_title_receiver);

        sendItem = itemView.findViewById(R.id.send_item);
        sendLiveContainer = itemView.findViewById(R.id.send_desktop_container);

        sendMoney = itemView.findViewById(R.id.send_money_tv);
        sendTopic = itemView.findViewById(R.id.send_subject_name);
        sendOrderId = itemView.findViewById(R.id.send_order_id_tv);
        sendMoneyTitle = itemView.findViewById(R.id.send_money_title_tv);
        tvSendTitle = itemView.findViewById(R.id.tv_title_send);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        IMPayStatusContent content = (IMPayStatusContent) msg.getContent();
        if (content == null) return;
        String topic = content.getStringExtra("title"); // 标题
        String money = content.getStringExtra("money"); // 金额，单位为分
        String businessId = content.getStringExtra("order_id"); // 业务id
        String status = content.getStringExtra("status"); // 状态
        String type = content.getStringExtra("type");
        // These defaults apply when parsing fails. Type is parsed first, so a bad type also leaves
        // money at 0 even when the money extra is valid. Integer.parseInt(null) throws
        // NumberFormatException and Double.parseDouble(null) throws NullPointerException, and both
        // are caught.
        int typeInt = 1;
        double moneyLong = 0;
        try {
            typeInt = Integer.parseInt(type);
            moneyLong = Double.parseDouble(money);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        // For types above 100 the amount is multiplied by 100 before display. For example, type
        // 102 with money "12.5" becomes 1250, which is later shown as "+12.50". Type 110 with
        // money "5" becomes 500 and is shown as "+500".
        if (typeInt > 100) {
            moneyLong = moneyLong * 100;
        }

        toggleSendReceiveItems(msg);

        // This is the same test toggleSendReceiveItems uses, so the branch filled here is always
        // the one made visible.
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);

            DecimalFormat format1 = new DecimalFormat("0.00");
            try {
                // A zero amount, including the 0 left by a parse failure, shows a fixed label
                // instead of a number.
                if (moneyLong == 0) {
                    receiveMoney.setText("自定义");
                } else {
                    // These four types are shown as a whole number without dividing by 100. Other
                    // types divide by 100 and use two decimals, so 1250 becomes "12.50".
                    if (109 == typeInt || 111 == typeInt || 110 == typeInt || 103 == typeInt) {
                        int i = (int) moneyLong;
                        receiveMoney.setText((isInComeMoney(typeInt) ? "+" : "-") + i);
                    } else {
                        receiveMoney.setText((isInComeMoney(typeInt) ? "+" : "-") + format1.format(moneyLong / 100d)); // 格式化成元
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                receiveMoney.setText(money);
            }

            receiveTopic.setText(topic);
            receiveOrderId.setText(businessId);
            tvReceiveTitle.setText(topic);
            if (STATUS_SUCCESS.equals(status)) {
                receiveTopic.setTextColor(itemView.getContext().getResources().getColor(R.color.color_222222));
            } else if (STATUS_FAILED.equals(status)) {
                receiveTopic.setTextColor(itemView.getContext().getResources().getColor(R.color.color_failed_red));
            } else if (STATUS_TIMEOUT.equals(status)) {
                // A timeout only replaces the title. The topic keeps whatever colour it had
                // before.
                tvReceiveTitle.setText("交易超时");
            }

            // Without an order id there is nothing to open, so any earlier tap listener is cleared.
            // The long press is set regardless.
            if (!TextUtils.isEmpty(businessId)) {
                // moneyLong is reassigned above, so a lambda cannot capture it. A final copy is
                // taken instead.
                double finalMoneyLong = moneyLong;
                receiveLiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        return;
                    }
                    Context context = v.getContext();

                    // The money is passed as the text of the scaled double, so 1250 is passed as
                    // "1250.0".
                    openShowDesktopLiveDetail(businessId, context, type,status, String.valueOf(finalMoneyLong));
                });

            } else {
                receiveLiveContainer.setOnClickListener(null);
            }
            // false places the popup for a left-side (received) bubble.
            receiveLiveContainer.setOnLongClickListener(onLongClickListener(false));
            switch (typeInt) {
                case 103:
                    receiveMoneyTitle.setText("积分福利:");
                    break;
                case 110: // 积分收取
                    receiveMoneyTitle.setText("积分收取:");
                    break;
                case 111: // 积分退还
                    receiveMoneyTitle.setText("积分退还:");
                    break;
                case 109: // 积分发送
                    receiveMoneyTitle.setText("积分发送:");
                    break;
                default:
                    receiveMoneyTitle.setText("金额:");
                    break;
            }
        } else {
            // The send side shows the scaled double as plain text, for example "1250.0", with no
            // sign and no formatting.
            sendMoney.setText(moneyLong + "");
            sendTopic.setText(topic);
            sendOrderId.setText(businessId);
            tvSendTitle.setText(topic);
            if (STATUS_SUCCESS.equals(status)) {
                sendTopic.setTextColor(itemView.getContext().getResources().getColor(R.color.color_222222));
            } else if (STATUS_FAILED.equals(status)) {
                sendTopic.setTextColor(itemView.getContext().getResources().getColor(R.color.color_failed_red));
            } else if (STATUS_TIMEOUT.equals(status)) {
                tvSendTitle.setText("交易超时");
            }

            // Without an order id there is nothing to open. Clearing the listener removes one left
            // by an earlier bind of this recycled holder.
            if (!TextUtils.isEmpty(businessId)) {
                double finalMoneyLong1 = moneyLong;
                sendLiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        return;
                    }
                    Context context = v.getContext();

                    openShowDesktopLiveDetail(businessId, context, type,status, String.valueOf(finalMoneyLong1));
                });
            } else {
                sendLiveContainer.setOnClickListener(null);
            }
            sendLiveContainer.setOnLongClickListener(onLongClickListener(true));
            sendMoneyTitle.setText("交易金额:");
        }

        // This runs for both sides.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Exactly one of the two items is visible, driven by the same test as setData.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    public String getString(int id, Object... parameter) {
        return XiaohuiApp.getApp().getString(id, parameter);
    }

    /**
     * status 与 type 均为 2 时打开充值详情，否则打开订单详情
     */
    private void openShowDesktopLiveDetail(String businessId, Context context, String type,String status,String money) {
        Log.i(TAG, "openShowDesktopLiveDetail: businessId" + businessId + ",type=" + type);

        // The charge-detail page opens only when both status and type are "2". The money string is
        // parsed, cast to int and divided by 100 using integer division, so "1250.0" gives 1250
        // and then 12. If parsing fails, the error is logged and nothing opens.
        if ("2".equals(status) && "2".equals(type)) {
            try {
                int moneyLong = (int) Double.parseDouble(money);
                PayPojo payPojo = new PayPojo();
                payPojo.setOrderId(businessId);
                WalletChargeDetailActivity.start(context, payPojo, moneyLong/100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other status or type opens the order detail page with the order id and type.
            JumpUtils.openNdbOrderDetail(context, businessId, type);
        }
    }


    /**
     * When long clicks are limited, the event is consumed without a popup. In multi-select mode it
     * returns false and leaves the event unconsumed. Otherwise it shows the popup and consumes the
     * event.
     */
    private View.OnLongClickListener onLongClickListener(boolean isRight) {

        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) {
                return true;
            }
            if (chatMsgAdapter.isMultiSelectMode()) {
                return false;
            }
            showMsgPop(view, isRight);
            return true;
        };
    }

    private void showMsgPop(View view, boolean isRight) {


        // There is no host activity for the popup, so nothing is shown.
        if (activity == null) {
            return;
        }
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter,view, currentmsg);

        ArrayList<MsgPopExtraFunction> msgPopFunctions = new ArrayList<>();
        // Delete is offered only when the message allows it. Otherwise the popup gets an empty
        // function list.
        if (currentmsg.canDelete()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        chatMsgLongClickPopUtil.preInitFunction(msgPopFunctions);
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE: { // 删除
                    chatMsgAdapter.deleteOneMsg(currentmsg);
                    break;
                }

                default:
                    break;
            }

        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }

    /**
     * Decides the sign shown on the receive side. For example, 110 gives "+" and 109 gives "-".
     */
    private boolean isInComeMoney(int orderType) {
        return ((orderType == 2) || (orderType == 31)
                || (orderType == 4) || (orderType == 52)
                || (orderType == 62) || (orderType == 63)
                || (orderType == 7) || (orderType == 102)
                || (orderType == 103) || (orderType == 104)
                || (107) == orderType || (110) == orderType
                || (108) == orderType || (111) == orderType);
    }
}
