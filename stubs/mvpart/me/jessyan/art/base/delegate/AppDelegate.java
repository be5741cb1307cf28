// Stand-in for MVPArt (me.jessyan.art): the Application delegate. It builds the AppComponent
// (Gson, Retrofit on OkHttp, the error handler) and has AppManager keep track of the activities.
package me.jessyan.art.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.integration.AppManager;

public class AppDelegate implements App, AppLifecycles {
    private Application mApplication;
    private AppComponent mAppComponent;

    public AppDelegate(@NonNull Context context) {
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    @Override
    public void onCreate(@NonNull Application application) {
        mApplication = application;
        mAppComponent = new AppComponent(application);
        AppManager.getAppManager().init(application);
    }

    @Override
    public void bindGlobalActivityLifeCycle(@NonNull Application.ActivityLifecycleCallbacks callbacks) {
        if (mApplication != null) {
            mApplication.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /** Built in onCreate; null before it. */
    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
