package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.Collections;
import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Detail page of a desktop file (the "deskFile" extra): its name, desktop and path, and for a
 * shared file who shared it, until when and why. The menu shares the file, manages its sharing or
 * deletes it.
 */
public class CloudFileDetailActivity extends BaseNeedLoginBizActivity {

    private DeskFile deskFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_detail);
        deskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        Toolbar toolbar = findViewById(me.jessyan.art.R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view -> finish());
        setTextViewValue(zenmeto.cn.xiaohui.rc.R.id.title_txt, getString(R.string.cloud_file_detail_title));
        setTextViewValue(R.id.desk_file_name, deskFile.getFileName());
        setTextViewValue(R.id.desk_file_desktop, deskFile.getDesktopName());
        setTextViewValue(R.id.desk_file_path, deskFile.getFilePath());
        if (deskFile.isShared()) {
            findViewById(R.id.share_detail).setVisibility(View.VISIBLE);
            // The list's files carry their sharer as "from", as the file pickers read it.
            setTextViewValue(R.id.from, deskFile.getFrom() == null ? null : deskFile.getFrom().getNickname());
            setTextViewValue(R.id.valid_until, deskFile.getValidUntil() == 0 ? ""
                    : TimeFormatUtil.formatTimeHumanly(new Date(deskFile.getValidUntil()), false));
            setTextViewValue(R.id.share_remark, deskFile.getRemark());
        }
    }

    private void setTextViewValue(int resId, String val) {
        TextView tv = findViewById(resId);
        tv.setText(val);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.powerone_detail, menu);
        menu.findItem(R.id.show_powerone_info).setVisible(false);
        menu.findItem(R.id.scan_to_login).setVisible(false);
        menu.findItem(R.id.unbind_site_account).setTitle(R.string.menu_delete);
        // A shared file is reshared only where its sharer allowed it, and has no sharing to manage.
        menu.findItem(R.id.share).setVisible(!deskFile.isShared() || deskFile.isAllowShare());
        menu.findItem(R.id.sharing_mgn).setVisible(!deskFile.isShared());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            Intent intent = new Intent(this, ShareCloudAccountActivity.class);
            intent.putExtra("deskFile", deskFile);
            intent.putExtra("isSecondShare", deskFile.isShared());
            startActivity(intent);
            return true;
        } else if (id == R.id.sharing_mgn) {
            Intent intent = new Intent(this, CancelSharedDesktopActivity.class);
            intent.putExtra("deskFile", deskFile);
            startActivity(intent);
            return true;
        } else if (id == R.id.unbind_site_account) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(getString(R.string.menu_delete) + " " + deskFile.getDisplayName() + "?")
                    .setPositiveButton(R.string.alert_btn_yes, (dialog, which) -> deleteDeskFile())
                    .setNegativeButton(R.string.alert_btn_no, (dialog, which) -> dialog.dismiss())
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** An own file is deleted; a file shared to the user is removed from the user's list. */
    private void deleteDeskFile() {
        CloundDeskFileService service = CloundDeskFileService.getInstance();
        if (deskFile.isShared()) {
            service.deleteSharedDeskFiles(Collections.singletonList(deskFile.getId()), this::finish, this::handleBizError);
        } else {
            service.delete(deskFile.getDesktopFileId(), this::finish, this::handleBizError);
        }
    }
}
