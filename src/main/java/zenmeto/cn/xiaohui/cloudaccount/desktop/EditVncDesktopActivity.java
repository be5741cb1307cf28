/*
 * Edits a saved VNC desktop, reusing the SSH add-or-edit layout. onCreate fills name, address,
 * port and password from the VncDesktop in the intent. It hides the user-name row and the password
 * marker, and it shows the toolbar finish button, which runs save(). save() checks the name,
 * address and port (1 to 65535), copies them into the same object and sends it through
 * VncDesktopService.updateVncDesktop. On success it returns the object as the result and closes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class EditVncDesktopActivity extends BaseNeedLoginBizActivity {


    /**
     * Extra key used both to receive the desktop and to return the updated one.
     */
    public static final String DESKTOP = "desktop";
    private VncDesktop desktop;
    private VncDesktopService desktopService = VncDesktopService.getInstance();

    @BindView(R.id.title_txt)
    TextView title;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_name)
    TextView vncName;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_ip)
    TextView vncIP;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_port)
    TextView vncPort;
    @BindView(zenmeto.cn.xiaohui.R.id.li_userName)
    LinearLayout vncUsername;
    @BindView(zenmeto.cn.xiaohui.R.id.ssh_password)
    TextView vncPassword;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_pwdTitle)
    TextView tvPwdTitle;
    @BindView(zenmeto.cn.xiaohui.R.id.desktop_password_star)
    TextView tvPwdStar;
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_or_edit_ssh_desktop);
        desktop = (VncDesktop) getIntent().getSerializableExtra(DESKTOP);
        title.setText(getString(zenmeto.cn.xiaohui.R.string.vnc_edit_title));
        vncName.setText(desktop.getName());
        tvPwdTitle.setText(zenmeto.cn.xiaohui.R.string.service_pwd_title_vnc);
        // The shared layout's user-name row is hidden, so VNC edits only name, address, port and
        // password.
        vncUsername.setVisibility(View.GONE);
        tvPwdStar.setVisibility(View.GONE);
        vncIP.setText(desktop.getIp());
        vncPort.setText(desktop.getPort() + "");
        vncPassword.setHint(zenmeto.cn.xiaohui.R.string.desktop_hint_password_edit);
        // The stored password is pre-filled, so leaving the field as it is saves the same
        // password.
        vncPassword.setText(desktop.getPassword());
        int pSkinHeaderRes = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(pSkinHeaderRes);
        EditVncDesktopActivity activity = this;
        this.findViewById(R.id.toolbar_back).setOnClickListener(btn -> activity.finish());
        // The finish button is made visible before its click listener is attached.
        this.findViewById(R.id.tv_toolbar_finish).setVisibility(View.VISIBLE);
        this.findViewById(R.id.tv_toolbar_finish).setOnClickListener(btn -> {
            activity.save();
        });
    }


    /**
     * Each check shows a toast and returns at the first failure, so the desktop is changed only
     * when name, address and port all pass.
     */
    public void save() {
        String name = vncName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            displayToast(zenmeto.cn.xiaohui.R.string.vnc_name_hint);
            return;
        }
        String server = vncIP.getText().toString();
        if (TextUtils.isEmpty(server)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_ip_hint);
            return;
        }
        String port = vncPort.getText().toString();
        if (TextUtils.isEmpty(port)) {
            displayToast(zenmeto.cn.xiaohui.R.string.ssh_port_hint);
            return;
        }
        try {
            Integer portNum = Integer.parseInt(port);
            // Port 0, negative ports and ports above 65535 are rejected; for example, "5900"
            // passes and "70000" does not.
            if (portNum <= 0 || portNum > 65535) {
                displayToast(zenmeto.cn.xiaohui.R.string.desktop_error_port);
                return;
            }
        } catch (NumberFormatException e) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.desktop_error_port));
            return;
        }

        desktop.setName(name);
        desktop.setIp(server);
        desktop.setPort(Integer.valueOf(port));
        String password = vncPassword.getText().toString();
        // An empty field keeps the stored password instead of clearing it.
        if (!TextUtils.isEmpty(password)) {
            desktop.setPassword(password);
        }
        EditVncDesktopActivity activity = this;
        // On success, the edited desktop goes back in the result under DESKTOP, a success toast is
        // shown and the screen closes; errors go to handleBizError.
        desktopService.updateVncDesktop(desktop, () -> {
            Intent intent = new Intent();
            intent.putExtra(DESKTOP, activity.desktop);
            activity.setResult(RESULT_OK, intent);
            activity.displayToast(zenmeto.cn.xiaohui.R.string.update_vnc_suc);
            activity.finish();
        }, (code, msg) -> activity.handleBizError(code, msg));
    }


}
