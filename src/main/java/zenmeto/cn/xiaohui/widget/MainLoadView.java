/*
 * Status panel showing either a loading state or a network-error state with refresh and back
 * actions. Each state method makes the view visible, swaps icon and text, toggles the buttons and
 * reapplies the background from the skin's title bar color, so a skin change shows at the next
 * state switch. Clicks go to a MainItemOnClickListener; refresh switches back to the loading state
 * before asking the listener to reload.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

public class MainLoadView extends LinearLayout implements View.OnClickListener {
    private MainItemOnClickListener mListener;
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView btnRefresh;
    private TextView tvBackToLogin;
    private TextView tvTitle;
    private LinearLayout ll_prepare;

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on both buttons are ignored.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btnRefresh:
                    setLoadingView();
                    mListener.onReload();
                    break;
                case R.id.tvBackToLogin:
                    mListener.onBack();
                    // Clearing the listener after onBack turns every later click, refresh
                    // included, into a no-op until setListener is called again.
                    mListener = null;
                    break;
            }
        }

    }

    public MainLoadView(Context context) {
        super(context);
        // Only this constructor sets vertical orientation explicitly.
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    public MainLoadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_load, this);
        ll_prepare = view.findViewById(R.id.ll_prepare);
        btnRefresh = view.findViewById(R.id.btnRefresh);
        tvStatus = view.findViewById(R.id.tvStatus);
        ivStatus = view.findViewById(R.id.ivStatus);
        tvBackToLogin = view.findViewById(R.id.tvBackToLogin);
        tvTitle = view.findViewById(R.id.tvTitle);
        btnRefresh.setOnClickListener(this);
        tvBackToLogin.setOnClickListener(this);
        setBackGround();
    }

    private void setBackGround() {
        int titleColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        ll_prepare.setBackground(new ColorDrawable(titleColor));
    }

    public void setListener(MainItemOnClickListener listener) {
        mListener = listener;
    }

    /**
     * Leaves tvTitle visible or hidden as the last setLoadingView call set it.
     */
    public void setNetErrorView() {
        this.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.icon_loading_init_error);
        tvStatus.setText(R.string.main_init_net_error);
        btnRefresh.setVisibility(View.VISIBLE);
        tvBackToLogin.setVisibility(View.VISIBLE);
        setBackGround();
    }


    public void setLoadingView() {
        setLoadingView(true);
    }

    /**
     * The no-argument overload and the refresh click both pass true, so the title shows.
     */
    public void setLoadingView(boolean isShowHeadTitle) {
        setBackGround();
        if (isShowHeadTitle) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.icon_loading_init);
        tvStatus.setText(R.string.main_init_loading);
        btnRefresh.setVisibility(View.GONE);
        tvBackToLogin.setVisibility(View.GONE);
    }

    public interface MainItemOnClickListener {
        void onReload();

        void onBack();
    }
}
