/*
 * Lets a logged-in user link an account to the poid shown on screen. onCreate reads the poid and
 * an optional "k" extra from the launching Intent, fills the poid label and wires the toolbar
 * buttons. Pressing save runs bindPowerone, which checks that both text fields are filled and then
 * posts them to the bind endpoint with the current user token, uuid and poid. The request's
 * success callback shows a toast and closes the screen. Its fail callback shows the server's
 * message and keeps the screen open for another try.
 */
package zenmeto.cn.xiaohui.powerone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONException;

/**
 * 绑定powerone账户
 */
public class BindPoweroneActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    private static final String TAG = BindPoweroneActivity.class.getName();
    private static final String POWERONE_USERNAME = "powerone_username";
    private static final String POWERONE_PASSWORD = "powerone_password";
    private static final String TOKEN = "token";
    private static final String POID = "poid";
    private static final String UUID = "uuid";

    private EditText username;
    private EditText password;
    /**
     * Target id taken from the launching Intent's "poid" extra; it is shown in the R.id.poid view
     * and sent with the request.
     */
    private String poid;
    /**
     * Sent as the "uuid" parameter; it equals poid unless the Intent carried a "k" extra.
     */
    private String uuid;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_powerone);
        Toolbar toolbar = findViewById(me.jessyan.art.R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent extras = getIntent();
        poid = extras.getStringExtra(POID);//绑定账号与poid关系
        // Without a "k" extra, uuid falls back to poid, so both parameters still get a value; e.g.
        // an Intent with only poid "A1" sends uuid "A1" and poid "A1".
        uuid = extras.hasExtra("k") ? extras.getStringExtra("k") : poid;
        TextView tv = findViewById(R.id.poid);
        tv.setText(poid);

        findViewById(R.id.toolbar_save).setOnClickListener(this);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
        username = findViewById(R.id.powerone_username);
        password = findViewById(R.id.powerone_password);

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without sending anything; save starts the bind request.
        int id = v.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.toolbar_back) {
            finish();
        } else if (id == R.id.toolbar_save) {
            bindPowerone();
        }
    }

    private void bindPowerone() {
        // Username is checked before password, so with both fields empty only the username hint
        // appears; whitespace-only input has non-zero length and passes.
        if (TextUtils.isEmpty(username.getText())) {
            ToastUtils.showShort(R.string.powerone_bind_username);
            return;
        }
        if (TextUtils.isEmpty(password.getText())) {
            ToastUtils.showShort(R.string.powerone_bind_password);
            return;
        }
        // The fields' current text is sent unchanged. The callbacks run once the response arrives,
        // so finish() on success is what closes the screen, while on failure the user stays here
        // to correct the input.
        ChatServerRequest.build().url("/business/user/powerone/bind")
                .param(TOKEN, UserService.getInstance().getCurrentUserToken())
                .param(UUID, uuid)
                .param(POID, poid)
                .param(POWERONE_USERNAME, username.getText())
                .param(POWERONE_PASSWORD, password.getText())
                .success(json -> {
                    LogUtils.v(TAG, "json: " + json.toString());
                    displayToast(getString(R.string.add_cloud_account_success,getString(R.string.tab_name_powerone)));
                    finish();
                })
                .fail(json -> {
                    LogUtils.v(TAG, "fail json: " + json.toString());
                    // If the failure JSON has no "message" string, getString throws, the exception
                    // is only logged and no toast is shown.
                    try {
                        String msg = getResources().getString(R.string.powerone_bind_fail, json.getString("message"));
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Log.e(TAG, "json error", e);
                    }
                })
                .post();

    }

}
