package zenmeto.cn.xiaohui.cof.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;

/**
 * The base of the notice board's screens: shows the layout of getLayoutId, makes the presenter and
 * model named by the type arguments (mPresenter, mModel), then runs bindViewAndModel, initLayout and
 * addListener; gives the loading dialog (showLoad, dismissLoad) and the status bar's colour.
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel>
        extends com.lanvalor.xhcommonlib.BaseActivity implements BaseView {

    public P mPresenter;
    protected M mModel;
    /**
     * The list screens' paging: the footer row (item_foot) whose text tells loading / more /
     * nothing more, the page shown last, the page size asked for, and whether a page is loading.
     */
    protected View footView;
    protected TextView tvFoot;
    protected int mPageNum = 1;
    protected int mPageSize = 20;
    protected boolean isLoading;
    private LoadingDialog loadDialog;
    private final SwipeBackEntity swipeBackEntity = new SwipeBackEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(getLayoutId());
        footView = LayoutInflater.from(this).inflate(R.layout.item_foot, (ViewGroup) getWindow().getDecorView(), false);
        tvFoot = footView.findViewById(R.id.tv_foot);
        mPresenter = newTypeArgument(0);
        mModel = newTypeArgument(1);
        if (mPresenter != null) {
            bindViewAndModel();
        }
        initLayout();
        addListener();
    }

    protected abstract int getLayoutId();

    /**
     * Binds mModel and this view to mPresenter (called only when the screen has a presenter).
     */
    protected void bindViewAndModel() {
    }

    protected abstract void initLayout();

    protected abstract void addListener();

    @SuppressWarnings("unchecked")
    private <T> T newTypeArgument(int index) {
        Type type = getClass().getGenericSuperclass();
        while (type instanceof Class && type != BaseActivity.class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            return (T) ((Class<?>) argument).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + argument, e);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusHeight(context);
    }

    /**
     * Colours the status bar; with dark text (lightBar) on a light colour.
     */
    protected void setImmersiveStatusBar(boolean lightBar, int color) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void setImmersiveStatusBar(boolean lightBar) {
        setImmersiveStatusBar(lightBar, Color.TRANSPARENT);
    }

    public void showLoad(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(this);
        }
        loadDialog.setMessage(message);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * A short toast with the message.
     */
    public void shortToast(String message) {
        ToastUtils.showShort(message);
    }

    /** The loading dialog's text changed, as a next step of the same wait. */
    public void changeLoad(String message) {
        showLoad(message);
    }

    public void dismissLoad() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void showLoading(int type) {
        showLoad(null);
    }

    @Override
    public void dismissLoading() {
        dismissLoad();
    }

    public SwipeBackEntity getSwipeBackEntity() {
        return swipeBackEntity;
    }

    @Override
    protected void onDestroy() {
        dismissLoad();
        if (mPresenter != null) {
            mPresenter.dispose();
            mPresenter.onDettach();
        }
        super.onDestroy();
    }

    /**
     * Whether the screen may be closed by swiping it away.
     */
    public static class SwipeBackEntity {

        private boolean swipeBackEnable = true;

        public boolean isSwipeBackEnable() {
            return swipeBackEnable;
        }

        public void setSwipeBackEnable(boolean swipeBackEnable) {
            this.swipeBackEnable = swipeBackEnable;
        }
    }
}
