/*
 * Declares providers of RxJava schedulers for computation, I/O and UI work, and a same-type
 * ObservableTransformer for scheduling.
 */
package zenmeto.cn.xiaohui.cof.util;

import androidx.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computation();

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();

    @NonNull
    <T> ObservableTransformer<T, T> applySchedulers();
}
