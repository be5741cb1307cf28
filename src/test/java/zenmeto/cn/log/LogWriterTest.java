/*
 * Runs the logging stack two ways under Robolectric, with files in a JUnit temporary folder. The
 * first way goes through LogUtils.init and its static d and e calls, and checks which of the two
 * directories' day-named files each level reaches. The second builds a FileAppender directly and
 * checks that a buffer file left by one appender is emptied into the log file when the next
 * appender is created. Writing in the first path happens off the test thread, so the test polls
 * with flush until both files show the last entry.
 */
package zenmeto.cn.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.log.appender.FileAppender;
import zenmeto.cn.xiaohui.log.LogDateFormatter;
import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * The app's log writer as LogUtils wires it: debug entries go to the daily file, errors also to
 * the error file, each tag wrapped as -tag-; and entries still buffered when the app died reach
 * the log file on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns an empty string for a missing file, so polling can start before the writer has
     * created it.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void entriesGoToTheDailyAndErrorFilesByLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logDir = folder.newFolder("log");
        File errorDir = folder.newFolder("error");
        LogUtils.init(context, logDir.getPath(), errorDir.getPath());

        LogUtils.d("Chat", "message sent");
        LogUtils.e("Chat", "send failed");

        // The files are named by the current day in the default locale, yyyyMMdd plus .txt, so the
        // test builds the same name for both directories.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        File daily = new File(logDir, day + ".txt");
        File errors = new File(errorDir, day + ".txt");
        // The loop waits up to 30 seconds. It stops as soon as both files hold the error entry,
        // which is logged after the debug one, or when time runs out; the assertions below then
        // report the file contents.
        long end = System.currentTimeMillis() + 30_000;
        while (!(read(daily).contains("send failed") && read(errors).contains("send failed"))
                && System.currentTimeMillis() < end) {
            // Each round asks the writer to push what it holds, then a short sleep gives its
            // thread time to write.
            LogUtils.flush();
            Thread.sleep(50);
        }
        String dailyText = read(daily);
        String errorText = read(errors);
        // The level letter comes before the slash and the wrapped tag is followed by a colon and a
        // space.
        assertTrue(dailyText, dailyText.contains("D/-Chat-: ") && dailyText.contains("message sent"));
        assertTrue(dailyText, dailyText.contains("E/-Chat-: ") && dailyText.contains("send failed"));
        assertTrue(errorText, errorText.contains("send failed"));
        // The error file takes only error-level entries, so the debug entry must be absent from
        // it.
        assertFalse(errorText, errorText.contains("message sent"));
    }

    @Test
    public void bufferedEntriesSurviveARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logFile = new File(folder.getRoot(), "day.txt");
        File bufferFile = new File(folder.getRoot(), ".logCache");
        // A 1 MB buffer is far larger than one entry, so the entry stays in the buffer file and
        // the log file does not get it.
        FileAppender.Builder builder = new FileAppender.Builder(context)
                .setLogFilePath(logFile.getPath())
                .setBufferFilePath(bufferFile.getPath())
                .setFormatter(new LogDateFormatter())
                .setBufferSize(1024 * 1024);
        // This first appender is dropped without a flush, as if the process had ended.
        builder.create().append(android.util.Log.INFO, "Call", "call ended");
        assertFalse(read(logFile).contains("call ended"));

        // The process died before a flush; the next logger finds the buffer file.
        builder.create();
        // Creating a second appender on the same buffer path moves the left-over entry into the
        // log file; the tag appears bare because this appender is built directly rather than
        // through LogUtils.
        assertTrue(read(logFile).contains("I/Call: call ended"));
        // The buffer is emptied once its contents are moved, so the entry is not written a second
        // time on a later start.
        assertTrue(read(bufferFile).isEmpty());
    }
}
