// Stand-in for MVPArt (me.jessyan.art): the application-wide objects that presenters and views
// take from the Application (the real one is a Dagger component; here it is built by hand).
package me.jessyan.art.di.component;

import android.app.Application;

import com.google.gson.Gson;

import me.jessyan.art.integration.RepositoryManager;
import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class AppComponent {
    private final Gson mGson = new Gson();
    private final IRepositoryManager mRepositoryManager;
    private final RxErrorHandler mRxErrorHandler;

    public AppComponent(Application application) {
        mRepositoryManager = new RepositoryManager(application, mGson);
        mRxErrorHandler = new RxErrorHandler(application);
    }

    public Gson gson() {
        return mGson;
    }

    public IRepositoryManager repositoryManager() {
        return mRepositoryManager;
    }

    public RxErrorHandler rxErrorHandler() {
        return mRxErrorHandler;
    }
}
