/*
 * A bare template of a BaseMvvmActivity subclass that supplies only a layout id, returns null for
 * both the view model and the title, and does nothing on init.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityMvvmDemoBinding;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DemoViewModel;

/***************
 *此类为mvvm结构模板
 ***************/
public class MVMMDemoActivity extends BaseMvvmActivity<ActivityMvvmDemoBinding, DemoViewModel> {

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_mvvm_demo;
    }

    @Override
    protected DemoViewModel getViewModule() {
        return null;
    }

    @Override
    protected String getCurrentTitle() {
        return null;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {

    }
}
