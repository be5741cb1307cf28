// Stand-in for MVPArt (me.jessyan.art): an activity of the MVP layers. It shows the layout that
// initView names, binds its ButterKnife views, registers it on the event bus, takes its presenter
// from obtainPresenter, then runs initData; on destroy it undoes each.
package me.jessyan.art.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IPresenter;

public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity {
    @Nullable
    protected P mPresenter;
    private Unbinder mUnbinder;
    private boolean mRegistered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = initView(savedInstanceState);
        if (layoutId != 0) {
            setContentView(layoutId);
            mUnbinder = ButterKnife.bind(this);
        }
        if (useEventBus()) {
            EventBusManager.getInstance().register(this);
            mRegistered = true;
        }
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        mUnbinder = null;
        if (mRegistered) {
            EventBusManager.getInstance().unregister(this);
            mRegistered = false;
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }

    /** Whether this activity takes events from the event bus (its @Subscriber methods). */
    public boolean useEventBus() {
        return true;
    }

    /** The layout to show, or 0 for none. */
    public abstract int initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    public abstract P obtainPresenter();
}
