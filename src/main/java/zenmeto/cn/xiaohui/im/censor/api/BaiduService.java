/*
 * Holds one lazily created client for the censor API and gives out a Retrofit interface for the
 * current host; TokenManager uses it to get a client-credentials token, and checkText then sends
 * text with that token.
 */
package zenmeto.cn.xiaohui.im.censor.api;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import zenmeto.cn.xiaohui.im.censor.bean.TextCensorResp;

/**
 * Retrofit access to the Baidu content-censor API: the access token (client credentials) and the
 * text check. {@link #host} is its base URL.
 */
public class BaiduService {

    /**
     * Public and mutable; a new value is picked up on the next baiduApiService call.
     */
    public static String host = "https://aip.baidubce.com/";

    private static volatile BaiduService sInstance;

    private BaiduApiService mApiService;
    private String mApiHost;

    public interface BaiduApiService {
        @POST("oauth/2.0/token")
        Call<TokenResp> getToken(@Query("grant_type") String grantType,
                                 @Query("client_id") String clientId,
                                 @Query("client_secret") String clientSecret);

        /**
         * The Field parameter needs FormUrlEncoded: the token travels in the query string, the
         * text in the form body.
         */
        @FormUrlEncoded
        @POST("rest/2.0/solution/v1/text_censor/v2/user_defined")
        Call<TextCensorResp> checkText(@Query("access_token") String token, @Field("text") String text);
    }

    /**
     * Gson fills these by their JSON key names; expires_in is in seconds, which TokenManager
     * multiplies by 1000 to get an expiry time.
     */
    public static class TokenResp {
        public String access_token;
        public long expires_in;
        public String error;
        public String error_description;
    }

    public static BaiduService getInstance() {
        if (sInstance == null) {
            synchronized (BaiduService.class) {
                if (sInstance == null) {
                    sInstance = new BaiduService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Built again when {@link #host} changes.
     */
    public synchronized BaiduApiService baiduApiService() {
        // Rebuilds only when there is no client yet or host differs from the one it was built for;
        // synchronized so two threads can't race the rebuild.
        if (mApiService == null || !host.equals(mApiHost)) {
            mApiHost = host;
            mApiService = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(BaiduApiService.class);
        }
        return mApiService;
    }
}
