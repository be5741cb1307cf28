// Stand-in for MVPArt (me.jessyan.art): a presenter on one model, which disposes of its running
// requests when it is destroyed.
package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<M extends IModel> implements IPresenter {
    protected CompositeDisposable mCompositeDisposable;
    protected M mModel;

    public BasePresenter(M model) {
        this.mModel = model;
        onStart();
    }

    public BasePresenter() {
        onStart();
    }

    /**
     * Empty in this stub; MVPArt's onStart registers the presenter with the event bus when
     * useEventBus() says so.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
        mCompositeDisposable = null;
    }

    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
}
