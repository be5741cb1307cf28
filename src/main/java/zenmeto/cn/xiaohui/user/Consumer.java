package zenmeto.cn.xiaohui.user;

/**
 * A callback that receives one value, e.g. the network status a ping found.
 */
public interface Consumer<T> {
    void consume(T t);
}
