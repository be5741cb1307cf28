package zenmeto.cn.xiaohui.helper.log;

import com.lanvalor.xhcommonlib.callback.ICallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import zenmeto.cn.xiaohui.helper.log.bean.ContentBean;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * Asks the current chat server for the log-upload config ("log/config") and posts a zipped log
 * file to it ("log/upload").
 */
public class LogUploader {

    private static final String TAG = "LogUploader";

    interface LogApi {
        @GET("log/config")
        Observable<ConfigResponse> getConfig();

        @Multipart
        @POST("log/upload")
        Observable<Map<String, Object>> upload(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> fields);
    }

    public interface ConfigCallback {
        void onConfig(ConfigResponse resp);
    }

    /** The config answer: its data holds the content entries. */
    public static class ConfigResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }
    }

    /** A failed request is only logged; the callback runs for an answer. */
    public static void requestUploadLogConfig(ConfigCallback callback) {
        RetrofitServiceGenerator.createChatServerApi(LogApi.class).getConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onConfig, e -> LogUtils.e(TAG, e));
    }

    /**
     * Posts the file as the form's "file" part, with the extras and the two flags as text fields;
     * the callback gets CALLBACK_OK or CALLBACK_FAIL with the error's message.
     */
    public static void postFileToServer(String path, boolean zip, boolean encrypt, Map<String, String> extras, ICallBack callBack) {
        Map<String, Object> fields = new HashMap<>();
        if (extras != null) {
            fields.putAll(extras);
        }
        fields.put("zip", zip);
        fields.put("encrypt", encrypt);
        RetrofitServiceGenerator.createChatServerApi(LogApi.class)
                .upload(Utils.filesToBodyPart(new File(path)), Utils.getRequestBodyMap(fields))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> callBack.onCallBack(ICallBack.CALLBACK_OK, null, result),
                        e -> callBack.onCallBack(ICallBack.CALLBACK_FAIL, e.getMessage(), null));
    }
}
