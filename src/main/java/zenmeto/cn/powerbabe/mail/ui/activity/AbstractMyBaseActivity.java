/*
 * Base activity that closes itself when no user is logged in and gives subclasses one shared
 * loading popup. onCreate checks the user info held by MailApp, then tints the status bar and any
 * toolbar with the app theme colour. showLoading builds one XPopup loading view the first time and
 * reuses it; hideLoading dismisses it.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.UserInfo;
import zenmeto.cn.powerbabe.mail.utils.StatusBarUtil;

public abstract class AbstractMyBaseActivity<P extends IPresenter> extends BaseActivity<P> implements IView {

    protected UserInfo mUserInfo;
    protected LoadingPopupView loadingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UserInfo userInfo = MailApp.getUserInfo();
        // A null user, an empty IM user name or an empty chat server id all count as not logged
        // in. super.onCreate still runs before finish, as Android requires, and mUserInfo stays
        // null.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getImUserName()) || TextUtils.isEmpty(userInfo.getChatServerId())){
            ArtUtils.makeText(getApplication(),"您还未登录");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        this.mUserInfo = userInfo;
        super.onCreate(savedInstanceState);
        // Layouts without R.id.toolbar skip the theme colouring entirely, including the status
        // bar.
        View view = findViewById(R.id.toolbar);
        if (view != null){
            int color = MailApp.getAppThemeColor();
            StatusBarUtil.setColor(this, color, 0);
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void showLoading() {
        // The popup is built once and then reused. Touching outside it does not dismiss it.
        if (loadingDialog == null){
            loadingDialog = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asLoading("请稍候...");
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

}
