/*
 * Router-registered service that reports points events and user screenshots over HTTP. doRequest()
 * posts one event for the current IM user to the current chat server's points API, or to a
 * built-in base address when that API is empty. When the request completes, it records the time
 * per event code in a KeyValueDao. portUserScreenShot() posts a report to the default server with
 * the user's token. Both methods catch and log every exception, so callers never see a failure.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.UUID;

import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhbizlib.route.IntegralToolRouteService;

import org.jetbrains.annotations.NotNull;

@Route(path = "/integral/tool_route")
public class IntegralToolRouteServiceImpl implements IntegralToolRouteService {

    /**
     * Volatile, so that the double-checked locking in newInstance() never publishes a half-built
     * instance.
     */
    private static volatile IntegralToolRouteServiceImpl integralTool;

    private final static String TAG = IntegralToolRouteServiceImpl.class.getSimpleName();

    private KeyValueDao dao = new KeyValueDao(IntegralToolRouteServiceImpl.class.getSimpleName());

    private final long ONE_CLOUD_COMPANY_ID = 2;

    /**
     * Only the first caller creates the instance, under the class lock, and later calls return it
     * without locking.
     */
    public static IntegralToolRouteServiceImpl newInstance() {
        if (null == integralTool) {
            synchronized (IntegralToolRouteServiceImpl.class) {
                if (null == integralTool) {
                    integralTool = new IntegralToolRouteServiceImpl();
                }
            }
        }
        return integralTool;
    }

    @Override
    public void doRequest(@NotNull String productCode, @NotNull String eventCode) {
        try {
            String pointApi = ChatServerService.getInstance().getCurrentChatServer().getPointApi();
            if (TextUtils.isEmpty(pointApi)) {
                pointApi = "https://points.example/";
            }
            ChatServerRequest.build(pointApi)
                    .url("bonus/api/open/event/send.json")
                    .header("clientCode", "XH")
                    .header("accessToken", "<ACCESS_TOKEN>")
                    .contentType(JsonRestRequest.URLENCODED_JSON)
                    .param("msgId", UUID.randomUUID().toString().replace("-", ""))
                    .param("dateTime", DateUtils.getTime(System.currentTimeMillis()))
                    .param("domain", "亦云信息")
                    .param("productCode", productCode)
                    .param("eventCode", eventCode)
                    .param("value", "1")
                    .param("imUserName", UserService.getInstance().getCurrentUser().getImUser())
                    .successOnMainThread(false)
                    .complete(body -> {
                        // Stores the last completion time under the event code, so each code keeps
                        // only its latest timestamp.
                        dao.save(eventCode, System.currentTimeMillis());
                    }).post();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void init(Context context) {
    }

    public void portUserScreenShot(int type, String description, String time) {
        try {
            // Unlike doRequest(), this uses the builder's default base address.
            ChatServerRequest.build()
                    .url("/business/user/statistics/report/screenshot")
                    .param("token", UserService.getInstance().getCurrentUserToken())
                    .param("type", type)
                    .param("description", description)
                    .param("time", time)
                    .post();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }
}
