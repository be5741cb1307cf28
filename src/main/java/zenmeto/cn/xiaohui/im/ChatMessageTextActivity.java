/*
 * Shows one chat text message full-screen, taken from the launching intent, and closes the screen
 * when its container is tapped. It registers with MessageEventProcessor so that a sync-delete
 * event naming this message's id opens a dialog, and confirming that dialog finishes the activity.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.OnClickInScaledTouchSlopListener;
import zenmeto.cn.xiaohui.utils.ListUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageTextActivity extends BaseNeedLoginBizActivity {
    public static final String MESSAGE = "CHAT_MESSAGE";
    public static final String MESSAGE_ID = "CHAT_MESSAGE_ID";

    private CommonOkayDialog commonOkayDialog;
    public String messageId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_text);
        ButterKnife.bind(this);
        CharSequence message = getIntent().getCharSequenceExtra(MESSAGE);
        // Stays null when the intent carries no id, and then every sync-delete event is ignored.
        messageId = getIntent().getStringExtra(MESSAGE_ID);
        TextView msgView = findViewById(R.id.msg);
        msgView.setText(message);

        // Without this registration onSyncDeleteMessageEvent would not receive delete events for
        // this screen.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        // A touch on the container that the listener treats as a click closes the screen.
        findViewById(R.id.chat_text_msg_container).setOnTouchListener(new OnClickInScaledTouchSlopListener() {
            @Override
            public void onClick(View v) {
                ChatMessageTextActivity.this.finish();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSyncDeleteMessageEvent(SyncDeleteMessageEvent toSyncMessage) {
        // Returns early when the event lists no messages or this screen has no id to compare
        // against.
        if(ListUtils.isEmpty(toSyncMessage.getMessageList()) || messageId==null) return;
        List<AbstractIMMessage> abstractMessages = toSyncMessage.getMessageList();
        // The loop does not stop at the first match, so each entry carrying this id shows another
        // dialog and replaces commonOkayDialog.
        for (AbstractIMMessage abstractIMMessage : abstractMessages) {
            if (TextUtils.equals(abstractIMMessage.getMessageId(), messageId)) {
                showSyncDelete();
            }
        }
    }
    private void showSyncDelete(){
        commonOkayDialog = DialogHelper.getHelper().showCommonIKnow(this, getResources().getString(R.string.sync_del_msg_dialog_content_delete_tip_tx), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean a) {
                finish();
                return null;
            }
        });
        // Touches outside the dialog do not close it, so the screen ends only through the dialog
        // callback or the back key.
        commonOkayDialog.canceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first; when a delete dialog is still open it is dismissed and
        // the activity is finished again.
        if(commonOkayDialog!=null && commonOkayDialog.isShowing()){
            commonOkayDialog.dismiss();
            finish();
        }
    }
}
