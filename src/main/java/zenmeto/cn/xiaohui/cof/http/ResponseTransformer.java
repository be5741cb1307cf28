package zenmeto.cn.xiaohui.cof.http;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import zenmeto.cn.xiaohui.cof.ben.Optional;

/**
 * Turns the server's answers into their payloads: a success gives its value (or data), anything
 * else fails with an ApiException of its code and message.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, Optional<T>> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            if (response.isSuccess()) {
                T payload = response.getValue() != null ? response.getValue() : response.getData();
                return Observable.just(new Optional<>(payload));
            }
            return Observable.error(new ApiException(response.getCode(), response.getMessage()));
        });
    }
}
