package zenmeto.cn.xiaohui.im.censor.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * The access token of the censor API, fetched with the app's API key and secret and kept until it
 * expires. Without a key and secret there is no token (an empty one).
 */
public class TokenManager {
    private static final String TAG = "CensorManager-token";
    private static final TokenManager INSTANCE = new TokenManager();

    /** The censor API's key and secret; none is set unless the app is given one. */
    public static String apiKey = "";
    public static String secretKey = "";

    private String mToken;
    private long mExpireAt;

    public interface TokenCallback {
        void onToken(String token);
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void getToken(@NonNull TokenCallback callback) {
        if (!TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpireAt) {
            callback.onToken(mToken);
            return;
        }
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
            LogUtils.w(TAG, "no censor api key");
            callback.onToken("");
            return;
        }
        BaiduService.getInstance().baiduApiService().getToken("client_credentials", apiKey, secretKey)
                .enqueue(new Callback<BaiduService.TokenResp>() {
                    @Override
                    public void onResponse(@NonNull Call<BaiduService.TokenResp> call, @NonNull Response<BaiduService.TokenResp> response) {
                        BaiduService.TokenResp body = response.body();
                        if (body != null && !TextUtils.isEmpty(body.access_token)) {
                            mToken = body.access_token;
                            mExpireAt = System.currentTimeMillis() + body.expires_in * 1000L;
                            callback.onToken(mToken);
                        } else {
                            callback.onToken("");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaiduService.TokenResp> call, @NonNull Throwable t) {
                        LogUtils.e(TAG, t);
                        callback.onToken("");
                    }
                });
    }
}
