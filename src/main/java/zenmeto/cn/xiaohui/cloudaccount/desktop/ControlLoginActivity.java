/*
 * Screen holding a toolbar, a title, a login button and a remark text, with views injected into
 * the annotated fields and a ControlLoginPresenter created by initPresenter. The only behaviour
 * shown is giving the login button the theme's background once data is initialized.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.ControlLoginPresenter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.ControlLoginProtocol;

import org.jetbrains.annotations.NotNull;

public class ControlLoginActivity extends BaseXiaoHuiMvpActivity<ControlLoginProtocol.Presenter> implements ControlLoginProtocol.View {
    /**
     * Ids come from three resource classes, and each view must exist in activity_control_login
     * because binding throws when one is missing.
     */
    @BindView(zenmeto.cn.xiaohui.rc.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    @Override
    public int getLayoutId() {
        return R.layout.activity_control_login;
    }

    @Override
    public void initData() {
        tvLogin.setBackground(getThemeDrawable());
    }

    @Override
    public @NotNull
    ControlLoginProtocol.Presenter initPresenter() {
        return new ControlLoginPresenter(this);
    }
}
