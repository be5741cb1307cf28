/*
 * Shows a waiting screen while logging the user into an embedded app's desktop. onCreate takes the
 * SysEmbedment and a key from the Intent, shows the app's description and icon, and asks
 * EmbedAppService.createHardnessEmbed to create the user's embedment. On success with any flag
 * other than 4, it refreshes all user embedments and closes with a success toast. Flag 4 or an
 * error closes the screen with a message.
 */
package zenmeto.cn.xiaohui.embed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.bumptech.glide.Glide;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class LoginingEmbedAppDesktopActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedment_logining);
        Intent intent = getIntent();
        SysEmbedment sysEmbedment = (SysEmbedment) intent.getSerializableExtra("sysEmbedment");
        // Without the extra, no tip, icon or request is set up, and the screen stays open until
        // back or cancel is pressed.
        if (sysEmbedment == null) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.tv_logining_embed_desktop_tip);
        String tip = getString(R.string.embedapp_logining_embed_desktop_tip, sysEmbedment.getDescription());
        textView.setText(tip);

        ImageView ivEmbedAppIcon = (ImageView) findViewById(R.id.embedapp_icon);
        Glide.with(this).load(sysEmbedment.getIcon()).into(ivEmbedAppIcon);

        String key = intent.getStringExtra("key");
        EmbedAppService embedAppService = EmbedAppService.getInstance();
        LoginingEmbedAppDesktopActivity activity = this;
        embedAppService.createHardnessEmbed(key, sysEmbedment.getId(), (userEmbedmentId, flag) -> {
            // flag 4 means the login failed
            if (4 == flag) {
                activity.displayToast(R.string.embedapp_login_failed);
                activity.finish();
            } else {
                // The user embedment list is refreshed before the screen closes.
                embedAppService.tryInitAllUserEmbedments();
                activity.finishActivity();
            }
        }, (code, msg) -> activity.failed(code, msg));
    }

    /**
     * Error path: the error is reported through handleBizError, then the screen closes.
     */
    private void failed(int code, String msg) {
        handleBizError(code, msg);
        finish();
    }

    private void finishActivity() {
        displayToast(R.string.embedapp_login_success);
        finish();
    }

    @OnClick({R.id.toolbar_back, R.id.cancel})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
            // Back and cancel both just close the screen.
            case R.id.cancel:
                finish();
                break;
        }
    }
}
