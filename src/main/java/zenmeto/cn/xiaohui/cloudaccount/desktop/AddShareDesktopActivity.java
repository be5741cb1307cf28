/*
 * Previews a desktop or a desktop file shared through a scanned code and lets the user accept it
 * into their account. The intent supplies the share key under "k" and a kind under "T". Kind "13"
 * selects the desktop-file path through CloundDeskFileService, and any other value selects the
 * desktop path through DesktopService. If isFromCurrentChatServer reports false, the share is
 * refused with a toast and the screen closes before anything is loaded. Both paths fill the same
 * layout fields, and the save button accepts the share by the same key and closes on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * 分享桌面的二维码
 */
public class AddShareDesktopActivity extends AbstractAddShareCloudAccountActivity {

    private UserService userService = UserService.getInstance();
    private String uuid;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    /**
     * Back and save both go through this one listener. Save branches on the same type check as
     * onCreate, so the item accepted is of the kind that was previewed.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_back:
                    finish();
                    break;
                case zenmeto.cn.xiaohui.R.id.toolbar_save:
                    if ("13".equals(type)) {
                        addShareDeskFile();
                    } else {
                        addShareDesktop();
                    }
                    break;
            }

        }
    };

    /**
     * Set from the intent in onCreate and read again when save is tapped.
     */
    private String type;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(zenmeto.cn.xiaohui.R.layout.activity_add_share_desktop);
        findViewById(R.id.toolbar_back).setOnClickListener(noDoubleClickListener);
        findViewById(zenmeto.cn.xiaohui.R.id.toolbar_save).setOnClickListener(noDoubleClickListener);
        Intent intent = getIntent();
        uuid = intent.getStringExtra("k");
        type = intent.getStringExtra("T");
        // This check runs before loading, so a refused share never calls either service.
        boolean fromCurrentChatServer = isFromCurrentChatServer(intent);
        if ("13".equals(type)){
            if (!fromCurrentChatServer ){
                displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_deskfile);
                finish();
            }else {
                showDeskFileData();
            }
        }else {
            if (!fromCurrentChatServer ){
                displayToast(zenmeto.cn.xiaohui.R.string.scan_cannot_share_outer_desktop);
                finish();
            }else {
                showDeskTopData();
            }
        }

    }

    private void showDeskTopData() {
        DesktopService.getInstance().getShareDesktop(uuid, (desktop) -> {
            TextView sharedesktop_name = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name);
            sharedesktop_name.setText(desktop.getName());
            TextView sharedesktop_source = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source);
            sharedesktop_source.setText(desktop.getFromNickName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Long validUntil = desktop.getValidUntil();
            // A validUntil of 0 leaves the time field as the layout set it. Other values are
            // treated as epoch milliseconds and shown as yyyy-MM-dd HH:mm.
            if (validUntil != 0) {
                TextView sharedesktop_time = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time);
                sharedesktop_time.setText(simpleDateFormat.format(new Date(validUntil)));
            }
            TextView sharedesktop_remark = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark);
            sharedesktop_remark.setText(desktop.getRemark());
        }, this::handleBizError);
    }

    private void showDeskFileData() {
        // The title switches to the desk-file label before the request, so it shows while the data
        // loads and also if the load fails.
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.scanecode_getdeskfileinfo);
        CloundDeskFileService.getInstance().getShareDeskFile(uuid, (deskfile) -> {
            TextView sharedesktop_name = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_name);
            sharedesktop_name.setText(deskfile.getFileName());
            TextView sharedesktop_source = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_source);
            sharedesktop_source.setText(deskfile.getFromNickName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Long validUntil = deskfile.getValid_until();
            if (validUntil != 0) {
                TextView sharedesktop_time = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_time);
                sharedesktop_time.setText(simpleDateFormat.format(new Date(validUntil)));
            }
            TextView sharedesktop_remark = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.share_desktop_remark);
            sharedesktop_remark.setText(deskfile.getRemark());
        }, this::handleBizError);
    }

    private void addShareDeskFile() {
        CloundDeskFileService.getInstance().addShareDeskFile(uuid, () -> {
            ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.getshare_deskfile_suc);
            finish();
        }, (code, msg) -> {
            // The server's message is dropped; the code is kept and paired with a fixed failure
            // text for desk files.
            handleBizError(code, getString(zenmeto.cn.xiaohui.R.string.desktop_share_file_add_fail));
        });
    }

    private void addShareDesktop() {
        DesktopService.getInstance().addShareDesktop(uuid, (deskTop) -> {
            ToastUtils.showShort(zenmeto.cn.xiaohui.R.string.desktop_share_add_success);
            finish();
        }, (code, msg) -> {
            // Same handling as the file path: the server's code goes out with a fixed desktop
            // failure text in place of its message.
            handleBizError(code, getString(zenmeto.cn.xiaohui.R.string.desktop_share_add_fail));
        });
    }
}
