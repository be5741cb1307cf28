/*
 * Binds one chat row telling the user that someone downloaded a file. It fills in the downloader's
 * name, the file name and the send time. It also decides whether the row shows a time header by
 * comparing this message's time with the one before it in the adapter's msgList.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Holds the row's views. The adapter reference is kept so setData can look up the previous message
 * by position.
 */
public class DownloadFileTipViewHolder extends RecyclerView.ViewHolder{


    private AbstractChatMsgAdapter adapter;
    private AbstractChatActivity chatActivity;
    private ConstraintLayout timeView;
    private final TextView msgTime;
    private final View chatTipView;
    private final TextView chatTip;
    private final TextView fileName;

    public DownloadFileTipViewHolder(AbstractChatMsgAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.chatActivity = adapter.chatActivity;
        this.timeView = itemView.findViewById(R.id.chat_msg_time_view);
        this.msgTime = itemView.findViewById(R.id.chat_msg_time);

        this.chatTipView = itemView.findViewById(R.id.chat_tip_view);
        this.chatTip = itemView.findViewById(R.id.chat_tip);
        this.fileName = itemView.findViewById(R.id.file_name);
    }


    /**
     * position must be this message's index in adapter.msgList, because the time header logic
     * reads msgList at position - 1.
     */
    public void setData(AbstractIMMessage msg,int position){
        IMTextContent content = (IMTextContent) msg.getContent();
        // A null content returns before any view is touched, so the row keeps whatever it showed
        // from an earlier binding.
        if (content == null){
            return;
        }
        chatTipView.setVisibility(View.VISIBLE);
        chatTip.setText(this.chatActivity.getString(R.string.user_im_downloaded_file_tip,content.optString("downloader")));
        fileName.setText(content.optString("file_name"));

        msgTime.setText(TimeFormatUtil.formatTimeHumanly(new Date(msg.getCreateTime()), false));

        // The header shows only when the gap to the previous message is more than 300000 ms (5
        // minutes). For example, 10:00 followed by 10:06 is 360000 ms, so the header is shown. An
        // exact 5-minute gap hides it.
        if (0 == position){
            timeView.setVisibility(View.VISIBLE);
        }else{
            AbstractIMMessage preMsg = adapter.msgList.get(position - 1);
            if (Math.abs(msg.getCreateTime()- preMsg.getCreateTime()) > 5*60*1000){
                timeView.setVisibility(View.VISIBLE);
            }else{
                timeView.setVisibility(View.GONE);
            }
        }
    }
}
