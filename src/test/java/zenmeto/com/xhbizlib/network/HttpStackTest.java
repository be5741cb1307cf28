/*
 * Sends one GET through the shared OkHttpClient to a MockWebServer and checks what came back and
 * what the server recorded: the body unchanged, and three platform headers, one fixed to "1" and
 * two taken from EnvConfig.
 */
package zenmeto.com.xhbizlib.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.com.xhbizlib.utils.EnvConfig;

/**
 * The HTTP client that the Retrofit modules share: every request carries the platform headers the
 * server checks, and the body comes back unread by the logging on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpStackTest {

    @Test
    public void requestsCarryThePlatformHeaders() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":1700000000000}"));
            server.start();
            // getDefault on the Kotlin companion, called from Java, returns the shared client
            // under test.
            OkHttpClient client = OKHttpClientProvider.Companion.getDefault();

            try (Response response = client.newCall(new Request.Builder().url(server.url("/business/sys/time")).build()).execute()) {
                assertEquals("{\"code\":0,\"data\":1700000000000}", response.body().string());
            }

            // takeRequest pulls the request the server recorded; execute has already returned, so
            // it does not wait here.
            RecordedRequest request = server.takeRequest();
            assertEquals("1", request.getHeader("Oc_Platform_Type"));
            // Expected values come from EnvConfig, so the test follows whatever version the build
            // sets.
            assertEquals(EnvConfig.VERSION_NAME, request.getHeader("Oc_Platform_AppVersion"));
            assertEquals(EnvConfig.CHAT_SERVER_MIM_VERSION, request.getHeader("Oc_Chatserver_MinVersion"));
        }
    }
}
