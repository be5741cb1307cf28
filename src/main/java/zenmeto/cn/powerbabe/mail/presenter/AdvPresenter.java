/*
 * Presenter backed by AdvRepository, which the constructor obtains from the app component's
 * repository manager and hands to BasePresenter; onDestroy runs the base teardown before clearing
 * the error handler field.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import zenmeto.cn.powerbabe.mail.model.AdvRepository;

public class AdvPresenter extends BasePresenter<AdvRepository> {

    private RxErrorHandler mErrorHandler;

    private AppComponent appComponent;
    private RxPermissions mRxPermissions;

    public AdvPresenter(AppComponent appComponent) {
        // The repository is created inside the super() call because Java requires it to come
        // first, so the component can only be stored afterwards.
        super(appComponent.repositoryManager().createRepository(AdvRepository.class));
        this.appComponent = appComponent;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
