/*
 * Shows an SSH desktop shared through a scanned link and lets the user add it to their account.
 * Unlike the group screen, both toolbar buttons are wired before the chat-server check, and a
 * single onClick dispatches by view id. The uuid read from the intent is used both to load the
 * preview and to save it.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.rc.R;

public class AddShareSshDesktopActivity extends AbstractAddShareCloudAccountActivity implements View.OnClickListener {
    /**
     * Set in onCreate from the "k" extra, only after the server check passes.
     */
    private String uuid;
    private String type;
    @BindView(R.id.title_txt)
    TextView titleTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_share_desktop);
        // Wired before the check below, but the screen finishes in that case anyway.
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(this);
        Intent intent = this.getIntent();
        if (!isFromCurrentChatServer(this.getIntent())) {
            displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_ssh_desktop);
            finish();
            return;
        }

        uuid = intent.getStringExtra("k");
        type = intent.getStringExtra("T");
        showDeskTopData();
    }

    private void showDeskTopData() {
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.scan_share_ssh_desktop);
        SshDesktopService.getInstance().getShareDesktop(uuid, sshDesktopInfo -> {
            ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name)).setText(sshDesktopInfo.getName());
            ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source)).setText(sshDesktopInfo.getFromNickName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

            Long time = sshDesktopInfo.getValidUntil();
            // A validity of 0 leaves the time field with its layout text; any other value is shown
            // as a date with hours and minutes.
            if (time != 0L) {
                ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time)).setText(sdf.format(new Date(time)));
            }
            ((TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark)).setText(sshDesktopInfo.getRemark());
        }, this::handleBizError);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back id comes from the rc.R class and the save id from the app's R class. If one id
        // value appeared in both, the back branch would always win.
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == zenmeto.cn.xiaohui.R.id.toolbar_save) {
            addShareDesktop();
        }
    }


    private void addShareDesktop() {
        SshDesktopService.getInstance().addShareDesktop(uuid, () -> {
            ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.scan_share_ssh_desktop_success);
            finish();
        }, (code, msg) -> handleBizError(code, getString(zenmeto.cn.xiaohui.R.string.scan_share_ssh_desktop_fail)));
    }


}
