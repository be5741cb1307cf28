/*
 * Shows a 160dp-wide popup menu of actions for a VncDesktop and dims the host Activity while it is
 * open. It reuses the SSH popup layout and its entry ids. The constructor inflates and configures
 * the window, then initView hides entries by sharing state and initListener attaches one handler
 * per entry. Each tap reports the view id to the OnMenuListener, if set, and dismisses. The show
 * overrides, and also isShowing, set the alpha to 0.5 while the popup is up, and dismiss restores
 * it to 1.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;

public class DesktopVncPopupWindow extends PopupWindow {

    private Context mContext;
    private VncDesktop vncDesktop;
    private LayoutInflater mInflater;
    private View mContentView;
    private TextView tvEdit;
    private TextView tvShare;
    private TextView tvCancelShare;
    private TextView tvScanLogin;
    private TextView tvDelete;

    private OnMenuListener listener;

    /**
     * context must be an Activity, because backgroundAlpha casts it on every show, isShowing check
     * and dismiss.
     */
    public DesktopVncPopupWindow(Context context, VncDesktop desktop) {
        super(context);
        mContext = context;
        this.vncDesktop = desktop;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the SSH popup layout, so listeners compare against the desktop_ssh_* ids for VNC
        // desktops too.
        mContentView = mInflater.inflate(R.layout.layout_pw_ssh, null);
        setContentView(mContentView);
        //设置PopupWindow的背景
        setBackgroundDrawable(new ColorDrawable());
        // The width is given in dp and converted to pixels; the height follows the content.
        setWidth(DensityUtil.dp2px(160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow是否能响应外部点击事件
        setFocusable(true);
        // Together with the background drawable set above, this lets a tap outside the popup close
        // it.
        setOutsideTouchable(true);
        //设置PopWindow是否能响应点击事件
        setTouchable(true);
        initView();
        initListener();
    }

    private void initView() {
        tvEdit = (TextView) mContentView.findViewById(R.id.desktop_ssh_edit);
        tvShare = (TextView) mContentView.findViewById(R.id.desktop_ssh_share);
        tvCancelShare = (TextView) mContentView.findViewById(R.id.desktop_ssh_sharing_mgn);
        tvScanLogin = (TextView) mContentView.findViewById(R.id.desktop_ssh_scan_login);
        tvDelete = (TextView) mContentView.findViewById(R.id.desktop_ssh_delete);
        // srcId 5 is handled like a desktop shared to the user: edit and sharing management are
        // hidden, and share shows only if isAllowShare. Otherwise every entry keeps its layout
        // visibility.
        boolean isTrying = vncDesktop.getSrcId() == 5;
        if (vncDesktop.isShared2() || isTrying) {
            if (vncDesktop.isAllowShare()) {
                tvShare.setVisibility(View.VISIBLE);
            } else {
                tvShare.setVisibility(View.GONE);
            }
            tvEdit.setVisibility(View.GONE);
            tvCancelShare.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        onViewClick(tvEdit);
        onViewClick(tvShare);
        onViewClick(tvCancelShare);
        onViewClick(tvScanLogin);
        onViewClick(tvDelete);
    }

    /**
     * Each of the five entries gets its own listener. It reports the id and then dismisses, even
     * when no OnMenuListener is set.
     */
    void onViewClick(TextView textView) {
        textView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (listener != null) {
                    listener.onSelect(v.getId());
                }
                dismiss();
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // The dim is applied only if the popup is actually showing after the super call, so a show
        // that does not take effect leaves the window at full opacity.
        if (super.isShowing()) {
            backgroundAlpha(0.5f);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (super.isShowing()) {
            backgroundAlpha(0.5f);
        }
    }

    @Override
    public boolean isShowing() {
        // Reading the showing state also applies the 0.5 dim again, so each call made while the
        // popup is open leaves the host window dimmed.
        boolean showing = super.isShowing();
        if (showing) {
            backgroundAlpha(0.5f);
        }
        return showing;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the host window to full opacity after each dismiss.
        backgroundAlpha(1f);
    }

    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole Activity window, from 0.0 transparent to 1.0 opaque. If
        // mContext is not an Activity, the cast throws here.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Can be set after construction, because the handlers read the field when an entry is tapped.
     */
    public void setOnMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public interface OnMenuListener {
        void onSelect(int viewId);
    }
}
