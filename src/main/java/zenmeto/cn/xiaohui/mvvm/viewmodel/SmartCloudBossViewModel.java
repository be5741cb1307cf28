/*
 * Wraps two REST services, a boss host and a cloud host, behind asynchronous calls that hand their
 * results to Consumers supplied by the caller. Each service proxy is built lazily on first use and
 * cached in a field, so later calls reuse it. The base URL is fixed at that moment from the build
 * type: release builds use a fixed production host, and every other build type reads the public
 * static host fields. Each public method builds the request Observable and passes it, with both
 * consumers, to the inherited toSubscribe.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import io.reactivex.functions.Consumer;

import java.util.Map;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveBody;
import zenmeto.cn.xiaohui.mvvm.bean.AccountAuthBean;
import zenmeto.cn.xiaohui.mvvm.model.SmartCloudBossModel;
import zenmeto.cn.xiaohui.mvvm.model.SmartCloudModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

public class SmartCloudBossViewModel extends BaseViewModel {

    /**
     * Cached boss proxy, null until the first boss request; every boss call except none goes
     * through getSmartCloudBossModel to reach it.
     */
    private SmartCloudBossModel bossModel;

    /**
     * Host for non-release builds. It is public and non-final, but a new value only matters if it
     * is set before the first boss request, because the proxy is cached after that.
     */
    public static String BOSS_HOST = "https://boss.vendor-test.example";
    public static String CLOUD_HOST = "https://cloud.vendor-test.example";

    private SmartCloudBossModel getSmartCloudBossModel() {
        if (bossModel == null) {
            String bossUrl;
            // The match ignores case, so a build type of "Release" also selects the production
            // host.
            if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")) {
                bossUrl = "https://boss.vendor-prod.example";
            } else {
                bossUrl = BOSS_HOST;
            }
            bossModel = RetrofitServiceGenerator.create(SmartCloudBossModel.class, bossUrl, false, true);
        }
        return bossModel;
    }

    /**
     * 根据条件查询云管家 组件列表
     *
     * @param companyId
     */
    public void getComponentList(long companyId, Consumer listener, Consumer throwableConsumer) {
        toSubscribe(getSmartCloudBossModel().getComponentList(companyId), listener, throwableConsumer);
    }

    /**
     * 查询组件接口说明
     *
     * @param componentId
     * @param companyId
     */
    public void getComponentApi(String componentId, int companyId, Consumer listener, Consumer throwableConsumer) {

        // Only the component id and company id come from the caller; the two middle arguments of
        // the service call are always null here.
        toSubscribe(getSmartCloudBossModel().getComponentApi(componentId, null, null,
                companyId), listener, throwableConsumer);
    }

    /**
     * Cached cloud proxy, built the same way as the boss proxy but against the cloud host; only
     * reportSensitive uses it.
     */
    private SmartCloudModel cloudModel;

    private SmartCloudModel getSmartCloudModel() {
        if (cloudModel == null) {
            String baseUrl;
            if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")) {
                baseUrl = "https://cloud.vendor-prod.example";
            } else {
                baseUrl = CLOUD_HOST;
            }
            cloudModel = RetrofitServiceGenerator.create(SmartCloudModel.class, baseUrl, false, true);
        }
        return cloudModel;
    }

    /**
     * 上报敏感内容
     *
     * @param token
     * @param sensitiveBody
     * @param listener
     * @param throwableConsumer
     */
    public void reportSensitive(String token, SensitiveBody sensitiveBody, Consumer listener, Consumer throwableConsumer) {
        toSubscribe(getSmartCloudModel().reportSensitive(token, sensitiveBody), listener, throwableConsumer);
    }

    /**
     * 查询企业可购买访问的域名列表
     *
     * @param token
     * @param listener
     * @param throwableConsumer
     */
    public void getDomainAccessList(String token, Consumer listener, Consumer throwableConsumer) {
        // Goes through the boss proxy, not the cloud one, even though it takes a token like
        // reportSensitive.
        toSubscribe(getSmartCloudBossModel().getDomainAccessList(token), listener, throwableConsumer);
    }

    /**
     * The map is passed to the service call as given, and the listener is typed to receive an
     * AccountAuthBean.
     */
    public void getAccountAuthStart(Map<String, String> map, Consumer<AccountAuthBean> listener, Consumer throwableConsumer) {
        toSubscribe(getSmartCloudBossModel().getAccountAuthStart(map), listener, throwableConsumer);
    }

    /**
     * 企业过期日期
     *
     * @param listener
     * @param throwableConsumer
     */
    public void getExpireTime(Consumer listener, Consumer throwableConsumer) {
        // The only argument sent is this fixed string; nothing from the caller goes into the
        // request.
        String time = "expireTime";
        toSubscribe(getSmartCloudBossModel().getExpireTime(time), listener, throwableConsumer);
    }


}
