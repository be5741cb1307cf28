package zenmeto.cn.xiaohui.report;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.report.biz.LoginPageReporter;
import zenmeto.cn.xiaohui.report.biz.RegisterPageReporter;
import zenmeto.cn.xiaohui.report.db.XhReportDb;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * The upload of the recorded events: the first opening of the app after a registration is reported
 * at once, so ReportHelper enqueues its report work on WorkManager (started by the library's own
 * initializer), which sends the stored events to the data service
 * (RetrofitServiceGenerator.DATA_ES_API) and, once accepted, clears what it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportWorkerTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Test
    public void theFirstOpeningAfterRegistrationIsUploadedThenCleared() throws Exception {
        login.pointHost(() -> RetrofitServiceGenerator.DATA_ES_API, host -> RetrofitServiceGenerator.DATA_ES_API = host, "/");
        login.answer("/event/powerbabe/report", "{\"code\":0}");
        login.logIn();
        RegisterPageReporter.Companion.registerSuccessful();
        LoginRule.await(() -> stored() == 1);
        LoginPageReporter.Companion.openApp();
        LoginRule.await(() -> login.requested.contains("/event/powerbabe/report"));

        String body = login.request("/event/powerbabe/report").getBody().readUtf8();
        assertTrue(body, body.contains("\"dataSource\":\"android\"") && body.contains("\"bizName\":\"registerSuccessful\"")
                && body.contains("\"bizName\":\"openApp\"") && body.contains("\"userId\":\"" + LoginRule.IM_USER + "\""));
        LoginRule.await(() -> stored() == 0);
    }

    private int stored() {
        try { // Room refuses the main thread, which is the test's.
            return io.submit(() -> XhReportDb.getInstance().reportDao().getAll().size()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
