/*
 * Shows a desktop group shared through a scanned link and lets the user add it to their own
 * account. onCreate rejects links from another chat server before wiring any buttons. It then
 * loads the group by the uuid from the intent and lists its desktops. The save button sends that
 * same uuid to DesktopGroupService.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class AddShareDesktopGroupActivity extends AbstractAddShareCloudAccountActivity {

    private String uuid;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_desktop_group);

        // Returning right after finish() leaves the buttons unwired and the group unloaded for an
        // outside link.
        if (!isFromCurrentChatServer(getIntent())) {
            displayToast(R.string.scan_cannot_share_outer_desktop_group);
            finish();
            return;
        }
        setBackBtnClickEvent();
        setSaveBtnClickEvent();
        showDesktopGroupDetails();
    }

    private void setSaveBtnClickEvent() {
        findViewById(R.id.toolbar_save).setOnClickListener(btn -> addShareDesktopGroup());
    }

    private void setBackBtnClickEvent() {
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(btn -> finish());
    }

    private void showDesktopGroupDetails() {
        RecyclerView recyclerView = findViewById(R.id.desktop_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Built without a selection list, the adapter here only displays the group's desktops.
        SelectDesktopListItemAdapter adapter = new SelectDesktopListItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        Intent intent = getIntent();
        // uuid is stored here and reused by addShareDesktopGroup, so the save click depends on
        // this method having run.
        uuid = intent.getStringExtra("k");
        DesktopGroupService.getInstance().getShareDesktopGroup(uuid, desktop -> {
            ((TextView) findViewById(R.id.desktop_group_name)).setText(desktop.getName());
            ((TextView) findViewById(R.id.desktop_group_share_from)).setText(desktop.getFromNickName());
            // The validity time, given in milliseconds, is shown as a date with hours and minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            ((TextView) findViewById(R.id.desktop_group_valid_until)).setText(sdf.format(new Date(desktop.getValidUntil())));

            adapter.setList(desktop.getDesktops());
            adapter.notifyDataSetChanged();
        }, this::handleBizError);
    }

    private void addShareDesktopGroup() {
        DesktopGroupService.getInstance().addShareDesktopGroup(uuid, () -> {
            displayToast(R.string.desktop_group_share_add_success);
            finish();
        }, (code, msg) -> {
            // The server's message is replaced by a fixed failure text, and the screen stays open.
            handleBizError(code, getString(R.string.desktop_group_share_add_fail));
        });
    }
}
