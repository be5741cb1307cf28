package zenmeto.cn.xiaohui.mvvm.viewmodel;

/**
 * Receives the result of a view model's request; on failure the result carries the code and
 * message.
 */
public interface ViewModelListener<T> {
    void onResult(T bean);
}
