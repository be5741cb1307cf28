/*
 * Supplies RxJava schedulers through BaseSchedulerProvider from one shared instance. It also
 * supplies a transformer that runs a stream's work on the io pool and delivers its results on the
 * Android main thread.
 */
package zenmeto.cn.xiaohui.cof.util;

import androidx.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers of the app: work on io, answers on the main thread.
 */
public class SchedulerProvider implements BaseSchedulerProvider {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @NonNull
    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @NonNull
    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // Given to Observable.compose, this applies both thread switches in one call.
        return upstream -> upstream.subscribeOn(io()).observeOn(ui());
    }
}
