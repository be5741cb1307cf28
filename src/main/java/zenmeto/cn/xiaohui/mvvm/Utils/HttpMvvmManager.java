/*
 * Provides one lazily created instance through double-checked locking on a volatile field, and
 * builds DemoModule in the success callback of a chat-server lookup by domain.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import zenmeto.cn.xiaohui.mvvm.model.DemoModule;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * HttpMvvmManager
 * 该类是按照MVVM任务框架扩展的Manager，仅供参考
 */
public class HttpMvvmManager {
    public static volatile HttpMvvmManager instance;

    public static HttpMvvmManager getInstance() {
        if (instance == null) {
            synchronized (HttpMvvmManager.class) {
                if (instance == null) {
                    instance = new HttpMvvmManager();
                }
            }
        }
        return instance;
    }

    private DemoModule demoModule;

    /**
     * Returns whatever demoModule holds when the call ends. It stays null until the lookup
     * callback has run. Lookup errors are ignored, so the next call tries the lookup again.
     */
    public DemoModule getDemoModule(String domain){
        if (demoModule == null) {
            ChatServerService.getInstance().getByDomain(domain.trim(), chatServerInfo -> {
                demoModule = RetrofitServiceGenerator.create(DemoModule.class, "");
            }, (aBoolean, error) -> {
            });
        }
        return demoModule;
    }
}
