/*
 * Supplies the shared lifecycle for the data-binding screens. onCreate registers the activity with
 * AppManager, inflates the subclass layout through DataBindingUtil and asks the subclass for its
 * view model. It then builds the loading dialog, themes the title bar and creates the
 * swipe-to-finish helper, and only then hands over to initViewAndData. Later callbacks pass
 * resume, pause, post-create and destroy events on to MobclickAgent, the swipe helper and the view
 * model, and destroy ends with AppManager.finishActivity. Subclasses supply the layout id, title,
 * view model and startup work, and can use the loading, toast, note and right-icon helpers once
 * onCreate has run.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.Utils.AppManager;
import zenmeto.cn.xiaohui.mvvm.Utils.ScrollToFinishUtil;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;

/**
 * T is the binding generated for the layout and E the view model; both fields stay null until
 * onCreate assigns them, before initViewAndData runs.
 */
public abstract class BaseMvvmActivity<T extends ViewDataBinding, E extends BaseViewModel> extends AppCompatActivity implements SwipeBackListener {
    public E mViewModule;
    public T mViewDataBinding;

    /**
     * ScrollToFinishUtil reads this value when initEntity creates it during onCreate, so a
     * subclass must set it before that point for it to apply.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Created in initEntity; onResume, onPostCreate and onDestroy call it directly, so they depend
     * on onCreate having reached initEntity.
     */
    protected ScrollToFinishUtil scrollToFinishUtil;
    /**
     * Built once by initLoadingDg during onCreate; showLoadingDg and dismissLoading use it without
     * checking for null.
     */
    public LoadingDialog loadingDialog;

    /**
     * 布局文件ID
     *
     * @return ID
     */
    public abstract int getContentViewLayoutID();

    /**
     * Written into tv_title_content by initTitle, but only when the layout has both title views.
     */
    protected abstract String getCurrentTitle();

    /**
     * 初始化内容
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initViewAndData(Bundle savedInstanceState);

    /**
     * 创建页面使用的ViewModel
     *
     * @return E
     */
    protected abstract E getViewModule();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // A zero id means the subclass gave no layout, so creation stops with a RuntimeException
        // instead of binding nothing.
        if (getContentViewLayoutID() == 0) {
            throw new RuntimeException("you have to return the layout id!");
        } else {
            // The order matters: the binding, view model, dialog, title and swipe helper must all
            // exist before initViewAndData, which subclasses use to observe the view model and
            // start requests.
            mViewDataBinding = DataBindingUtil.setContentView(this, getContentViewLayoutID());
            mViewModule = getViewModule();
            initLoadingDg();
            initTitle();
            initEntity();
            initViewAndData(savedInstanceState);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        scrollToFinishUtil.onActivityResume();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scrollToFinishUtil.onActivityPostCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because getViewModule is subclass code and its result is never checked.
        if (mViewModule != null) {
            mViewModule.onDestroy();
        }
        scrollToFinishUtil.onActivityDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Colours the status bar with the skin theme colour. The rest runs only when the layout has
     * cl_note_activity_mvvm: that view and the optional cl_devices_list_note get the same colour.
     * The title text and the back button, which calls finish, are set only when both title views
     * exist.
     */
    protected void initTitle() {
        int titleColor = SkinService.getSkinEntity().getThemeColorInt();
        Window window = getWindow();
        window.setStatusBarColor(titleColor);
        ConstraintLayout constraintLayout = findViewById(R.id.cl_note_activity_mvvm);
        if (constraintLayout == null) {
            return;
        }
        constraintLayout.setBackground(new ColorDrawable(titleColor));
        View view = findViewById(R.id.cl_devices_list_note);
        if (view != null) {
            view.setBackground(new ColorDrawable(titleColor));
        }
        TextView tvTitleBack = findViewById(R.id.tv_title_back);
        TextView tvContent = findViewById(R.id.tv_title_content);
        if (tvTitleBack == null || tvContent == null) {
            return;
        }
        tvContent.setText(getCurrentTitle());
        tvTitleBack.setOnClickListener(v -> finish());
    }

    /**
     * Shows tv_drawable_right with the given icon on its right side and sends its clicks to
     * onRightDrawableClick; nothing happens unless the layout has both cl_note_activity_mvvm and
     * that view.
     */
    protected void setRightDrawable(@DrawableRes int drawableID) {
        ConstraintLayout constraintLayout = findViewById(R.id.cl_note_activity_mvvm);
        if (constraintLayout == null) {
            return;
        }
        TextView tvDrawableRight = findViewById(R.id.tv_drawable_right);
        if (tvDrawableRight != null) {
            tvDrawableRight.setVisibility(View.VISIBLE);
            tvDrawableRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableID, 0);
            tvDrawableRight.setOnClickListener(v -> {
                onRightDrawableClick();
            });
        }
    }

    /**
     * Empty hook that subclasses override to react to the icon set by setRightDrawable.
     */
    protected void onRightDrawableClick() {

    }


    private void initEntity() {
        scrollToFinishUtil = new ScrollToFinishUtil(this, orientation);
        scrollToFinishUtil.onActivityCreate();
    }

    protected void initLoadingDg() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    protected void showLoadingDg(String loadingMsg) {
        // The message is updated even when the dialog is already visible, but show is called only
        // when it is not, so repeated calls just change the text.
        loadingDialog.setMessage(loadingMsg);
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    protected void dismissLoading() {
        loadingDialog.close();
    }

    protected void showToast(String content) {
        ToastUtils.showShort(content);
    }

    protected void showErrorToast() {
        showToast(getString(R.string.sys_request_error));
    }

    /**
     * 控制注释显示
     * @param content
     */
    protected void setNote(String content,float size) {
        BitmapFactory.decodeFile("ss");
        // Shows tv_mvvm_note with the given text, sizing it in dp; skipped when the layout has no
        // such view.
        TextView tvNote = findViewById(R.id.tv_mvvm_note);
        if(tvNote == null){
            return;
        }
        tvNote.setVisibility(View.VISIBLE);
        tvNote.setText(content);
        tvNote.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }



    @Override
    public void finish() {
        super.finish();
        // The fade animations apply to every call to finish, including the one made by the title
        // back button.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Empty by default; subclasses decide what a swipe back does.
     */
    @Override
    public void onSwipeBack() {

    }


}
