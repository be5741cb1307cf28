/*
 * Binds a cloud-print chat message into one of two mirrored layouts: the left one for a message
 * from the other side and the right one for a message the user sent. setData casts the content to
 * CloudPrintMessageContent, picks a side with isLeftMsg, fills that side's file name, trimmed
 * update time, source label and status icon, then shows the matching avatar. Each status code from
 * "10" to "50" picks a status string and an icon. The two sides differ in which view opens the
 * details dialog and when it does so. Because holders are reused, each binding explicitly hides
 * the other side.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;

public class CloudPrintMsgViewHolder extends AbstractMsgViewHolder {
    private static String TAG = "CloudPrintMsgViewHolder";

    private LinearLayout leftMsg;//接收到的消息
    private ConstraintLayout clPrint;//点击显示云打印详情弹窗
    private ImageView ivReceiveIcon;//接收到的状态icon图标
    private TextView tvReceiveTitle;//接收到的打印文档标题
    private TextView tvReceiveContent;//接收到的文档打印时间
    private ImageView ivReceiveSourceIcon;//接收到的消息来源图标
    private TextView tvReceiveSourceTitle;//接收到的消息来源

    private LinearLayout rightMsg;//发送的消息
    private ImageView ivSendIcon;//发送的状态icon图标
    private TextView tvSendTitle;//发送的打印文档标题
    private TextView tvSendContent;//发送的文档打印时间
    private ImageView ivSendSourceIcon;//发送的消息来源图标
    private TextView tvSendSourceTitle;//发送的消息来源

    public CloudPrintMsgViewHolder(AbstractChatMsgAdapter chatMsgAdapter,View itemView) {
        super(itemView,chatMsgAdapter);
        leftMsg = itemView.findViewById(R.id.left_msg);
        clPrint = itemView.findViewById(R.id.clPrint);
        ivReceiveIcon = itemView.findViewById(R.id.ivReceiveIcon);
        tvReceiveTitle = itemView.findViewById(R.id.tvReceiveTitle);
        tvReceiveContent = itemView.findViewById(R.id.tvReceiveContent);
        ivReceiveSourceIcon = itemView.findViewById(R.id.ivReceiveSourceIcon);
        tvReceiveSourceTitle = itemView.findViewById(R.id.tvReceiveSourceTitle);

        rightMsg = itemView.findViewById(R.id.right_msg);
        ivSendIcon = itemView.findViewById(R.id.ivSendIcon);
        tvSendTitle = itemView.findViewById(R.id.tvSendTitle);
        tvSendContent = itemView.findViewById(R.id.tvSendContent);
        ivSendSourceIcon = itemView.findViewById(R.id.ivSendSourceIcon);
        tvSendSourceTitle = itemView.findViewById(R.id.tvSendSourceTitle);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        // The adapter must route only messages whose content is a CloudPrintMessageContent here,
        // because any other content type fails this cast with a ClassCastException.
        CloudPrintMessageContent content = (CloudPrintMessageContent) msg.getContent();
        if (msg.isLeftMsg()) {
            //对方发送的审批信息
            setLeftView(content);
            // A received message shows the other party's avatar using the item view, while a sent
            // message shows the user's own avatar using the view's context.
            chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
        } else {
            //自己发起的审批信息
            setRightView(content);
            chatMsgAdapter.showSelfAvatar(msg, itemView.getContext(), userAvatar);
        }
    }

    private void setLeftView(CloudPrintMessageContent content) {
        // Both visibilities are set on every bind because a reused holder may still show the other
        // side from its previous message.
        leftMsg.setVisibility(View.VISIBLE);
        rightMsg.setVisibility(View.GONE);
        tvReceiveTitle.setText(content.getFileName());
        if(!TextUtils.isEmpty(content.getUpdateTime())){
            // Dashes become slashes and then the last three characters are cut, so a value shaped
            // like yyyy-MM-dd HH:mm:ss shows as yyyy/MM/dd HH:mm. The cut length comes from the
            // original string, which still matches because each replacement swaps one character
            // for one. The value needs at least three characters. An empty time leaves the
            // previous text in place.
            tvReceiveContent.setText(Cxt.getStr(R.string.print_time,content.getUpdateTime().replaceAll("-","/").substring(0, content.getUpdateTime().length() - 3)));
        }
        ivReceiveSourceIcon.setImageResource(R.drawable.icon_chat_msg_source_cloud_print);
        // This is the default label, and the status branches below overwrite it. It stays only for
        // a status outside the five listed, and in that case the status icon is also left as the
        // last binding set it.
        tvReceiveSourceTitle.setText(Cxt.getStr(R.string.print_msg_title));
        if (content.getStatus().equals("10")){
            tvReceiveSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_10));
            ivReceiveIcon.setImageResource(R.drawable.icon_chat_msg_approing);
        } else if (content.getStatus().equals("20")){
            tvReceiveSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_20));
            ivReceiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        }else if(content.getStatus().equals("30")){
            // Status "30" uses the print_status_31 string here, while the notice holder uses
            // print_status_30 for the same code.
            tvReceiveSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_31));
            ivReceiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        }else if(content.getStatus().equals("40")){
            tvReceiveSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_40));
            ivReceiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        }else if(content.getStatus().equals("50")){
            tvReceiveSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_50));
            ivReceiveIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        }
        // The listener is replaced on every bind, so the dialog always receives the content of the
        // message currently bound, whatever its status.
        clPrint.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                chatMsgAdapter.chatActivity.showFilePrinterDetailsDialog(content);
            }
        });
    }

    private void setRightView(CloudPrintMessageContent content){
        leftMsg.setVisibility(View.GONE);
        rightMsg.setVisibility(View.VISIBLE);
        tvSendTitle.setText(content.getFileName());
        if(!TextUtils.isEmpty(content.getUpdateTime())){
            tvSendContent.setText(Cxt.getStr(R.string.print_time,content.getUpdateTime().replaceAll("-","/").substring(0, content.getUpdateTime().length() - 3)));
        }
        ivSendSourceIcon.setImageResource(R.drawable.icon_chat_msg_source_cloud_print);
        tvSendSourceTitle.setText(Cxt.getStr(R.string.print_msg_title));
        if (content.getStatus().equals("10")){
            tvSendSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_10));
            ivSendIcon.setImageResource(R.drawable.icon_chat_msg_approing);
        } else if (content.getStatus().equals("20")){
            tvSendSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_20));
            ivSendIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        }else if(content.getStatus().equals("30")){
            tvSendSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_31));
            ivSendIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        }else if(content.getStatus().equals("40")){
            tvSendSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_40));
            ivSendIcon.setImageResource(R.drawable.icon_chat_msg_approve_success);
        }else if(content.getStatus().equals("50")){
            tvSendSourceTitle.setText(chatMsgAdapter.chatActivity.getText(R.string.print_status_50));
            ivSendIcon.setImageResource(R.drawable.icon_chat_msg_approve_fail);
        }
        // On the sent side the details dialog opens only once the status is no longer "10". For
        // "10" the listener is cleared, so a reused holder does not keep the click handler of a
        // previous message.
        if (!content.getStatus().equals("10")){
            rightMsg.setOnClickListener(v->chatMsgAdapter.chatActivity.showFilePrinterDetailsDialog(content));
        } else {
            rightMsg.setOnClickListener(null);
        }
    }
}
