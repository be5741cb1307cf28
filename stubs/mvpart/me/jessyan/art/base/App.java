// Stand-in for MVPArt (me.jessyan.art), which no registry here serves: the Application side that
// hands out the AppComponent.
package me.jessyan.art.base;

import androidx.annotation.NonNull;

import me.jessyan.art.di.component.AppComponent;

public interface App {
    @NonNull
    AppComponent getAppComponent();
}
