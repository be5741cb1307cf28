/*
 * Shows one dynamic-password desktop and keeps its one-time password current. onCreate takes the
 * desktop from loadDesktop, works out from isAdding and the desktop's shared and editable flags
 * whether the user owns it, and fills fields and visibility to match. onResume then starts a
 * one-second tick that redraws the password while the key row is visible, and onPause stops it.
 * The save button writes the trimmed name into the desktop and calls saveDesktop; cancel either
 * closes the screen or asks before deleting. Subclasses change where the desktop comes from and
 * how it is stored through loadDesktop, isAdding and saveDesktop.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * A dynamic-password desktop (type 4): its name, serial number and secret key, and the current
 * one-time password made from the key, which changes every minute (TOTP), with the seconds it has
 * left. The owner may rename the desktop and delete it; a shared desktop shows who shared it,
 * until when and why, and hides the key.
 */
public class ShowDynamicPasswordDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Length of one countdown period, 60000 ms. Only the seconds-left figure uses it, counted from
     * whole minutes of the wall clock.
     */
    private static final long STEP_MILLIS = 60 * 1000;
    private static final int PASSWORD_DIGITS = 6;

    Toolbar toolbar;
    View vSave;
    View vRow;
    View vSpan;
    EditText etDesktopName;
    EditText etDesktopSerialNumber;
    EditText etDesktopSecretKey;
    TextView tvTimer;
    LinearLayout llShareInfo;
    TextView tvShareFrom;
    TextView tvShareRemark;
    TextView tvShareValidUntil;
    TextView tvShareSecond;

    protected Desktop desktop;
    /**
     * Bound to the main looper, so each tick runs on the UI thread and may write to tvTimer.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Redraws the password, then reposts itself one second later, so it keeps running until
     * onPause removes it.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            showPassword();
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_dynamic_password_desktop);
        // Loaded before any view reads it. The intent, or the subclass, must supply a desktop,
        // because its display name is read right after.
        desktop = loadDesktop();
        setSupportActionBar(toolbar);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(zenmeto.cn.xiaohui.rc.R.id.title_txt)).setText(desktop.getDisplayName());

        // The adding screen always counts as owner; otherwise only an unshared, editable desktop
        // does. For example, a shared desktop gives false even when it is editable.
        boolean isOwner = isAdding() || (!desktop.isShared() && desktop.isEditable());
        etDesktopName.setText(desktop.getName());
        etDesktopName.setEnabled(isOwner);
        etDesktopSerialNumber.setText(desktop.getSerial_id());
        etDesktopSecretKey.setText(desktop.getPassword());
        vRow.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        vSave.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // The key row shows only when the key is non-empty, and onResume starts the tick only when
        // this row is visible.
        vSpan.setVisibility(TextUtils.isEmpty(desktop.getPassword()) ? View.GONE : View.VISIBLE);
        if (desktop.isShared()) {
            llShareInfo.setVisibility(View.VISIBLE);
            tvShareFrom.setText(desktop.getFromNickName());
            tvShareRemark.setText(desktop.getRemark());
            // A valid-until of 0 leaves the field empty; any other value is read as epoch
            // milliseconds.
            tvShareValidUntil.setText(desktop.getValidUntil() == 0 ? ""
                    : TimeFormatUtil.formatTimeHumanly(new Date(desktop.getValidUntil()), false));
            tvShareSecond.setText(desktop.isAllowShare() ? R.string.trueshare : R.string.falseShare);
        } else {
            llShareInfo.setVisibility(View.GONE);
        }
    }

    /** The desktop shown: the one handed over in the intent. */
    protected Desktop loadDesktop() {
        return (Desktop) getIntent().getSerializableExtra(ShowDesktopActivity.INTENT_DESKTOP);
    }

    /** True on the screen that adds a new desktop instead of showing one. */
    protected boolean isAdding() {
        return false;
    }

    /** Saves the renamed desktop, then closes. */
    protected void saveDesktop() {
        DesktopService.getInstance().update(desktop, this::finish, this::handleBizError);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One post here and one removal in onPause keep a single tick chain for each time the
        // screen is visible.
        if (vSpan.getVisibility() == View.VISIBLE) {
            timerHandler.post(timerTick);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerHandler.removeCallbacks(timerTick);
    }

    /** The password of the current minute and the seconds until the next one. */
    private void showPassword() {
        try {
            String password = TOTP.generateTOTP1(desktop.getPassword(), PASSWORD_DIGITS);
            // Seconds to the next whole minute. For example, 15000 ms past the minute gives (60000
            // - 15000) / 1000 = 45. Integer division makes the result run from 60 down to 0.
            long secondsLeft = (STEP_MILLIS - System.currentTimeMillis() % STEP_MILLIS) / 1000;
            tvTimer.setText(password + "  (" + secondsLeft + "s)");
        } catch (RuntimeException e) {
            tvTimer.setText("");
        }
    }

    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_save) {
            // The name is trimmed first. A blank or all-space name is refused with a toast, and
            // nothing is saved.
            String name = etDesktopName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                displayToast(R.string.desktop_error_name);
                return;
            }
            desktop.setName(name);
            // This runs update here and save in the adding subclass. Both close the screen only on
            // success.
            saveDesktop();
        } else if (id == R.id.cancel && isAdding()) {
            finish();
        } else if (id == R.id.cancel) {
            // Deleting asks for confirmation first. On yes, the desktop is deleted by its id, the
            // screen closes on success, and errors go to handleBizError.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(getString(R.string.menu_delete) + " " + desktop.getDisplayName() + "?")
                    .setPositiveButton(R.string.alert_btn_yes, (dialog, which) ->
                            DesktopService.getInstance().delete(desktop.getId(), this::finish, this::handleBizError))
                    .setNegativeButton(R.string.alert_btn_no, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
}
