/*
 * Binds a chat row that shows a code-check notice card in either a receive (left) panel or a send
 * (right) panel of one layout. setData stores the message, shows one panel and fills it from the
 * message's CodeDiggerContent according to its status. A tap on the card goes to onItemClick. In
 * multi-select mode that only toggles selection; otherwise it builds a request map and hands it to
 * openLoadingPopupWindow, which shows a loading popup and asks the message service for the display
 * content.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CodeDiggerContent;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.user.UserService;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * 代码检查信息通知类型
 */
public class CodeDiggerTypeViewHolder extends AbstractMsgViewHolder {
    private static String TAG = "ScanUpdateAppViewHolder";
    /**
     * Message from the latest setData call; onItemClick reads it for multi-select handling, so it
     * must be set before any tap arrives.
     */
    private AbstractIMMessage current;
    /**
     * Receive and send panels of the same row; after toggleSendReceiveItems exactly one of them is
     * visible.
     */
    private View leftItem;
    private View rightItem;

    //receive
    private ImageView ivReceiveIcon;
    private TextView tvReceiveTitle;
    private TextView tvReceiveDesc;
    private TextView tvReceiveTime;
    private LinearLayout llReceiveContainer;

    //send
    private ImageView ivSendIcon;
    private TextView tvSendTitle;
    private TextView tvSendDesc;
    private TextView tvSendTime;
    private LinearLayout llSendContainer;


    /**
     * Every view is looked up once here; the bind methods call into these views without null
     * checks, so each id must exist in the inflated layout.
     */
    public CodeDiggerTypeViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);
        leftItem = itemView.findViewById(R.id.receive_item);
        rightItem = itemView.findViewById(R.id.send_item);

        ivReceiveIcon = itemView.findViewById(R.id.ivReceiveIcon);
        tvReceiveTitle = itemView.findViewById(R.id.tvReceiveTitle);
        tvReceiveDesc = itemView.findViewById(R.id.tvReceiveDesc);
        tvReceiveTime = itemView.findViewById(R.id.tvReceiveTime);
        llReceiveContainer = itemView.findViewById(R.id.llReceiveContainer);

        ivSendIcon = itemView.findViewById(R.id.ivSendIcon);
        tvSendTitle = itemView.findViewById(R.id.tvSendTitle);
        tvSendDesc = itemView.findViewById(R.id.tvSendDesc);
        tvSendTime = itemView.findViewById(R.id.tvSendTime);
        llSendContainer = itemView.findViewById(R.id.llSendContainer);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        super.setData(msg);
        this.current = msg;
        // Assumes the adapter routes only CodeDiggerContent here; another content type throws
        // ClassCastException, and a null content fails on getStatus in the view setters.
        CodeDiggerContent codeDiggerContent = (CodeDiggerContent) msg.getContent();
        // Visibility is set first using the same left-side test as the next line, so the panel
        // that gets filled is the one that is shown; the two conditions must change together.
        toggleSendReceiveItems(msg);
        if (msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg)) {
            // Only the incoming branch shows the sender avatar; targetAvatar is inherited from the
            // base holder.
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
            setLeftView(codeDiggerContent);
        } else {
            setRightView(codeDiggerContent);
        }
    }

    private void setLeftView(CodeDiggerContent content) {
        // Status 1, 2 and 3 pick the icon and title; any other value leaves both as set by an
        // earlier bind of this row, while the description and time are still updated.
        switch (content.getStatus()) {
            case 1:
                ivReceiveIcon.setImageResource(R.drawable.icon_codedigger_check);
                tvReceiveTitle.setText("待检查");
                break;
            case 2:
                ivReceiveIcon.setImageResource(R.drawable.icon_codedigger_modify);
                tvReceiveTitle.setText("待修改");
                break;
            case 3:
                ivReceiveIcon.setImageResource(R.drawable.icon_codedigger_finish);
                tvReceiveTitle.setText("已完成");
                break;
            default:
                break;
        }
        tvReceiveDesc.setText(content.getDescription());
        // The time is inserted as is after a fixed label, so a null time shows as the text null.
        tvReceiveTime.setText(String.format("申请时间 : %s", content.getTime()));
        // A new listener is set on each bind and replaces the previous one, so a tap always uses
        // the extra of the content bound last.
        llReceiveContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                onItemClick(content.getExtra());
            }
        });
    }

    private void toggleSendReceiveItems(AbstractIMMessage msg) {
        // Both visibilities come from one test: an incoming message not drawn on the right in a
        // mixed chat shows the left panel and hides the right; every other case is the reverse.
        leftItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.VISIBLE : View.GONE);
        rightItem.setVisibility(msg.isLeftMsg() && !chatMsgAdapter.isRightMsgInMixChat(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirror of setLeftView for the send panel, with the same status mapping and the same handling
     * of unknown statuses.
     */
    private void setRightView(CodeDiggerContent content) {
        switch (content.getStatus()) {
            case 1:
                ivSendIcon.setImageResource(R.drawable.icon_codedigger_check);
                tvSendTitle.setText("待检查");
                break;
            case 2:
                ivSendIcon.setImageResource(R.drawable.icon_codedigger_modify);
                tvSendTitle.setText("待修改");
                break;
            case 3:
                ivSendIcon.setImageResource(R.drawable.icon_codedigger_finish);
                tvSendTitle.setText("已完成");
                break;
            default:
                break;
        }
        tvSendDesc.setText(content.getDescription());
        tvSendTime.setText(String.format("申请时间 : %s", content.getTime()));
        llSendContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                onItemClick(content.getExtra());
            }
        });
    }

    private void onItemClick(String id) {
        // In multi-select mode a tap only selects the row, and only when the message can be
        // forwarded; no request is sent in either case.
        if (chatMsgAdapter.isMultiSelectMode()) {
            if (current.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(current, itemView);
            }
            return;
        }
        // A fresh stanza id identifies this request; openLoadingPopupWindow passes it both to the
        // service call and to the listener that receives the reply.
        String messageId = StanzaIdUtil.newStanzaId();
        Map<String, Object> reqMap = new HashMap<>();
        Map<String, Object> formData = new HashMap<>();
        // The payload carries the current user's token and the id taken from the content's extra;
        // the other entries are fixed for this kind of request.
        formData.put("token", UserService.getInstance().getCurrentUserToken());
        formData.put("id", id);
        reqMap.put("payload", formData);//参数
        reqMap.put("type", "notice");//参数
        reqMap.put("method", "POST");//固定
        reqMap.put("id", "ChatletIdCodeDigger");//固定
        reqMap.put("path", "zenmeto.chatlet.cottage.Controller/index");//固定
        reqMap.put("fullName", "zenmeto.chatlet.cottage.Controller");//固定
        // ISO_OFFSET_DATE_TIME keeps the device's UTC offset in the text, for example a suffix
        // such as +08:00.
        String time = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        reqMap.put("timestamp", time);
        openLoadingPopupWindow(messageId, reqMap);
    }

    private void openLoadingPopupWindow(String messageId, Map<String, Object> reqMap) {
        AbstractChatActivity chatActivity = chatMsgAdapter.chatActivity;
        // The popup is created and stored on the activity before the request is made, and the
        // response listener is built around this same popup instance.
        ChatLetPopWindow chatletPopWindow = new ChatLetPopWindow("3036f440-0bc1-4d11-b621-3f687e31b991", 0.0,
                ComplexChatletViewBean.TouchOutsideAction.cancel, chatActivity);
        chatActivity.chatletPopWindow = chatletPopWindow;
        chatletPopWindow.show();
        chatletPopWindow.loading();
        AbstractIMMessageService messageService = chatActivity.getMessageService();
        // The chatlet id passed here is the same string given to the popup, and the message id
        // links this call to its listener.
        messageService.getDisplay(messageId, "3036f440-0bc1-4d11-b621-3f687e31b991", "代码检查", reqMap, new ComplexChatLetHostDisplayListener(chatletPopWindow, messageId));
    }

}
