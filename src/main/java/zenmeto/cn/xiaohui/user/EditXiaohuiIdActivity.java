/*
 * Edits the user's Xiaohui ID, starting from the "xiaohuiId" intent extra. save checks the input
 * in three steps, each with its own hint toast: not empty, no whitespace, allowed characters only.
 * Input that passes all three goes to changeXiaoHuiId, which finishes the activity on success and
 * routes errors to handleBizError.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditXiaohuiIdActivity extends BaseNeedLoginBizActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_edit_xiaohui_id);

        final EditXiaohuiIdActivity activity = this;

        String xiaohuiId = getIntent().getStringExtra("xiaohuiId");
        textView = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.xiaohui_id);
        textView.setText(xiaohuiId);

        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(btn -> save());
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> {
            activity.finish();
        });
    }

    private void save() {
        String xiaohuiId = textView.getText().toString();

        if (TextUtils.isEmpty(xiaohuiId)) {
            super.displayToast(getString(zenmeto.cn.xiaohui.R.string.edit_xiaohui_id_hint));
            return;
        }

        // Checked before the format rule so whitespace gets its own hint: "ab c" shows the
        // whitespace hint, although the pattern below would also reject it.
        if (containsWhiteSpace(xiaohuiId)) {
            super.displayToast(zenmeto.cn.xiaohui.R.string.edit_xiaohui_id_no_white_space_hint);
            return;
        }
        // Allows one or more ASCII letters, digits, dots, hyphens or underscores: "li.ming_01"
        // passes, while "li@ming" shows the format hint.
        if(!xiaohuiId.matches("[a-zA-Z0-9.\\-_]+")){
            super.displayToast(zenmeto.cn.xiaohui.R.string.edit_xiaohui_id_format_hint);
            return;
        }

        UserApiService.getInstance().changeXiaoHuiId(xiaohuiId, this::finish, this::handleBizError);
    }

    /**
     * Compiles the pattern on each call; find() returns true at the first whitespace character
     * anywhere in the string.
     */
    private boolean containsWhiteSpace(final String testCode) {
        String regex = "\\s";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(testCode);
        return matcher.find();
    }
}
