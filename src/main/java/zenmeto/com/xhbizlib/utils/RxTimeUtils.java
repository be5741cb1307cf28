package zenmeto.com.xhbizlib.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Timers whose callbacks run on the main thread. One interval ticker is shared: cancel stops it.
 */
public class RxTimeUtils {
    private static Disposable intervalDisposable;

    /**
     * Calls back once after the delay, in milliseconds.
     */
    public static Disposable timer(long delayMillis, Consumer<Long> next) {
        return Observable.timer(Math.max(0, delayMillis), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, Throwable::printStackTrace);
    }

    /**
     * Calls back every period (milliseconds) with the tick count 0, 1, 2 ...; replaces the running
     * ticker.
     */
    public static synchronized void interval(long periodMillis, Consumer<Long> next) {
        cancel();
        intervalDisposable = Observable.interval(periodMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, Throwable::printStackTrace);
    }

    public static synchronized void cancel() {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
        }
        intervalDisposable = null;
    }
}
