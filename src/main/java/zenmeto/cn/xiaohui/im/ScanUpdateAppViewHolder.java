/*
 * Shows an app-update notice: setData casts the content to ScanUpdateAppContent, wires tvAndroid
 * to open AboutActivity from the chat activity, and shows the sender's avatar.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.ScanUpdateAppContent;
import zenmeto.cn.xiaohui.user.AboutActivity;

public class ScanUpdateAppViewHolder extends AbstractMsgViewHolder{

    private static String TAG = ScanUpdateAppViewHolder.class.getSimpleName();

    private TextView tvAndroid;

    public ScanUpdateAppViewHolder(AbstractChatMsgAdapter chatMsgAdapter, View itemView) {
        super(itemView, chatMsgAdapter);

        tvAndroid = itemView.findViewById(R.id.tvAndroid);

    }


    @Override
    public void setData(AbstractIMMessage msg) {
        // The cast throws ClassCastException if the content is of another type.
        ScanUpdateAppContent content = (ScanUpdateAppContent) msg.getContent();
        setLeftView(content);
        chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar);
    }

    private void setLeftView(ScanUpdateAppContent content) {

        // setOnClickListener replaces any earlier listener, so rebinding a recycled row leaves one
        // handler.
        tvAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatMsgAdapter.chatActivity.startActivity(new Intent(chatMsgAdapter.chatActivity, AboutActivity.class));

            }
        });
    }


}
