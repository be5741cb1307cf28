/*
 * Edits an SSH desktop handed in through the DESKTOP intent extra. Its fields are shown in the
 * form, checked when Finish is tapped, written back into the same object and sent through
 * SshDesktopService.update. On success the updated desktop goes back to the caller as a RESULT_OK
 * result under the same key and the screen closes; on failure the error is shown and the finish
 * button works again.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditSshDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * Extra key used both for the incoming desktop and for the returned result.
     */
    public static final String DESKTOP = "desktop";

    @BindView(R.id.title_txt)
    TextView title;
    @BindView(R.id.tv_toolbar_finish)
    TextView tvToolbarFinish;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_name)
    TextView sshName;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_ip)
    TextView sshIP;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_port)
    TextView sshPort;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_username)
    TextView sshUsername;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_password)
    TextView sshPassword;
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;

    private SshDesktopService desktopService = SshDesktopService.getInstance();
    private SshDesktop desktop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_or_edit_ssh_desktop);
        // The intent must carry an SshDesktop under DESKTOP, because every later line reads from
        // this object.
        desktop = (SshDesktop) this.getIntent().getSerializableExtra(DESKTOP);
        title.setText(this.getString(zenmeto.cn.xiaohui.R.string.ssh_edit_title));
        sshName.setText(desktop.getName());
        sshIP.setText(desktop.getIp());
        sshPort.setText("" + desktop.getPort());
        sshUsername.setText(desktop.getUsername());
        // The password field is prefilled as well, so this hint shows only once the user clears
        // it.
        sshPassword.setHint(zenmeto.cn.xiaohui.R.string.desktop_hint_password_edit);
        sshPassword.setText(desktop.getPassword());
        // The toolbar background follows the current skin's title bar color.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        tvToolbarFinish.setVisibility(View.VISIBLE);
        tvToolbarFinish.setText(this.getString(zenmeto.cn.xiaohui.R.string.finish));
    }


    @OnClick({R.id.toolbar_back, R.id.tv_toolbar_finish})
    void initBind(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                this.finish();
                break;
            case R.id.tv_toolbar_finish:
                save();
                break;
        }
    }


    /**
     * Checks run in form order and stop at the first problem with a toast; nothing is changed or
     * sent until every check passes.
     */
    public void save() {
        String name = sshName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.ssh_name_hint);
            return;
        }
        String server = sshIP.getText().toString();
        if (TextUtils.isEmpty(server)) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.ssh_ip_hint);
            return;
        }
        String port = sshPort.getText().toString();
        if (TextUtils.isEmpty(port)) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.ssh_port_hint);
            return;
        }
        try {
            // Ports outside 1 to 65535, such as "0" or "70000", are rejected, and non-numeric text
            // such as "22a" lands in the catch and shows the same message.
            Integer portNum = Integer.parseInt(port);
            if (portNum <= 0 || portNum > 65535) {
                this.displayToast(zenmeto.cn.xiaohui.R.string.desktop_error_port);
                return;
            }
        } catch (NumberFormatException e) {
            this.displayToast(this.getString(zenmeto.cn.xiaohui.R.string.desktop_error_port));
            return;
        }
        String username = sshUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            this.displayToast(zenmeto.cn.xiaohui.R.string.ssh_username_hint);
            return;
        }

        desktop.setName(name);
        desktop.setIp(server);
        // The port already parsed above, so this conversion succeeds.
        desktop.setPort(Integer.valueOf(port));
        desktop.setUsername(username);
        String password = sshPassword.getText().toString();
        // An empty password field keeps the desktop's current password.
        if (!TextUtils.isEmpty(password)) {
            desktop.setPassword(password);
        }

        // Blocks a second tap while the update is in flight. Only the failure path turns it back
        // on, since success closes the screen.
        tvToolbarFinish.setClickable(false);
        desktopService.update(desktop, () -> {
            Intent intent = new Intent();
            intent.putExtra(DESKTOP, desktop);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }, (code, msg) -> {
            this.handleBizError(code, msg);
            tvToolbarFinish.setClickable(true);
        });

    }


}
