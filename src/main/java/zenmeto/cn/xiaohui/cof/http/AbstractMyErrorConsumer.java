/*
 * Turns any RxJava error into a code and a message. An ApiException supplies its own code and
 * display message; any other throwable gives -1 and a fixed load-failure text.
 */
package zenmeto.cn.xiaohui.cof.http;

import io.reactivex.functions.Consumer;

public abstract class AbstractMyErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof ApiException) {
            doWhileOurException(((ApiException) throwable).getCode(), ((ApiException) throwable).getDisplayMessage());
        } else {
            doWhileOurException(-1, "加载失败!");
        }
    }

    public abstract void doWhileOurException(int code, String msg);
}
