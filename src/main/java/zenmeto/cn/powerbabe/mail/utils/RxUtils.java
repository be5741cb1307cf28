package zenmeto.cn.powerbabe.mail.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.mvp.IView;

import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;

public class RxUtils {

    /**
     * Runs the request on an io thread and delivers on the main thread, with the view's loading
     * shown from subscription until the stream ends.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(IView view) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> view.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(view::hideLoading);
    }

    /**
     * Unwraps the backend's answer without showing loading: a success hands on its data, and a
     * failed answer, or one without data, goes on as an error carrying the answer's text.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> noLoadingAnimationWithErrorDispatch() {
        return upstream -> upstream.flatMap(response -> response.isSuccess() && response.data != null
                ? Observable.just(response.data)
                : Observable.error(new IllegalStateException(response.msg)));
    }
}
