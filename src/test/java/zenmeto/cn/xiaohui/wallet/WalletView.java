package zenmeto.cn.xiaohui.wallet;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a screen's view interface that keeps each call its presenter makes (method name,
 * then the arguments); getIContext answers the app.
 */
public class WalletView {
    public final LinkedBlockingQueue<List<Object>> calls = new LinkedBlockingQueue<>();

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getIContext")) {
                return RuntimeEnvironment.getApplication();
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "WalletView";
            }
            Object[] all = new Object[(args == null ? 0 : args.length) + 1];
            all[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, all, 1, args.length);
            }
            calls.add(Arrays.asList(all));
            return null;
        }));
    }

    /** The next call to the named method (others before it are dropped), running the main looper meanwhile. */
    public List<Object> next(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Object> call = calls.poll(10, TimeUnit.MILLISECONDS);
            if (call != null && call.get(0).equals(name)) {
                return call;
            }
        }
        throw new AssertionError("no call to " + name + " (left: " + calls + ")");
    }
}
