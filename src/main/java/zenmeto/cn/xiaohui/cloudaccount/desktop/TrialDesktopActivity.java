/*
 * Requests one trial desktop from ExperienceDesktopService and shows the first result's id, name
 * and expiry. The save button claims that desktop, marks the user as having taken the trial and
 * closes the screen. Any failure reports the error and closes the activity.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class TrialDesktopActivity extends BaseNeedLoginBizActivity {
    private ExperienceDesktopService service = ExperienceDesktopService.getInstance();

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trial_desktop);
        setBackBtnOnClickListener();
        TextView desktopIdView = findViewById(R.id.desktop_id);
        TextView desktopNameView = findViewById(R.id.desktop_name);
        TextView desktopValidTimeView = findViewById(R.id.desktop_share_valid_time);

        // validUntil is passed to new Date, so it is treated as epoch milliseconds and formatted
        // in this pattern.
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        TrialDesktopActivity activity = this;
        // Only the first returned desktop is shown. A null or empty list shows a toast and closes
        // the screen.
        service.require(1, list -> {
            if (list != null && list.size() > 0) {
                ExperienceDesktop experienceDesktop = list.get(0);
                desktopIdView.setText(String.valueOf(experienceDesktop.getId()));
                desktopNameView.setText(experienceDesktop.getName());
                Date end = new Date(experienceDesktop.getValidUntil());
                desktopValidTimeView.setText(displayFormat.format(end));
            } else {
                activity.displayToast("get trial desktop error");
                activity.finish();
            }
        }, (code, message) -> activity.displayErrorAndClose(code, message));

        findViewById(R.id.toolbar_save).setOnClickListener(v -> {
            // The id comes back from the id view, so the save button sends whatever text that view
            // holds at click time.
            String desktopId = (String)desktopIdView.getText();
            activity.service.saveExperienceDesktop(desktopId, () -> {
                // The trial is recorded on the user before the success toast and before the
                // activity closes.
                UserService.getInstance().setUserTakenTialDesktop();
                activity.displayToast(R.string.desktop_share_get_successful);
                activity.finish();
            }, (code, message) -> activity.displayErrorAndClose(code, message));
        });

    }

    /**
     * The error is handled first, and then the activity closes.
     */
    private void displayErrorAndClose(int code, String message) {
        handleBizError(code, message);
        this.finish();
    }

    private void setBackBtnOnClickListener() {
        TrialDesktopActivity self = this;
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(v -> {
            self.finish();
        });
    }
}
