/*
 * Abstract base for lazily loaded fragments that also requires stored login data. lazyLoad runs
 * only after initView has created the content view and while the fragment is marked visible to the
 * user. stopLoad runs when it becomes hidden after a load. Both initData and setUserVisibleHint
 * funnel into the same check, so whichever comes last triggers the load. Without login, the host
 * activity is finished and isInit is cleared.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.entity.UserInfo;

/**
 * 支持懒加载的Fragment
 */
public abstract class BaseMyFragment<P extends IPresenter> extends BaseFragment<P>  implements IView {
    /**
     * Root inflated in initView, which findViewById searches; it is null before then.
     */
    private View view;

    /**
     * 是否初始化
     */
    protected boolean isInit = false;
    /**
     * 是否已经加载
     */
    protected boolean isLoad = false;

    protected final String TAG = "LazyLoadFragment";
    protected UserInfo mUserInfo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        UserInfo userInfo = MailApp.getUserInfo();
        // Without both login fields, the host activity is finished and lazy loading is disabled
        // for this fragment.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getImUserName()) && !TextUtils.isEmpty(userInfo.getChatServerId())){
            mUserInfo = userInfo;
            // super runs on both branches, so the fragment lifecycle continues even while the
            // activity is finishing.
            super.onActivityCreated(savedInstanceState);
        }else {
            ArtUtils.makeText(Cxt.getApplication(),"您还未登录");
            if(getActivity() != null) {
                getActivity().finish();
            }
            // initView runs earlier and sets isInit to true, so clearing it here stops later
            // visibility changes from calling lazyLoad until a new view is created.
            isInit = false;
            super.onActivityCreated(savedInstanceState);
            return;
        }
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
        isInit = true;
        view = inflater.inflate(setContentView(), container, false);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        isCanLoadData();
    }

    /**
     * 提供给ViewPager判断是否加载数据的方法，调用懒加载
     * @param isVisibleToUser true-显示，用户可见，不为显示，不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before the view exists; isInit is then false, the call is ignored, and
        // initData performs the load later.
        isCanLoadData();
    }

    /**
     * 是否可以懒加载
     */
    private void isCanLoadData() {
        // Every call while visible runs lazyLoad again, not only the first. For example, visible
        // at initData loads; setUserVisibleHint(false) then calls stopLoad; a later true loads
        // again.
        if (!isInit) {
            return;
        } else {
            if (getUserVisibleHint()) {
                lazyLoad();
                isLoad = true;
            } else {
                if (isLoad) {
                    stopLoad();
                }
            }
        }
    }

    /**
     * View销毁时重置加载状态
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resetting both flags lets a recreated view load again and prevents stopLoad from running
        // for a view that no longer exists.
        isInit = false;
        isLoad = false;
    }

    protected View getContentView(){
        return view;
    }

    protected <T extends View> T findViewById(int id) {
        // Throws if called before initView has inflated the content view.
        return getContentView().findViewById(id);
    }

    protected void stopLoad() {
    }

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 绑定布局
     */
    protected abstract int setContentView();


    private LoadingPopupView loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new XPopup.Builder(getContext()).dismissOnTouchOutside(false)
                    .asLoading(getLoadingText());
        }
        loadingDialog.show();
    }

    /**
     * Subclasses can override this, but it is read only when the popup is first built.
     */
    protected String getLoadingText() {
        return "修改中...";
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
