/*
 * Shows a confirmation screen for binding a permission for the third-party app whose id is in
 * intent extra "a", within a flow keyed by intent extra "k". On create it tints the confirm button
 * with the skin's title bar colour, hides the warning block, and asks ThirdPartyAuthService to
 * turn the app id into a name for the title. Confirm sends a login1 request and finishes the
 * screen only when that succeeds. Cancel or close sends {"action":"cancel"} for the same key and
 * finishes at once.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionBindActivity extends BaseNeedLoginBizActivity {

    private static final String TAG = "PermissionBindActivity";
    /**
     * Passed as both business-type arguments of login1 in request.
     */
    public static final String BUSINESS_TYPE_PERMISSION_BIND = "10";

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.cancel, R.id.close, R.id.confirm})
    void onClick(View v) {
        switch (v.getId()) {
            // Cancel falls through to close, so both buttons share the cancel path.
            case R.id.cancel:
            case R.id.close:
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("action", "cancel");
                    // A successful send is ignored through Nil::doNothing, and only errors reach
                    // handleBizError.
                    SendScanDataService.getInstance().send(getIntent().getStringExtra("k"), obj.toString(), Nil::doNothing, this::handleBizError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish is reached after the send call returns, and also when building the JSON
                // threw, in which case nothing was sent.
                finish();
                break;
            case R.id.confirm:
                // No finish here: request finishes only in its success callback, so after a
                // failure the screen stays open for another try.
                request();
                break;
        }
    }

    @BindView(R.id.confirm)
    View vLogin;
    @BindView(R.id.close)
    View vClose;
    @BindView(R.id.cancel)
    View vCancel;
    @BindView(R.id.ll_permission_bind_warn)
    LinearLayout llPermissionBindWarn;
    @BindView(R.id.tv_permission_auth_title)
    TextView txPermissionAuthTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_permission_bind);

        String skinColor = SkinService.getSkinEntity().getTitleBarColor();
        // The skin stores the colour as a string, which CommonUtils.parseColor turns into the int
        // that setBackgroundColor needs.
        int color = CommonUtils.parseColor(skinColor);
        vLogin.setBackgroundColor(color);

        llPermissionBindWarn.setVisibility(View.GONE);
        String appId = getIntent().getStringExtra("a");
        ThirdPartyAuthService.getInstance().thirdPartyRegGet(appId, name ->
                txPermissionAuthTitle.setText(getString(R.string.permission_bind_auth_title, name)), (code, msg) -> {
            Log.e(TAG, "code:" + code + " msg:" + msg);
        });
    }

    private void request() {

        Intent intent = getIntent();
        String key = intent.getStringExtra("k");
        String appId = intent.getStringExtra("a");

        // The app id goes in the data position of login1, and the following argument is null.
        SendScanDataService.getInstance().login1(key,
                BUSINESS_TYPE_PERMISSION_BIND,
                BUSINESS_TYPE_PERMISSION_BIND, appId, null,
                () -> {
                    displayToast(getResources().getString(R.string.permission_bind_state, "成功"));
                    this.finish();
                }, this::handleBizError);
    }
}
