/*
 * Confirmation screen for binding a third-party system account. onCreate decrypts the "d" extra
 * for the trimmed "a" id through ThirdPartyEncryptService, shows the system and user names, and
 * keeps the decrypted info in a field. The save button passes that field to
 * ThirdPartyBindService.bind. On success, the screen sends a local broadcast, logs, shows a toast
 * and closes. Decrypt and bind failures both go to errorHandler, which reports the error and
 * closes the screen.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class BindThirdPartyActivity extends BaseNeedLoginBizActivity {
    private final static String TAG = BindThirdPartyActivity.class.getName();
    private ThirdPartyEncryptService encryptService = ThirdPartyEncryptService.getInstance();
    private ThirdPartyBindService bindService = ThirdPartyBindService.getInstance();
    private ThirdPartyEncryptInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third_party);
        Toolbar toolbar = findViewById(me.jessyan.art.R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        String thirdPartyEncrypt = intent.getStringExtra("d");
        String rawThirdPartyId = intent.getStringExtra("a");
        // Trims only a non-blank id. A null or blank value is passed on unchanged.
        String thirdPartyId = StringUtils.isNotBlank(rawThirdPartyId) ? rawThirdPartyId.trim() : rawThirdPartyId;
        TextView systemName = findViewById(R.id.third_party_name);
        TextView userName = findViewById(R.id.third_party_login_username);
        // A null result means decryption failed. The raw payload is logged and the screen closes
        // without showing anything.
        encryptService.show(thirdPartyId, thirdPartyEncrypt, info -> {
            if (info == null) {
                Log.e(TAG, "decrypt data fail with data:" + thirdPartyEncrypt);
                finish();
                return;
            }
            systemName.setText(info.thirdpartyName);
            userName.setText(info.getName());
            // Stored so that the save button can use the info later. Until this runs, the field is
            // null.
            this.info = info;
        }, this::errorHandler);

        findViewById(R.id.toolbar_save).setOnClickListener(v -> {
            // This info is the field, read when the button is clicked. A click before decryption
            // completes passes null.
            bindThirdParty(thirdPartyId, info);
        });

        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> {
            finish();
        });
    }

    private void bindThirdParty(String thirdPartyId, ThirdPartyEncryptInfo info) {
        // A null info sends no request and gives no feedback, so the screen simply stays open.
        if (info != null) {
            bindService.bind(thirdPartyId, info.getName(), info.getToken(), info.getXh(), info.getUrl(), () -> {
                // Sent through LocalBroadcastManager, so only receivers registered inside this app
                // get the event name.
                Intent notifyAddCloudAccount = new Intent("zenmeto.cn.xiaohui.ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT");
                notifyAddCloudAccount.putExtra("event", "L2TopAddCloudAccountSite");
                LocalBroadcastManager.getInstance(XiaohuiApp.getApp()).sendBroadcast(notifyAddCloudAccount);
                LogUtils.v(TAG, "bind third party system " + thirdPartyId + " success, userName:" + info.getName() + " xh:" + info.getXh());
                displayToast(getString(R.string.add_cloud_account_success, getString(R.string.tab_name_http_accounts)));
                finish();
            }, this::errorHandler);
        }
    }

    /**
     * Shared by the decrypt and bind failures. It passes the code and message to handleBizError
     * and then closes the screen.
     */
    public void errorHandler(int code, String message) {
        handleBizError(code, message);
        finish();
    }
}
