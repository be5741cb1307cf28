package zenmeto.cn.xiaohui.cof.base;

/**
 * The base of the notice board's views: the loading indicator around their server calls.
 */
public interface BaseView {

    void showLoading(int type);

    void dismissLoading();
}
