// Stand-in for MVPArt (me.jessyan.art): what an Application hands on to its delegate.
package me.jessyan.art.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public interface AppLifecycles {
    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    /** Registers callbacks that see every activity of the application. */
    void bindGlobalActivityLifeCycle(@NonNull Application.ActivityLifecycleCallbacks callbacks);
}
