/*
 * Binds a welfare chat message into either the receive layout or the send layout of one item view.
 * The side is chosen by isLeftMsg and the adapter's mix-chat check, and toggleSendReceiveItems
 * uses the same test for visibility. setData reads the title, order id, status and type extras and
 * passes the id, type and status to the tap handler, which opens the company welfare page whatever
 * their values. A long press on either side shows a popup whose only possible action is deleting
 * the message stored in currentmsg at the last bind.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.wallet.CompanyWelfareAcvitiy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class XhWelfareMsgViewHolder extends AbstractMsgViewHolder {
    public static final String STATUS_SUCCESS = "3";
    public static final String STATUS_FAILED = "4";
    private String TAG = "XhWelfareMsgViewHolder";


    private AbstractChatMsgAdapter chatMsgAdapter;
    /**
     * Taken from the adapter's chat activity and used as the host of the long-press popup.
     */
    private Activity activity;
    private View sendItem;
    private View sendLiveContainer;
    private TextView sendMoneyTitle;

    private View receiveItem;
    private View receiveLiveContainer;
    private TextView receiveMoneyTitle;

    /**
     * The message from the latest bind, read later by the popup and its delete action.
     */
    private AbstractIMMessage currentmsg;


    XhWelfareMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView,chatMsgAdapter);
        this.chatMsgAdapter = chatMsgAdapter;
        activity = chatMsgAdapter.chatActivity;
        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveLiveContainer = itemView.findViewById(R.id.receive_desktop_container);

        receiveMoneyTitle = itemView.findViewById(R.id.receive_money_title_tv);

        sendItem = itemView.findViewById(R.id.send_item);
        sendLiveContainer = itemView.findViewById(R.id.send_desktop_container);

        sendMoneyTitle = itemView.findViewById(R.id.send_money_title_tv);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        currentmsg = msg;
        IMWelfareContent content = (IMWelfareContent) msg.getContent();
        // With no content, only the base binding runs, and the listeners from the previous bind
        // stay in place.
        if (content == null) return;
        String topic = content.getStringExtra("title"); // 标题
        String businessId = content.getStringExtra("order_id"); // 业务id
        String status = content.getStringExtra("status"); // 状态
        String type = content.getStringExtra("type");

        toggleSendReceiveItems(msg);

        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            // On the receive side the tap listener is set even when the order id is empty, because
            // the target page does not use the id.
            receiveLiveContainer.setOnClickListener(v -> {
                if (chatMsgAdapter.isMultiSelectMode()) {
                    return;
                }
                Context context = v.getContext();

                openShowDesktopLiveDetail(businessId, context, type,status);
            });
            receiveLiveContainer.setOnLongClickListener(onLongClickListener(false));
        } else {
           // On the send side a tap is wired only when an order id exists. Otherwise the listener
           // is cleared so that one from an earlier bind of this recycled holder is not kept.
           if (!TextUtils.isEmpty(businessId)) {
                sendLiveContainer.setOnClickListener(v -> {
                    if (chatMsgAdapter.isMultiSelectMode()) {
                        return;
                    }
                    Context context = v.getContext();

                    openShowDesktopLiveDetail(businessId, context, type,status);
                });
            } else {
                sendLiveContainer.setOnClickListener(null);
            }
            sendLiveContainer.setOnLongClickListener(onLongClickListener(true));
        }

        // This runs for both sides after the side-specific wiring.
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, msg);
    }

    /**
     * Exactly one of the two items is shown, using the same test as setData.
     */
    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        receiveItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    public String getString(int id, Object... parameter) {
        return XiaohuiApp.getApp().getString(id, parameter);
    }

    /**
     * 打开企业福利页面
     */
    private void openShowDesktopLiveDetail(String businessId, Context context, String type,String status) {
        // All arguments are ignored, so every tap leads to the same page.
        CompanyWelfareAcvitiy.goActivity(context);
    }


    /**
     * When long clicks are limited, the event is consumed with no popup. In multi-select mode it
     * is left unconsumed. Otherwise the popup is shown and the event is consumed.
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


        // Without a host activity no popup can be built.
        if (activity == null) {
            return;
        }
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter,view, currentmsg);

        ArrayList<MsgPopExtraFunction> msgPopFunctions = new ArrayList<>();
        // Delete is the only function that can be added. When the message cannot be deleted, the
        // list stays empty.
        if (currentmsg.canDelete()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        chatMsgLongClickPopUtil.preInitFunction(msgPopFunctions);
        chatMsgLongClickPopUtil.setMItemClickListener(functionMsgPop -> {
            switch (functionMsgPop) {
                case FUNCTION_DELETE: { // 删除
                    // Deletes the message from the latest bind, not necessarily the one shown when
                    // the popup opened.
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
     * Returns true only for the six listed order types. For example, 52 gives true and 110 gives
     * false.
     */
    private boolean isInComeMoney(int orderType) {
        return ((orderType == 2) || (orderType == 31)
                || (orderType == 4) || (orderType == 52)
                || (orderType == 62) || (orderType == 63));
    }
}
