/*
 * Base for presenters that hold a model and a view, plus a scheduler provider and a
 * CompositeDisposable that gathers subscriptions. bindModeAndView must run before getView is used.
 * It wraps the real view in a dynamic proxy, so view calls made after onDettach are logged and
 * dropped with a null result instead of reaching a detached view. dispose ends the gathered
 * subscriptions.
 */
package zenmeto.cn.xiaohui.cof.base;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import zenmeto.cn.xiaohui.cof.util.BaseSchedulerProvider;
import zenmeto.cn.xiaohui.cof.util.SchedulerProvider;

public class BasePresenter <M extends BaseModel, V extends BaseView> {
    private V targetView;
    /**
     * 用概括符类型来声明一个代理对象的类型
     */
    protected V view;
    private M mModel;

    protected BaseSchedulerProvider schedulerProvider;

    protected CompositeDisposable mDisposable;

    public BasePresenter() {
        schedulerProvider = SchedulerProvider.getInstance();
        mDisposable       = new CompositeDisposable();
    }

    // 不在订阅的时候调用此方法
    public void dispose() {
        // Once disposed, the CompositeDisposable also disposes anything added to it later, right
        // away.
        mDisposable.dispose();
    }

    public void bindModeAndView(M mModel, V targetView) {
        this.mModel = mModel;
        this.targetView = targetView;
        // The proxy implements only the interfaces the view's own class declares directly, so view
        // methods are reachable only through those interfaces.
        this.view = (V) Proxy.newProxyInstance(targetView.getClass().getClassLoader(), targetView.getClass().getInterfaces(), new NotNullHandler());
    }

    private static final String TAG        = "BasePresenter";
    public               V getView() {
        return view;
    }
    public M getModel(){
        return mModel;
    }
    public void onDettach(){
        // Only the real target is cleared. getView still returns the proxy, which from now on does
        // nothing.
        this.targetView = null;
    }
    public class NotNullHandler implements InvocationHandler {
        /**
         * 不让view没绑定时激发任何方法
         *
         * @param proxy  正在返回的代理对象，一般情况下在invoke方法中都不用到
         * @param method 正在被调用的方法
         * @param args   调用方法的参数
         * @return 方法的返回值，未绑定或调用失败时为null
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            // A proxied method with a primitive return type throws NullPointerException when null
            // is returned, so methods called while detached should return void or an object.
            if (targetView == null) {
                Log.e(TAG, "什么都没执行~~~~~~~~~~~~~");
                return null;
            }
            try {
                // Reflection wraps an exception thrown by the view method; it is caught below,
                // printed, and the caller receives null.
                return method.invoke(targetView, args);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
