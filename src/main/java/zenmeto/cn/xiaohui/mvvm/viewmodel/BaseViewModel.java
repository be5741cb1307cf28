/*
 * Base for the view models: runs each request through one RxJava pipeline and collects the
 * subscriptions so they can be cancelled together.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import zenmeto.com.xhbizlib.network.RxNetworkTransformer;

public class BaseViewModel extends ViewModel {

    protected CompositeDisposable compositeDisposable;

    /**
     * Lazily creates the composite, applies the network transformer, does the work on the io
     * scheduler and delivers onNext and onError on the Android main thread.
     */
    public void toSubscribe(Observable observable, Consumer onNext, Consumer<Throwable> onError) {
        if (compositeDisposable==null){
            compositeDisposable =new CompositeDisposable();
        }
        Disposable disposable = observable.compose(RxNetworkTransformer.Companion.process())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
                compositeDisposable.add(disposable);
    }

    /**
     * The owner must call this explicitly; once the composite is disposed, RxJava disposes
     * anything added to it later at once.
     */
    public void onDestroy(){
        if (compositeDisposable!=null&&!compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
        }
    }

    public void showErrorToast(){
    }
}
