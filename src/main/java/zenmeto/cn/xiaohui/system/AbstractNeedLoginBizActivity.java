/*
 * Base activity that hands its lifecycle to a NeedLoginBizEntity: the entity is rebuilt before
 * super.onCreate and told of the create after it, then swipe-back is enabled and the primary color
 * reloaded; post-create and destroy are forwarded the same way. Every setContentView(int) also
 * binds ButterKnife views. Resume and pause are reported to Umeng analytics, and start and stop
 * are logged. A single LoadingDialog is created lazily, reused, and dismissed in onDestroy.
 */
package zenmeto.cn.xiaohui.system;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;

/**
 * 所有需要用户登录状态下才能使用的业务的activity 都要继承本类
 */
public abstract class AbstractNeedLoginBizActivity<P extends BasePresenter> extends BaseXhMvpActivity<P> implements SwipeBackListener {

    private final String TAG = "AbstractNeedLoginBizActivity";
    protected LoadingDialog mLoadingDialog;
    public static final String RESULT = "RESULT";

    /**
     * screen orientation, default -1
     */
    protected int orientation = -1;

    /**
     * 需要真的登陆才能使用的子类对象
     */
    protected NeedLoginBizEntity needLoginBizEntity = new NeedLoginBizEntity(this,orientation);



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // needLoginBizEntity was built during field initialization while orientation was still -1.
        // Ints are passed by value, so it is rebuilt here once subclass fields have been assigned.
        needLoginBizEntity = new NeedLoginBizEntity(this,orientation);
        super.onCreate(savedInstanceState);
        // Called only after super.onCreate returns, so the base activity is fully set up before
        // the entity reacts.
        needLoginBizEntity.onActivityCreate();

        needLoginBizEntity.setSwipeBackEnable(true);
        reloadPrimaryColor();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, since ButterKnife looks up views in the layout
        // that call has just inflated.
        ButterKnife.bind(this);
    }

    /**
     * reload primary color
     */
    public void reloadPrimaryColor(){
        needLoginBizEntity.reloadPrimaryColor();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the entity is told of the destroy
        // only afterwards.
        CommonUtils.dimissDialog(mLoadingDialog);
        super.onDestroy();
        needLoginBizEntity.onActivityDestroy();
    }

    public void displayToast(String msg) {
        showToast(msg);
    }

    public void displayToast(int resId) {
        displayToast(getString(resId));
    }


    @Override
    public void onSwipeBack() {

    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause so Umeng can time each visit to this
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG,"goFront is call...."+this.toString());

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG,"goBack is call...."+this.toString());
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        needLoginBizEntity.onActivityPostCreate();
    }

    /**
     * Skips finishing activities, creates the dialog on the first call, and afterwards re-shows it
     * only when it is hidden, so repeated calls never stack dialogs.
     */
    protected void showLoadingDialog(){
        if(isFinishing()){
            return;
        }
        if(mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.show();
        }else{
            if(mLoadingDialog.isShowing()){
                return;
            }else{
                mLoadingDialog.show();
            }

        }
    }

    /**
     * While the activity is finishing this returns early; onDestroy dismisses the dialog then.
     */
    protected void dismissLoadingDialog(){
        if(isFinishing()){
            return;
        }
        CommonUtils.dimissDialog(mLoadingDialog);
    }
}
