package zenmeto.cn.xiaohui.mvvm.model;

/**
 * The Retrofit service of the MVVM example (HttpMvvmManager); the example declares no request.
 */
public interface DemoModule {
}
