/*
 * Shows an encrypted desktop decoded from the intent's "data" extra and lets the signed-in user
 * save it to their own desktops. onCreate first asks the service for the user's desktop count,
 * which decides whether the save button gets this activity as its listener, and then requests the
 * desktop. AddEncryptDesktopGetListener hands the result to showLoadedDesktop, which fills the
 * fields and keeps the desktop. Tapping save calls addDesktop, which sends the kept desktop to the
 * service and closes on success. Both lookups answer through callbacks, so this code does not fix
 * which one arrives first.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;

/**
 * @Description: 添加加密桌面
 */

public class AddEncryptDesktopActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    private DesktopService desktopService = DesktopService.getInstance();
    private UserService userService = UserService.getInstance();
    /**
     * Only the getEncryptDesktop callback fills this field, and addDesktop saves it when save is
     * tapped once it has been filled.
     */
    private Desktop desktop;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_encrypt_desktop);
        // This code gives the save button no listener at the start; only the count callback
        // attaches one, so save does nothing until the quota check has passed.
        checkDesktopCount();
        String data = this.getIntent().getStringExtra("data");
        TextView name = findViewById(R.id.encrypt_desktop_name);
        TextView server = findViewById(R.id.encrypt_desktop_server);
        TextView domain = findViewById(R.id.encrypt_desktop_domain);
        TextView username = findViewById(R.id.encrypt_desktop_username);
        TextView password = findViewById(R.id.encrypt_desktop_password);
        TextView porter = findViewById(R.id.encrypt_desktop_porter);
        findViewById(R.id.li_point);
        findViewById(R.id.li_add);
        TextView title = findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(this);
        // The raw extra is passed as it is. Failures go to handleBizError, and on success the
        // listener fills the views and the desktop field.
        desktopService.getEncryptDesktop(data, new AddEncryptDesktopGetListener(this, name, title, server, domain, username, password, porter),
                this::handleBizError);
    }

    private void checkDesktopCount() {
        // Quota per grade: NORMAL users may hold up to 5 desktops and VIP users up to 100. With
        // count 5 on a NORMAL account, 5 >= 5, so the listener is removed, the VIP purchase screen
        // opens, the quota toast shows and this activity finishes. With count 4 the save button is
        // armed.
        desktopService.countMyDesktop((count) -> {
            User currentUser = userService.getCurrentUser();
            UserGrade userGrade = currentUser.getUserGrade();
            View saveBtn = findViewById(R.id.toolbar_save);
            switch (userGrade) {
                case NORMAL:
                    if(count >= 5){
                        saveBtn.setOnClickListener(null);
                        this.openBuyVIPActivity();
                        this.displayToast(R.string.desktop_out_of_quota);
                        finish();
                    }else{
                        saveBtn.setOnClickListener(this);
                    }
                    break;
                case VIP:
                    if(count >= 100){
                        saveBtn.setOnClickListener(null);
                        this.displayToast(R.string.desktop_out_of_quota);
                        finish();
                    }else{
                        saveBtn.setOnClickListener(this);
                    }
                    break;
            }
        }, this::handleBizError);
    }


    private void openBuyVIPActivity() {
        Intent intent = new Intent(this, BuyVIPActivity.class);
        this.startActivity(intent);
    }

    private void addDesktop() {
        // A save tapped before the desktop has loaded is ignored rather than sending null.
        if (this.desktop == null) {
            return;
        }
        desktopService.save(this.desktop, () -> {
            ToastUtils.showLong(R.string.desktop_share_add_success);
            finish();
        }, this::handleBizError);
    }
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == zenmeto.cn.xiaohui.rc.R.id.toolbar_back){
            finish();
        }else if(vid == R.id.toolbar_save){
           this.addDesktop();
        }
    }

    /** The loaded desktop kept and shown in the fields (AddEncryptDesktopGetListener). */
    static void showLoadedDesktop(AddEncryptDesktopActivity activity, TextView name, TextView title, TextView server, TextView domain,
                                   TextView username, TextView password, TextView porter, Desktop o) {
        activity.desktop = o;
        name.setText(o.getName());
        // Type 2 switches the title to the peer-to-peer label; other types keep the layout's
        // title.
        if (o.getType() == 2){
            title.setText(R.string.addp2pdesk_title);
        }
        server.setText(o.getIp());
        domain.setText(o.getDomain());
        username.setText(o.getUserName());
        password.setText(o.getPassword());
        // A port of 0 is shown as an empty field instead of "0".
        porter.setText(o.getPort() == 0 ? "" : String.valueOf(o.getPort()));
    }
}
