/*
 * Checks the crash path from start to finish. CrashReport.init installs a default
 * uncaught-exception handler, and the test hands it an exception that carries a cause. It then
 * reads the day's error log file and the next activity started. The handler that was in place
 * before is saved first and put back in a finally block, so later tests in the same JVM keep their
 * own handler.
 */
package zenmeto.cn.xiaohui.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.LoadingActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.FileUtil;

/**
 * A crash as the handler AppInitializer installs sees it: the device details and the whole cause
 * chain go to the day's error log, and the app starts again from its launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CrashReportTest {

    @Test
    public void aCrashIsLoggedWithItsCausesAndTheAppRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Kept so the finally block can restore it; without that, the handler installed by init
        // would stay in force for every later test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashReport.init(app);
            // The handler is called directly instead of letting the exception escape, so the test
            // thread goes on to the checks below.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom", new IOException("disk full")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Writes out pending log output before the file is read.
        LogUtils.flush();

        // The name is today's date as eight digits (year, month, day) plus ".txt"; a run that
        // crosses midnight would look for the wrong day's file.
        File errors = new File(FileUtil.getErrorLogPath(app), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        String log = new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8);
        // The whole log is the failure message, so a miss shows what was written; both the top
        // message and the cause line must be present.
        assertTrue(log, log.contains("StackTrace=boom") && log.contains("Caused by: java.io.IOException: disk full"));
        // Under Robolectric a started activity is only recorded, so the restart can be read back
        // here.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
    }
}
