package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

/**
 * MVP View Base-View接口类, 规定所有应该在View中提供的方法
 */
public interface IView {
    /**
     * 显示加载
     */
    default void showLoading(){

    };

    /**
     * 隐藏加载
     */
    default void hideLoading(){

    };

    /**
     * 处理消息
     * @param message message
     */
    void handleMessage(@NonNull Message message);

    /**
     * Implementers must provide this one, unlike showLoading and hideLoading, which default to
     * doing nothing.
     */
    void showMessage(@NonNull String message);

}
