// Stand-in for MVPArt (me.jessyan.art): the IRepositoryManager, with real Retrofit services on
// OkHttp and Gson. The project's services name their full URL (@Url) on every call, so the base
// URL below is only Retrofit's required default.
package me.jessyan.art.integration;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RepositoryManager implements IRepositoryManager {
    private final Retrofit mRetrofit;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public RepositoryManager(@NonNull Application application, @NonNull Gson gson) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // The client, base URL and 10-second timeouts are fixed in this stub; in MVPArt they come
        // from the app's global configuration through Dagger.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @NonNull
    @Override
    public synchronized <T> T createRetrofitService(@NonNull Class<T> service) {
        Object made = mServices.get(service);
        if (made == null) {
            made = mRetrofit.create(service);
            mServices.put(service, made);
        }
        return service.cast(made);
    }

    @NonNull
    @Override
    public <T extends IModel> T createRepository(@NonNull Class<T> repository) {
        try {
            Constructor<T> constructor = repository.getConstructor(IRepositoryManager.class);
            return constructor.newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + repository.getName(), e);
        }
    }
}
