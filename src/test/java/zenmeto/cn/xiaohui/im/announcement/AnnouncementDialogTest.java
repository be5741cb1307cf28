/*
 * Builds an AnnouncementDialog on a bare Activity and shows it. It checks the announcement text
 * and the company title, then clicks the acknowledge button and expects the dialog dismissed.
 */
package zenmeto.cn.xiaohui.im.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A company announcement from the home banner: the sheet shows the company and its text, and
 * "I know" closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AnnouncementDialogTest {

    @Test
    public void theAnnouncementShowsAndClosesOnIKnow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments in order are the announcement text, null, and the company name, which becomes
        // the title.
        AnnouncementDialog dialog = new AnnouncementDialog(activity, "Office closed on Monday", null, "Acme");
        dialog.show();
        assertEquals("Office closed on Monday", ((TextView) dialog.findViewById(R.id.tv_announcement)).getText().toString());
        // The title view's id comes from the xhbase library's resources, not from the app's R.
        assertEquals("Acme", ((TextView) dialog.findViewById(com.lanvalor.xhbase.R.id.tv_title)).getText().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_iknown).performClick();
        assertFalse(dialog.isShowing());
    }
}
