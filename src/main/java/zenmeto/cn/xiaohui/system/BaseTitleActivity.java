/*
 * Builds title-bar screens by composition: initContentView inflates the shared title bar and the
 * given content layout, stacks them in a vertical LinearLayout and returns it for the caller to
 * set as content. initTitle keeps references to the bar's views, paints the bar and its root in
 * the skin's title-bar color and wires clicks, sending the back icon and left text to
 * backClickListener and the right text and more icon to their own hooks. The chainable setters use
 * those references, so they work only after initContentView has run.
 */
package zenmeto.cn.xiaohui.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * 带标题栏的基类
 *
 */
public abstract class BaseTitleActivity extends BaseNeedLoginBizActivity {

    private View viewBg;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvLeft;
    private ImageView ivBack;
    private ImageView ivMore;
    private LinearLayout llRoot;
    private ConstraintLayout actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View initContentView(String titleTxt, @LayoutRes int layoutId) {
        View title = LayoutInflater.from(this).inflate(R.layout.common_desktop_title_bar_round, null);
        //创建layout里面的内容
        View layout = LayoutInflater.from(this).inflate(layoutId, null, true);
        // The content gets MATCH_PARENT in both directions, so it takes the space below the title
        // bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        ll.addView(title);
        ll.addView(layout);

        initTitle(titleTxt, title);

        return ll;
    }

    public View initContentView(String titleTxt, @LayoutRes int layoutId,boolean topGone) {
        View title = LayoutInflater.from(this).inflate(R.layout.common_desktop_title_bar_round, null);
        //创建layout里面的内容
        View layout = LayoutInflater.from(this).inflate(layoutId, null, true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        // With topGone the content gets a top margin of -12 dp, so it moves 12 dp up under the
        // bottom of the title bar.
        if (topGone){
            layoutParams.topMargin  = DensityUtil.dp2px(-12);
        }
        layout.setLayoutParams(layoutParams);
        ll.addView(title);
        ll.addView(layout);

        initTitle(titleTxt, title);

        return ll;
    }


    /**
     * Stores the views in fields that every setter uses; calling initContentView again rebinds
     * them to the newer title bar.
     */
    private void initTitle(String titleTxt, View title) {
        //初始化标题栏
        actionBar = title.findViewById(R.id.actionBar);
        tvLeft = title.findViewById(R.id.tv_left);
        tvTitle = title.findViewById(com.lanvalor.xhbase.R.id.tv_title);
        tvRight = title.findViewById(R.id.tv_right);
        ivBack = title.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back);
        ivMore = title.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_more);
        llRoot = title.findViewById(R.id.ll_title_root);
        viewBg = title.findViewById(R.id.view_bg);

        //皮肤显示
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        actionBar.setBackgroundColor(color);
        llRoot.setBackgroundColor(color);
        tvTitle.setText(titleTxt);
        initEvent();
    }

    private void initEvent() {


        ivBack.setOnClickListener(v -> backClickListener());

        tvLeft.setOnClickListener(v -> backClickListener());

        ivMore.setOnClickListener(v -> moreClickListener());


        tvRight.setOnClickListener(v -> rightClickListener());
    }


    /**
     * Default back action for both the back icon and the left text; override to intercept it.
     */
    protected void backClickListener() {
        finish();
    }


    /**
     * 右上角文字点击事件
     */
    protected void rightClickListener() {

    }

    /**
     * 右上角图片点击事件
     */
    protected void moreClickListener() {

    }


    /**
     * 设置标题
     */
    public BaseTitleActivity setTitleTxt(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置右上角文字
     */
    public BaseTitleActivity setRightTxt(String title) {
        tvRight.setText(title);
        // Also makes the right text visible, so no separate showRightTxt call is needed.
        showRightTxt(true);
        return this;
    }

    /**
     * 设置标题栏背景色(注意传入颜色类型：Color.TRANSPARENT)
     */
    public BaseTitleActivity setTitleBarColor(int titleBarColor) {
        // Paints both the action bar and the title root, as initTitle does with the skin color.
        actionBar.setBackgroundColor(titleBarColor);
        llRoot.setBackgroundColor(titleBarColor);
        return this;
    }

    /**
     * 设置右上角图片
     */
    public BaseTitleActivity setRightDrawable(@DrawableRes int drawableId) {
        ivMore.setImageResource(drawableId);
        // Also makes the more icon visible.
        showRightDrawable(true);
        return this;
    }

    /**
     * 设置标题栏底部背景圆角
     */
    public BaseTitleActivity  setViewTopRound(@DrawableRes int viewBackgroundId) {
        viewBg.setBackgroundResource(viewBackgroundId);
        return this;
    }
    public BaseTitleActivity  setViewTopRoundWhite() {
        viewBg.setBackgroundResource(R.drawable.bg_top_double_round_12);
        return this;
    }

    public BaseTitleActivity  setViewTopRoundColor(@ColorRes int viewBackgroundId) {
        // Resolves the color resource through this activity's getResources, which resets the
        // configuration to defaults first.
        viewBg.setBackgroundColor(getResources().getColor(viewBackgroundId));
        return this;
    }
    /**
     * 右上角文字是否可见
     */
    public BaseTitleActivity showRightTxt(boolean isVisible) {
        if (isVisible) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden view takes no space in the title bar.
            tvRight.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 左上角文字是否可见
     */
    public BaseTitleActivity showLeftTxt(boolean isVisible) {
        if (isVisible) {
            tvLeft.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 右上角图片是否可见
     */
    public BaseTitleActivity showRightDrawable(boolean isVisible) {
        if (isVisible) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        return this;
    }

    private void onClick(View view) {
        finish();
    }


}
