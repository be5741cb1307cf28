/*
 * Binds a cloud-print notice, which is always drawn as an incoming message. setData casts the
 * content to CloudPrintNoticeContent, fills the file name, a trimmed time and a coloured status
 * line, then shows the other party's avatar.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.im.smack.CloudPrintNoticeContent;

public class CloudPrintNoticeViewHolder extends AbstractMsgViewHolder {
    private static String TAG = "CloudPrintMsgViewHolder";

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvStatus;
    private ConstraintLayout clPrint;
    private LinearLayout leftMsg;
    private TextView tvFileName;

    public CloudPrintNoticeViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView,chatMsgAdapter);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvTime = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvTime);
        tvStatus = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvStatus);
        clPrint = itemView.findViewById(zenmeto.cn.xiaohui.R.id.clPrint);
        leftMsg = itemView.findViewById(zenmeto.cn.xiaohui.R.id.left_msg);
        tvFileName = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvFileName);
    }

    @Override
    public void setData(AbstractIMMessage msg) {
        CloudPrintNoticeContent content = (CloudPrintNoticeContent) msg.getContent();
        // There is no side check here: the notice fills these views whatever isLeftMsg returns.
        setLeftView(content);
        chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
    }

    private void setLeftView(CloudPrintNoticeContent content){
        tvFileName.setText(content.getFileName());
        if(!TextUtils.isEmpty(content.getUpdateTime())){
            // This uses the same trimming as the message holder: dashes become slashes and the
            // final three characters are dropped, so yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd HH:mm.
            // The result goes into the print_time_notice string. An empty time leaves the earlier
            // text.
            tvTime.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.print_time_notice, content.getUpdateTime().replaceAll("-","/").substring(0, content.getUpdateTime().length() - 3)));
        }
        // Codes "20" and "50" share one colour resource, and "30" and "40" share another. Code
        // "10" and any unlisted code set nothing, so the status text and colour from the holder's
        // previous binding remain.
        if (content.getStatus().equals("20")){
            tvStatus.setTextColor(chatMsgAdapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_FFEE4320));
            tvStatus.setText(chatMsgAdapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_20));
        }else if(content.getStatus().equals("30")){
            tvStatus.setText(chatMsgAdapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_30));
            tvStatus.setTextColor(chatMsgAdapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_49C372));
        }else if(content.getStatus().equals("40")){
            tvStatus.setText(chatMsgAdapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_40));
            tvStatus.setTextColor(chatMsgAdapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_49C372));
        }else if(content.getStatus().equals("50")){
            tvStatus.setText(chatMsgAdapter.chatActivity.getText(zenmeto.cn.xiaohui.R.string.print_status_50));
            tvStatus.setTextColor(chatMsgAdapter.chatActivity.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_FFEE4320));
        }
    }
}
