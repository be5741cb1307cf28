/*
 * Previews a VNC desktop shared through a scanned code and lets the user accept it. When
 * isFromCurrentChatServer is false, onCreate refuses the share with a toast and closes. Otherwise
 * it reads the share key from the "k" extra and loads the preview through VncDesktopService. Save
 * sends the same key back to the service and closes the screen on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.user.UserService;

public class AddShareVncDesktopActivity extends AbstractAddShareCloudAccountActivity implements View.OnClickListener{

    private UserService userService =UserService.getInstance();
    private String uuid;
    @BindView(R.id.title_txt)
    TextView titleTxt;

    private String type;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_share_desktop);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(this);
        Intent intent = getIntent();
        // The key is read only after this check passes, so on a refused share uuid stays null and
        // nothing is loaded.
        if (!isFromCurrentChatServer(intent) ){
            displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_ssh_desktop);
            finish();
        }else {
            uuid = intent.getStringExtra("k");
            type = intent.getStringExtra("T");

            showDeskTopData();
        }

    }

    private void showDeskTopData() {
        // This screen reuses the shared-desktop layout, so the title is replaced with the VNC
        // label.
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.scan_share_vnc_desktop);
        VncDesktopService.getInstance().getShareDesktop(uuid, (desktop) -> {
            TextView sharedesktop_name = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name);
            sharedesktop_name.setText(desktop.getName());
            TextView sharedesktop_source = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source);
            sharedesktop_source.setText(desktop.getFromNickName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Long validUntil = desktop.getValidUntil();
            // A validUntil of 0 leaves the time field as the layout set it. Other values are epoch
            // milliseconds formatted as yyyy-MM-dd HH:mm.
            if (validUntil != 0) {
                TextView sharedesktop_time = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time);
                sharedesktop_time.setText(simpleDateFormat.format(new Date(validUntil)));
            }
            TextView sharedesktop_remark = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark);
            sharedesktop_remark.setText(desktop.getRemark());
        }, this::handleBizError);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case zenmeto.cn.xiaohui.R.id.toolbar_save:
                addShareDesktop();
                break;
        }
    }

    private void addShareDesktop() {
        VncDesktopService.getInstance().addShareDesktop(uuid, () -> {
            ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.scan_share_vnc_desktop_success);
            finish();
        }, (code,msg) -> {
            // The server's message is replaced by a fixed VNC failure text; only the code is
            // passed on.
            handleBizError(code, getString(zenmeto.cn.xiaohui.R.string.scan_share_vnc_desktop_fail));
        });
    }
}
