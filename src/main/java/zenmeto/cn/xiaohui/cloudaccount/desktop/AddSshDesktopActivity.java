/*
 * Collects an SSH desktop's name, address, port, user name and password from a form and saves it
 * through SshDesktopService. Butter Knife binds the views and routes taps on back and on the
 * toolbar finish button to initBind, which either closes the screen or runs save. save checks the
 * fields in form order and stops at the first problem with a toast; only when all pass does it
 * send the request. On success it logs an analytics event, shows a toast and finishes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class AddSshDesktopActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.ssh_name)
    TextView name;
    @BindView(R.id.ssh_ip)
    TextView ip;
    @BindView(R.id.ssh_port)
    TextView port;
    @BindView(R.id.ssh_username)
    TextView username;
    @BindView(R.id.ssh_password)
    TextView password;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish)
    View save;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    private SshDesktopService service = SshDesktopService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_ssh_desktop);
        save.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.ssh_add_label);
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
    }

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back, zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish})
    void initBind(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                return;
            case zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish:
                save();
                return;
        }
        // Reached only if a bound view other than the two handled ids calls in.
        throw new RuntimeException("unknown button");
    }

    private void save() {
        SshDesktop ssh = new SshDesktop();

        // resid holds the label of the first empty field. Each later check runs only while it is
        // still null, so at most one field is reported.
        Integer resid = null;
        String s = name.getText().toString();
        if (TextUtils.isEmpty(s)) {
            resid = R.string.ssh_name;
        } else {
            ssh.setName(s);
        }

        if (resid == null) {
            s = ip.getText().toString();
            if (TextUtils.isEmpty(s)) {
                resid = R.string.ssh_ip;
            } else {
                ssh.setIp(s);
            }
        }

        if (resid == null) {
            s = port.getText().toString();
            if (TextUtils.isEmpty(s)) {
                resid = R.string.ssh_port;
            } else {
                try {
                    // Values outside 0..65535 are thrown as NumberFormatException so they take the
                    // non-numeric path. "70000" and "abc" both show the port message and return at
                    // once, without checking the fields after the port.
                    int p = Integer.parseInt(s);
                    if (p >= 0 && p <= 65535) {
                        ssh.setPort(p);
                    } else {
                        throw new NumberFormatException("illegal port");
                    }
                } catch (NumberFormatException e) {
                    displayToast(getString(R.string.ssh_port) + "必须是0~65535的正整数");
                    return;
                }
            }
        }

        if (resid == null) {
            s = username.getText().toString();
            if (TextUtils.isEmpty(s)) {
                resid = R.string.ssh_username;
            } else {
                ssh.setUsername(s);
            }
        }

        if (resid == null) {
            s = password.getText().toString();
            if (TextUtils.isEmpty(s)) {
                resid = R.string.ssh_password;
            } else {
                ssh.setPassword(s);
            }
        }

        if (resid != null) {
            // For example, an empty user name with the fields above it filled shows the user name
            // label followed by the fixed suffix.
            displayToast(getString(resid.intValue()) + "不能为空");
            return;
        }

        // Disabled so a second tap cannot send the same desktop again while the request runs. It
        // is enabled again only after a failure with a non-zero code; an error with code 0 is not
        // shown and leaves save disabled.
        save.setClickable(false);
        service.save(ssh, () -> {
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopAddCloudAccountSSH");
            displayToast(getString(R.string.add_cloud_account_success,getString(R.string.tab_name_ssh_desktop)));
            finish();
        },(code,msg)->{
            if (code != 0){
                save.setClickable(true);
                handleBizError(code,msg);
            }
        });
    }

}
