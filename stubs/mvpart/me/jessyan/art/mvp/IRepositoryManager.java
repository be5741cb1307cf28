// Stand-in for MVPArt (me.jessyan.art): hands out Retrofit services and the repositories (models)
// built on them.
package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

public interface IRepositoryManager {
    /** A Retrofit service of the given interface, made once and kept. */
    @NonNull
    <T> T createRetrofitService(@NonNull Class<T> service);

    /** A new repository of the given class, made through its constructor that takes this manager. */
    @NonNull
    <T extends IModel> T createRepository(@NonNull Class<T> repository);
}
