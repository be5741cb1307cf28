/*
 * Lets the user bind an email address: the validation code comes with the starting intent under
 * "valid_code" and is sent with the typed address through UserApiService.bindMail. Success shows a
 * toast and closes the screen; a failure goes to handleBizError.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BindMailActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    private String validCode;

    private EditText mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mail);
        // getStringExtra returns null when the extra is absent, and that null is passed to
        // bindMail as is.
        validCode = getIntent().getStringExtra("valid_code");

        findViewById(R.id.toolbar_save).setOnClickListener(this);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        mail = findViewById(R.id.mail);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_save:
                // An empty address only shows an error toast; no request is made.
                if (TextUtils.isEmpty(mail.getText())) {
                    displayToast(R.string.user_bind_email_error_email);
                    return;
                }

                BindMailActivity me = this;
                UserApiService.getInstance().bindMail(validCode, mail.getText().toString(), () -> {
                    me.displayToast(R.string.user_bind_email_success);
                    me.finish();
                }, me::handleBizError);
                break;
        }
    }
}
