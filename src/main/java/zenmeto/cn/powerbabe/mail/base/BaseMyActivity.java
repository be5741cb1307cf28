/*
 * Abstract base for mail activities that requires stored login data before any setup. Without it,
 * the activity shows a notice and finishes itself. Otherwise it keeps the user in mUserInfo and
 * paints the toolbar and status bar with the theme color. It also provides a reusable loading
 * popup and theme-colored shape drawables.
 */
package zenmeto.cn.powerbabe.mail.base;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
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

public abstract class BaseMyActivity<P extends IPresenter> extends BaseActivity<P>  implements IView{

    /**
     * Set only when both login fields are present; stays null on the finishing path.
     */
    protected UserInfo mUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UserInfo userInfo = MailApp.getUserInfo();
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getImUserName()) && !TextUtils.isEmpty(userInfo.getChatServerId())){
            mUserInfo = userInfo;
        }else {
            ArtUtils.makeText(getApplication(),"您还未登录");
            // super.onCreate must still run before finish, because Android throws if an activity's
            // onCreate does not call through; the early return then skips all toolbar styling.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // Either view may be absent from the layout; each one found is tinted along with the
        // status bar, so the theme color can be resolved twice.
        View view = findViewById(R.id.toolbar);
        View viewContainer = findViewById(R.id.toolbarContainer);
        if(view != null) {
            int color = MailApp.getAppThemeColor();
            StatusBarUtil.setColor(this, color, 0);
            view.setBackgroundColor(color);
        }
        if(viewContainer != null){
            int color = MailApp.getAppThemeColor();
            StatusBarUtil.setColor(this, color, 0);
            viewContainer.setBackgroundColor(color);
        }
    }

    protected LoadingPopupView loadingDialog;


    @Override
    public void showLoading() {
        // The popup is built once and reused, and touches outside it do not close it.
        if (loadingDialog == null) {
            loadingDialog = new XPopup.Builder(this).dismissOnTouchOutside(false)
                    .asLoading("请稍候...");
        }
        loadingDialog.show();
    }


    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @NonNull
    protected ShapeDrawable getThemeDrawable() {
        return getThemeDrawable(MailApp.getAppThemeColor());
    }


    @NonNull
    protected ShapeDrawable getThemeDrawable(int themeColor) {
        // All eight values are x/y radius pairs for the four corners, starting top-left and going
        // clockwise, with a zero inset.
        float roundRadian = 20;//从左上角顺时针数
        float[] outerRaidan = new float[]{roundRadian, roundRadian, roundRadian, roundRadian, roundRadian, roundRadian, roundRadian, roundRadian};
        RectF insetDistance = new RectF(0, 0, 0, 0);
        float[] innerRaidan = new float[]{roundRadian, roundRadian, roundRadian, roundRadian, roundRadian, roundRadian, roundRadian, roundRadian};
        RoundRectShape shape = new RoundRectShape(outerRaidan, insetDistance, innerRaidan);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(themeColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    @NonNull
    protected ShapeDrawable getOvalDrawable() {
        OvalShape shape = new OvalShape();
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(MailApp.getAppThemeColor());
        // Unlike the rounded-rectangle drawable, this one turns on anti-aliasing for smooth edges.
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }


}
