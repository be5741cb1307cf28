/*
 * Gives activities a rounded desktop title bar: onCreate sets the shared title layout, looks up
 * its text and image views, then calls the subclass's init before wiring clicks. The back icon and
 * left text close the activity, while the right text and more icon go to overridable hooks. A
 * subclass is expected to call one of the setTitleAndContentLayoutId overloads, which set the
 * title (and optionally the right text or back icon) and inflate the given content layout under
 * the title bar's container.
 */
package zenmeto.cn.xiaohui.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * 带标题栏的基类
 *
 */
public abstract class BaseDesktopTitleActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivBack;
    private ImageView ivMore;
    private LinearLayout llbgTab;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_desktop_title_bar_round);
        tvLeft = findViewById(R.id.tv_toolbar_back);
        tvTitle = findViewById(R.id.toolbar_title);
        tvRight = findViewById(R.id.toolbar_finish);
        ivBack = findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back);
        ivMore = findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_more);
        CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        tvTitle.setText("title");
        // init runs before initEvent, so any click listener a subclass sets on these four views
        // inside init is replaced by the ones below.
        init();
        initEvent();
    }

    private void initEvent() {


        ivBack.setOnClickListener(v -> finish());

        tvLeft.setOnClickListener(v -> finish());

        ivMore.setOnClickListener(v -> moreClickListener());


        tvRight.setOnClickListener(v -> rightClickListener());
    }


    /**
     * Empty package-private hook for the right text; only subclasses in this package can override
     * it.
     */
    void        rightClickListener() {

    };
    void moreClickListener() {

    };

    public  void setTitleAndContentLayoutId( String title,@LayoutRes  int layoutId , String right){

        tvRight.setText(right);

        setTitleAndContentLayoutId( title, layoutId);
    }

    public  void setTitleAndContentLayoutId( String title,@LayoutRes  int layoutId, @DrawableRes int resId){
        ivBack.setImageResource(resId);
        setTitleAndContentLayoutId( title, layoutId);
    }

    public  void setTitleAndContentLayoutId( String title,@LayoutRes  int layoutId){
        tvTitle.setText(title);
        // The title text's grandparent is the container, so the title layout must nest the title
        // two levels below the view that should hold the content; inflating with that root
        // attaches the content to it.
        ViewGroup viewGroup = (ViewGroup) this.tvTitle.getParent().getParent();

        LayoutInflater layoutInflater = getLayoutInflater();

        layoutInflater.inflate(layoutId,viewGroup);
    }

    protected  abstract  void init();



}
