/*
 * Shows the report declaration screen. onCreate sets the layout, binds views, shows the system
 * bars, tints the container with the current skin's title bar color and sets the title text. The
 * back control closes the screen.
 */
package zenmeto.cn.xiaohui.user.report;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public class ReportDeclarationActivity extends BaseActivity {

    @BindView(R.id.root)
    FrameLayout flContainer;
    @BindView(zenmeto.cn.xiaohui.user.R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_declaration);
        // Binding needs the content view already in place, so it comes after setContentView and
        // before the bound fields are used.
        ButterKnife.bind(this);
        initImmersionBar();
        // The skin's title bar color string is parsed into a color value and used as the
        // background of the root container.
        flContainer.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        tvTitle.setText(Cxt.getStr(R.string.report_declaration_title));
    }

    @OnClick({zenmeto.cn.xiaohui.user.R.id.llBack})
    public void onClick(View view) {
        if (view.getId() == zenmeto.cn.xiaohui.user.R.id.llBack) {
            finish();
        }
    }

    private void initImmersionBar() {
        // Sets up the immersion bar for this activity with the bar-showing flag, so the system
        // bars stay visible.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();
    }
}
