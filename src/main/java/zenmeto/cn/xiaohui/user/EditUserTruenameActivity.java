/*
 * Edits the user's real name: the text field starts with the current user's true name, and save
 * rejects empty input with a hint toast. Otherwise save sends the name through
 * UserApiService.changeNickname, finishing on success and passing errors to handleBizError.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditUserTruenameActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_edit_user_truename);

        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(btn -> finish());
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(btn -> save());

        ((EditText)findViewById(zenmeto.cn.xiaohui.R.id.user_truename)).setText(UserService.getInstance().getCurrentUser().getTrueName());
    }

    private void save() {
        String trueName = ((EditText)findViewById(zenmeto.cn.xiaohui.R.id.user_truename)).getText().toString();

        // Only an empty string is caught here; text made only of spaces passes this check.
        if (TextUtils.isEmpty(trueName)) {
            super.displayToast(getString(zenmeto.cn.xiaohui.R.string.user_truename_update_input_hint));
            return;
        }
        UserApiService.getInstance().changeNickname(trueName, this::finish, this::handleBizError);
    }
}
