/*
 * Base fragment that inflates its layout by id, preferring a data binding, and takes its view
 * model from the subclass. The lifecycle sets things up in order. onAttach stores the context,
 * onCreateView fills mViewDataBinding and mViewModule, and onViewCreated then runs initView and
 * initData. Both hooks can therefore use the binding and the view model.
 */
package zenmeto.cn.xiaohui.mvvm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;

public abstract class BaseMvvmFragment<T extends ViewDataBinding, E extends BaseViewModel> extends Fragment {
    public T mViewDataBinding;
    public E mViewModule;
    public Context mContext;

    public abstract int getContentViewLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mViewDataBinding = DataBindingUtil.inflate(inflater, getContentViewLayoutId(), container, false);
        View view;
        // When no binding is returned, the layout is inflated as a plain view and mViewDataBinding
        // stays null, so subclasses that use the binding need a layout that supports it.
        if (mViewDataBinding != null) {
            view = mViewDataBinding.getRoot();
        } else {
            view = inflater.inflate(getContentViewLayoutId(), container, false);
        }
        // This is called on every onCreateView, and the subclass decides whether each call returns
        // a new instance.
        mViewModule = getViewModule();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView always runs before initData, so data observers can rely on views and adapters
        // already being set up.
        initView();
        initData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected abstract E getViewModule();

    public abstract void initView();

    protected abstract void initData();

    protected void showErrorToast() {
        // Shows the sys_request_error string resource as a short toast.
        String msg = getString(R.string.sys_request_error);
        showToast(msg);
    }

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
