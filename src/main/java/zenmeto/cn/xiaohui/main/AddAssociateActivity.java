/*
 * Concrete add-associate screen reached at /main/AddAssociateActivity: it supplies
 * DomainAssociateImpl as the action, sets a dark-font status bar with the toolbar moved below it,
 * and forwards create, post-create and user-interaction events to a NeedLoginBizEntity. On success
 * it toasts, logs the domain and account, saves the non-empty domain, account and password into
 * the domainHistory store in one commit, then calls the parent's actionSuccess.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.widget.SwipeBackListener;

@Route(path = "/main/AddAssociateActivity")
public class AddAssociateActivity extends AbstractAddAssociateActivity implements SwipeBackListener {
    @Override
    @NonNull
    public DomainAction getDomainAction() {
        // Returns a new instance on every call rather than a shared one.
        return new DomainAssociateImpl();
    }

    private KeyValueDao domainHistoryDao = KeyValueDao.getDao("domainHistory");
    /**
     * Created with this activity and driven from onCreate, onPostCreate and onUserInteraction
     * below.
     */
    private NeedLoginBizEntity needLoginBizEntity = new NeedLoginBizEntity(this, -1);
    /**
     * Uses the toolbar id from the me.jessyan.art resources, the same id the immersion bar
     * offsets.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        needLoginBizEntity.onActivityCreate();
    }

    private void initImmersionBar() {
        // Dark status bar icons, bars kept visible, and the toolbar pushed down by the status bar
        // height.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .titleBarMarginTop(R.id.toolbar)
                .init();
    }

    @Override
    @OnClick(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    public void onClicks(View view) {
        // Adds toolbar back to the clicks; every other id, including the show-all-domains view,
        // falls through to AbstractAddAssociateActivity.
        switch (view.getId()){
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                cancel();
                break;
            default:super.onClicks(view);
        }
    }

    @Override
    public void onSwipeBack() {
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        needLoginBizEntity.onActivityPostCreate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStatusUtil.checkGoBack(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        needLoginBizEntity.onActivityUserInteraction();
    }

    @Override
    public void actionSuccess(String domain,String account,String password) {
        // displayErrorMsg is reused here as a general toast for the success string.
        displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.associate_account_add_account_success));
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in AddAssociateActivity] domain: %s, account: %s", domain, account));
        // Values are collected in one ContentValues and committed together; an empty domain,
        // account or password is not written.
        ContentValues editor = domainHistoryDao.getContentValues();
        if (!TextUtils.isEmpty(domain)) {
            domainHistoryDao.saveWithoutCommit(editor, lastDomainNameKey, domain);
        }
        if (!TextUtils.isEmpty(account)) {
            domainHistoryDao.saveWithoutCommit(editor, lastAccountKey, account);
        }
        if (!TextUtils.isEmpty(password)) {
            domainHistoryDao.saveWithoutCommit(editor, lastPwdKey, password);
        }
        domainHistoryDao.commit(editor);
        // The parent's actionSuccess runs only after the commit.
        super.actionSuccess(domain,account,password);
    }
}
