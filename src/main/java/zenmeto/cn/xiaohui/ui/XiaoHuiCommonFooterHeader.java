/*
 * Serves as a SmartRefreshLayout footer that also fulfils the ChameleonRefreshHeader contract,
 * showing a loading image above a text prompt. The layout drives it through three callbacks.
 * onStateChanged sets the prompt and, on None or PullDownToRefresh, shows a still first frame.
 * onStartAnimator starts an animation when loading begins, and onFinish stops it, shows the result
 * and returns the close delay. Images come from the provider looked up through ARouter on each
 * call, with bundled drawables as fallback. refreshDrawable and firstFrameBitmap carry the chosen
 * image between callbacks, so onFinish stops whatever onStartAnimator started.
 */
package zenmeto.cn.xiaohui.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.route.IChameleonProvider;

import org.jetbrains.annotations.Nullable;

/**
 * @describe 通用的上拉加载和下拉刷新的头部和尾部
 */
@SuppressLint("RestrictedApi")
public class XiaoHuiCommonFooterHeader extends LinearLayout implements RefreshFooter,ChameleonRefreshHeader {
    /**
     * Milliseconds returned by onFinish; the layout keeps the result prompt visible this long
     * before closing.
     */
    private static final int RETURN_DELAY = 500; // 结束刷新的延时间隔
    protected View rootView;// 根节点view
    private TextView tvHeader;//显示提示信息的文本框
    private ImageView ivLoading;//加载动画的容器
    /**
     * GIF last fetched from the provider; null when the provider had none, which sends
     * onStartAnimator and onFinish down their fallback paths.
     */
    @Nullable
    private GifDrawable refreshDrawable;
    /**
     * Still first frame shown while pulling; it can become recycled while held, so every use
     * checks isRecycled first.
     */
    @Nullable
    private Bitmap firstFrameBitmap;


    public XiaoHuiCommonFooterHeader(Context context) {
        super(context);
        initView(context);
    }

    public XiaoHuiCommonFooterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XiaoHuiCommonFooterHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected int getLayoutId() {
        return R.layout.xiaohui_common_refresh_header;
    }

    /**
     * 初始化view
     *
     * @param context 上下文对象
     */
    protected void initView(Context context) {
        // Inflating with this as root attaches the layout as children, so both lookups below find
        // their views for all three constructors.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        tvHeader = (TextView) rootView.findViewById(R.id.tvHeader);
        ivLoading = (ImageView) rootView.findViewById(R.id.ivLoading);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the view along with the content while dragging instead of leaving it
        // fixed behind.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }


    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // Chooses the animation in order: provider GIF restarted from frame one, else a usable
        // cached first frame shown still, else the bundled frame animation. For example, no GIF
        // plus a recycled bitmap ends in the bundled animation.
        refreshDrawable = getRefreshDrawable();
        if(refreshDrawable!=null){
            // 开始动画
            ivLoading.setImageDrawable(refreshDrawable);
            refreshDrawable.startFromFirstFrame();
        }else{
            if(firstFrameBitmap!=null && !firstFrameBitmap.isRecycled()){
                ivLoading.setImageBitmap(firstFrameBitmap);
            }else{
                ivLoading.setImageResource(R.drawable.common_header_loading_animation);
                // The cast relies on that bundled resource being a frame animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
                animationDrawable.start();// 开始动画播放
            }

        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The delay is still returned when views are missing, so the layout closes on schedule.
        if (ivLoading == null || tvHeader == null) {
            return RETURN_DELAY;
        }
        if(refreshDrawable!=null){
            refreshDrawable.stop();
        }else{
            // With no GIF but a cached bitmap only a still image was shown, so nothing needs
            // stopping; a recycled bitmap is refetched for the next pull.
            if(firstFrameBitmap!=null){
                // 首帧位图已被回收时重新获取
                if(firstFrameBitmap.isRecycled()){
                    firstFrameBitmap = getFirstRefreshFrame();
                }
            }else{
                // This matches the case where onStartAnimator fell through to the bundled frame
                // animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
                if(animationDrawable!=null){
                    animationDrawable.stop();// 停止动画播放
                }
            }
        }
        if (success) {
            tvHeader.setText("刷新完成");
        } else {
            tvHeader.setText("刷新失败");
        }
        return RETURN_DELAY;
    }



    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * The header never opens the layout by itself.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                tvHeader.setText("下拉开始刷新");
                // 开始加载gif文件
                refreshDrawable = getRefreshDrawable();
                if(refreshDrawable!=null){
                    refreshDrawable.onFrameReady();
                    firstFrameBitmap = refreshDrawable.getFirstFrame();
                }
                if(firstFrameBitmap!=null && !firstFrameBitmap.isRecycled()){
                    ivLoading.setImageBitmap(firstFrameBitmap);
                }else{
                    firstFrameBitmap = getFirstRefreshFrame();
                    if(firstFrameBitmap!=null && !firstFrameBitmap.isRecycled()){
                        ivLoading.setImageBitmap(firstFrameBitmap);
                    }else{
                        ivLoading.setImageResource(R.drawable.headerloading_1);
                    }
                }

                break;
            case Refreshing:
            case RefreshReleased:
                tvHeader.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                tvHeader.setText("释放立即刷新");
                break;
            case ReleaseToTwoLevel:
                tvHeader.setText("释放进入二楼");
                break;
            case Loading:
                tvHeader.setText("正在加载");
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public GifDrawable getRefreshDrawable() {
        // Resolves the provider by route on every call and casts it; the returned GIF may be null.
        return ((IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation()).getRefreshLoadingDrawable();
    }

    @Override
    public void setRefreshDrawable(@Nullable GifDrawable refreshDrawable) {
        // The stored value lasts only until the next pull start or onStartAnimator, since both
        // overwrite it from the provider.
        this.refreshDrawable = refreshDrawable;
    }

    @Nullable
    @Override
    public Bitmap getFirstRefreshFrame() {
        return ((IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation()).getRefreshLoadingFirstFrame();
    }

    @Override
    public void setFirstRefreshFrame(@Nullable Bitmap firstRefreshFrame) {
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout this footer has no no-more-data display.
        return false;
    }
}
