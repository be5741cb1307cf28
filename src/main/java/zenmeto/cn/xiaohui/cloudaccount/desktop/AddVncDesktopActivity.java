/*
 * Collects a VNC desktop's name, address, port and optional password on the SSH-desktop form
 * layout, checks them, and hands the result to the shared VncDesktopService. The title bar's
 * right-hand "finish" text triggers save, which stops at the first empty or invalid field with a
 * toast. On success the service callback logs an analytics event, shows a success toast and closes
 * the screen; on a non-zero error code the base class handles the error.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class AddVncDesktopActivity extends BaseTitleActivity {
    @BindView(R.id.ssh_name)
    TextView name;
    @BindView(R.id.ssh_ip)
    TextView ip;
    @BindView(R.id.ssh_port)
    TextView port;
    @BindView(R.id.li_userName)
    LinearLayout liuserName;
    @BindView(R.id.ssh_password)
    TextView password;
    /**
     * Obtained from getInstance, so this screen talks to the same service object as other callers
     * of getInstance.
     */
    private VncDesktopService service = VncDesktopService.getInstance();

    @BindView(R.id.desktop_password_star)
    TextView desktopPasswordStar;
    @BindView(R.id.tv_pwdTitle)
    TextView tvPwdTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SSH layout is reused; the lines after this call hide its user-name row and
        // password-star marker and swap the hint and password title to VNC wording.
        setContentView(initContentView(getString(R.string.vnc_add_label), R.layout.activity_add_ssh_desktop));
        setRightTxt(getString(R.string.finish));
        // No user name is collected for VNC, and save never reads this row.
        liuserName.setVisibility(View.GONE);
        name.setHint(R.string.vnc_name_hint);
        tvPwdTitle.setText(R.string.service_pwd_title_vnc);
        desktopPasswordStar.setVisibility(View.GONE);

    }

    @Override
    protected void rightClickListener() {
        save();
    }

    /**
     * Fields are checked in the order name, IP, port, and the first failure shows one toast and
     * returns before the service is called, so a tap shows at most one message. Example: name
     * "office" with an empty IP shows only the IP "not null" toast and nothing is saved.
     */
    private void save() {
        VncDesktop vncDesktop = new VncDesktop();
        boolean hasErr = false;
        String dName = name.getText().toString();
        if (TextUtils.isEmpty(dName)) {
            displayToast(getString(R.string.ssh_name) + getString(R.string.notnull));
            return;
        }
        vncDesktop.setName(dName);
        String dIp = ip.getText().toString();
        if (TextUtils.isEmpty(dIp)) {
            displayToast(getString(R.string.ssh_ip) + getString(R.string.notnull));
            return;
        }
        vncDesktop.setIp(dIp);
        // hasErr is set to false above and not changed, so this block always runs.
        if (!hasErr) {
            String dPort = port.getText().toString();
            if (TextUtils.isEmpty(dPort)) {
                displayToast(getString(R.string.ssh_port) + getString(R.string.notnull));
                return;
            }
            // The port must parse as an int from 0 to 65535; out-of-range values are thrown into
            // the same catch as non-numeric text, so both get one message. Example: "70000" throws
            // here, "abc" throws inside parseInt, and "5900" is stored.
            try {
                int portNum = Integer.parseInt(dPort);
                if (portNum < 0 || portNum > 65535) {
                    throw new NumberFormatException("illegal port");
                }
                vncDesktop.setPort(portNum);
            } catch (NumberFormatException e) {
                displayToast(getString(R.string.ssh_port) + "必须是0~65535的正整数");
                return;
            }
        }
        // An empty password leaves the VncDesktop password unset instead of storing an empty
        // string.
        String dPassword = password.getText().toString();
        if (TextUtils.isEmpty(dPassword)) {
            //password vnc 是非必填项
        } else {
            vncDesktop.setPassword(dPassword);
        }
        AddVncDesktopActivity activity = this;
        service.addVncDesktop(vncDesktop, () -> {
                    MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopAddCloudAccountVNC");
                    activity.displayToast(activity.getString(R.string.add_cloud_account_success, activity.getString(R.string.tab_name_vnc_desktop)));
                    activity.finish();
                }
                , (code, msg) -> {
                    if (code != 0) {
                        activity.handleBizError(code, msg);
                    }
                });
    }
}
