/*
 * Screen for renaming a group chat. onCreate fills the field with the current name, with the
 * cursor at its end. save checks that the trimmed name is not empty, then sends the room id and
 * the muc name to GroupChatService.renameRoom. It shows a toast and closes on success. On failure
 * the screen stays open and handleBizError reports it.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * Renames a group chat: the name shown starts as origin_group_name, and "save" sends the new one
 * for room_id, with the muc name of its chat_domain (room@muc), through GroupChatService.renameRoom.
 */
public class UpdateGroupNameActivity extends BaseNeedLoginBizActivity {

    private EditText etGroupName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_name);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.update_group_name_title);
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        etGroupName = findViewById(R.id.etGroupName);
        CharSequence originName = getIntent().getCharSequenceExtra("origin_group_name");
        if (originName != null) {
            etGroupName.setText(originName);
            // Places the cursor after the last character so that typing continues the name.
            etGroupName.setSelection(originName.length());
        }
        findViewById(R.id.tvSave).setOnClickListener(v -> save());
    }

    private void save() {
        String newName = etGroupName.getText().toString().trim();
        // Blank or whitespace-only input is rejected locally, and no request is sent.
        if (TextUtils.isEmpty(newName)) {
            displayToast(getString(R.string.update_group_name_empty));
            return;
        }
        // Defaults to 0 when the caller gave no room id.
        long roomId = getIntent().getLongExtra("room_id", 0);
        // String.valueOf turns a missing extra into the text "null" rather than null.
        String chatDomain = String.valueOf(getIntent().getStringExtra("chat_domain"));
        // Keeps what follows the first '@'. For example, "room@muc" gives "muc". With no '@',
        // indexOf returns -1, so the whole string is used.
        String mucName = chatDomain.substring(chatDomain.indexOf('@') + 1);
        GroupChatService.getInstance().renameRoom(roomId, mucName, newName, () -> {
            displayToast(getString(R.string.update_group_name_success));
            finish();
        }, this::handleBizError);
    }
}
