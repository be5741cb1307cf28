/*
 * Draws a burn-after-reading image message in a chat row as a placeholder drawable, on either the
 * receive side or the send side. setData first checks whether the message is a day or more old. If
 * so, updateHistory rewrites its stored fire time to "0" and the destroyed drawable is shown;
 * otherwise the fire time string chooses between the destroyed and the fire drawable. A tap then
 * either toasts that the image is gone or opens the zoom view, and a long press on an image that
 * has not expired opens a withdraw/delete popup. currentMsg ties the bound message to these
 * listeners.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 阅后即焚
 */

public class ImageFireMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * The message bound by the last setData; the long-press listener and the popup read it when
     * the event fires, not when they were created.
     */
    private AbstractIMMessage currentMsg;
    private Activity activity;

    View sendImageItem;
    ImageView sendImageIcon;
    View receiveImageItem;
    ImageView receiveImageIcon;


    ImageFireMsgViewHolder(View itemView, AbstractChatMsgAdapter chatMsgAdapter) {
        super(itemView, chatMsgAdapter);
        activity = chatMsgAdapter.chatActivity;

        sendImageItem = itemView.findViewById(R.id.send_image_item);
        sendImageIcon = itemView.findViewById(R.id.send_image_icon);
        receiveImageItem = itemView.findViewById(R.id.receive_image_item);
        receiveImageIcon = itemView.findViewById(R.id.receive_image_icon);
    }


    /**
     * 时间是否大于24小时
     */
    private boolean isMoreThan24Hours(long timemillis) {
        Calendar oneCalendar = Calendar.getInstance();
        oneCalendar.setTimeInMillis(timemillis);
        int day = oneCalendar.get(Calendar.DATE);
        oneCalendar.set(Calendar.DATE,day+1);
        long timmillis1 = oneCalendar.getTimeInMillis();
        if (timmillis1 < System.currentTimeMillis() || timmillis1 == System.currentTimeMillis()) {
            return true;
        }
        return false;
    }


    @Override
    public void setData(AbstractIMMessage imMessage) {
        super.setData(imMessage);
        currentMsg = imMessage;
        long time = imMessage.getCreateTime();
        boolean more24 = isMoreThan24Hours(time);
        IMImageFireContent content = (IMImageFireContent) imMessage.getContent();
        // Without content nothing below runs, so visibility, avatar and listeners keep whatever
        // this row had before.
        if (content==null){
            return;
        }
        LogUtils.v("tester","setData: "+content);
        // Incoming messages use the receive views, except those the adapter places on the right in
        // a mixed chat, which go down the send branch.
        if (imMessage.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(imMessage)) {
            showTargetAvatar(imMessage, itemView, targetAvatar);
            //判断是否超过24小时
            if (more24) {
                //修改历史记录
                updateHistory(content);
                // updateHistory has just set the content's fire time to "0", so the tap handler
                // installed next shows the destroyed toast instead of zooming. No long-press
                // listener is set in this branch.
                setPictureReceiveItem(content);
                ImageService.getInstance().showDefaultFireImage(chatMsgAdapter.chatActivity, receiveImageIcon, R.drawable.read_destroy);
            } else {
                // A blank, zero or negative fire time draws the destroyed icon; a positive value
                // such as "5" draws the fire icon. A non-numeric, non-blank value makes parseInt
                // throw.
                if (!StringUtils.isNotBlank(content.getFireTime()) || Integer.parseInt(content.getFireTime()) <= 0) {
                    setPictureReceiveItem(content);
                    ImageService.getInstance().showDefaultFireImage(chatMsgAdapter.chatActivity, receiveImageIcon, R.drawable.read_destroy);
                } else {
                    setPictureReceiveItem(content);
                    ImageService.getInstance().showDefaultFireImage(chatMsgAdapter.chatActivity, receiveImageIcon, R.drawable.read_fire);
                }
                receiveImageIcon.setOnLongClickListener(firePicLongClick(false));

            }
        } else {
            showSendMessageStatus(imMessage);
            // Sent messages follow the same rules as received ones, only on the send views and
            // with a right-side popup.
            if (more24) {
                updateHistory(content);
                setPictureSendItem(content);
                ImageService.getInstance().showDefaultFireImage(chatMsgAdapter.chatActivity, sendImageIcon, R.drawable.read_destroy);
            } else {
                if (!StringUtils.isNotBlank(content.getFireTime()) || Integer.parseInt(content.getFireTime()) <= 0) {
                    setPictureSendItem(content);
                    ImageService.getInstance().showDefaultFireImage(chatMsgAdapter.chatActivity, sendImageIcon, R.drawable.read_destroy);
                } else {
                    setPictureSendItem(content);
                    ImageService.getInstance().showDefaultFireImage(chatMsgAdapter.chatActivity, sendImageIcon, R.drawable.read_fire);
                }
                sendImageIcon.setOnLongClickListener(firePicLongClick(true));
            }
        }
        chatMsgAdapter.setSelfAvatarListener(itemView, userAvatar, imMessage);
    }

    /**
     * Writes "0" into data.fire_time of the stored extend JSON. Without a data object the JSON is
     * written back unchanged. If it fails to parse, the record is saved with its old extend data.
     * The content object bound to this view gets fire time "0" too.
     */
    private void updateHistory(IMImageFireContent fireImageFragment) {
        ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(fireImageFragment.chatHistoryId);
        String extendData = chatHistory.getExtendData();
        String time = "0";
        try {
            JSONObject jsonObject = new JSONObject(extendData);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                data.put("fire_time", time);
            }
            chatHistory.setExtendData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMChatDataDao.getInstance().updateChatHistory(chatHistory);
        fireImageFragment.setFireTime(time);
    }

    /**
     * Consumes the long press without any action while the adapter limits long clicks or the
     * content is missing. In multi-select mode it returns false, so the press is not consumed.
     * isRight picks the side the popup opens on.
     */
    private View.OnLongClickListener firePicLongClick(boolean isRight) {
        return view -> {
            if (chatMsgAdapter.isLimitLongClick()) return true;
            if (chatMsgAdapter.isMultiSelectMode()){
                return false;
            }
            IMImageFireContent content = (IMImageFireContent) currentMsg.getContent();
            if (content == null){
                return true;
            }
            showMsgPop(view, isRight);
            return true;
        };
    }

    /**
     * Shows only the receive item and installs a tap handler that reads the fire time at tap time.
     * Exactly 0 shows the destroyed toast; any other value, blank included, opens zoomFireImg.
     * Taps are ignored in multi-select mode.
     */
    private void setPictureReceiveItem(IMImageFireContent content) {
        receiveImageItem.setVisibility(View.VISIBLE);
        sendImageItem.setVisibility(View.GONE);
        receiveImageIcon.setOnClickListener(v -> {
            if (chatMsgAdapter.isMultiSelectMode()){
                return;
            }
            if (content != null && StringUtils.isNotBlank(content.getFireTime()) && Integer.parseInt(content.getFireTime()) == 0) {
                chatMsgAdapter.chatActivity.displayToast(R.string.firepic_msg_destroy);
            } else {
                chatMsgAdapter.chatActivity.zoomFireImg(receiveImageIcon, content, false);
            }
        });
    }

    /**
     * Same as the receive variant but for the send views; zoomFireImg also gets false here.
     */
    private void setPictureSendItem(IMImageFireContent content) {
        sendImageItem.setVisibility(View.VISIBLE);
        receiveImageItem.setVisibility(View.GONE);
        sendImageIcon.setOnClickListener(v -> {
            if (chatMsgAdapter.isMultiSelectMode()){
                return;
            }
            if (content != null && StringUtils.isNotBlank(content.getFireTime()) && Integer.parseInt(content.getFireTime()) == 0) {
                chatMsgAdapter.chatActivity.displayToast(R.string.firepic_msg_destroy);
            } else {
                chatMsgAdapter.chatActivity.zoomFireImg(sendImageIcon, content, false);
            }
        });
    }

    public void showTargetAvatar(AbstractIMMessage iM, View itemView, ImageView imageView) {
        chatMsgAdapter.showTargetAvatar(iM, itemView, imageView);
    }
    /**
     * Nothing is shown while no activity is held. Withdraw is offered when the message allows it
     * or isGroupManager is set; delete is offered when the message allows it. Choosing an entry
     * hands currentMsg to the adapter.
     */
    private void showMsgPop(View view, boolean isRight) {
        if (activity == null) {
            return;
        }
        ChatMsgLongClickPopHelper chatMsgLongClickPopUtil = new ChatMsgLongClickPopHelper(activity, chatMsgAdapter, view, currentMsg);
        ArrayList<MsgPopExtraFunction> functions = new ArrayList<>();
        if (currentMsg.canWithdraw() || isGroupManager){
            functions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentMsg.canDelete()){
            functions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(functions);
        chatMsgLongClickPopUtil.setMItemClickListener(function -> {
            switch (function) {
                case FUNCTION_WITHDRAW:
                   chatMsgAdapter.tryWithdraw(currentMsg);
                    break;
                case FUNCTION_DELETE:
                    chatMsgAdapter.deleteOneMsg(currentMsg);
                    break;
            }
        });
        chatMsgLongClickPopUtil.show(view, isRight);
    }

}
