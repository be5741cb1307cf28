package zenmeto.cn.xiaohui.im.emoji;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * The host's stand-in for Retrofit's Android platform. Retrofit picks its Android platform only on
 * a Dalvik VM, so on the JVM host its calls answer on OkHttp's thread; on a device they answer on
 * the main thread. With retrofit2 instrumented, this hands Retrofit the same main-looper executor
 * that its Android platform gives, so the screens' callbacks run where they run on a device.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
