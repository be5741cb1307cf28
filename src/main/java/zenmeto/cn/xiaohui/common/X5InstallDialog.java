/*
 * Centered bottom-style dialog that shows either an installing panel or an install-failure panel,
 * with optional custom text. Close and sure both dismiss it; sure then runs the click listener
 * given at construction, if any. isShowInstall is read only when bindView runs, so setShowInstall
 * must be called before the view is built.
 */
package zenmeto.cn.xiaohui.common;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class X5InstallDialog extends BaseBottomDialog {
    private View.OnClickListener clickListener;
    private ImageView close;
    private TextView contentTv;
    private LinearLayout layoutInstall;
    private RelativeLayout layoutInstallFail;
    private TextView sure;
    /**
     * Defaults to the installing panel.
     */
    private boolean isShowInstall = true;
    private String content;


    public X5InstallDialog() {
        super(Gravity.CENTER);
    }

    public X5InstallDialog(View.OnClickListener clickListener) {
        super(Gravity.CENTER);
        this.clickListener = clickListener;
    }

    public X5InstallDialog(String content, View.OnClickListener clickListener) {
        super(Gravity.CENTER);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.content = content;
        this.clickListener = clickListener;
    }

    public void setShowInstall(boolean showInstall) {
        isShowInstall = showInstall;
    }

    @Override
    protected int setContentView() {
        return R.layout.x5_install_dialog;
    }


    @Override
    protected void bindView(View rootView) {
        close = rootView.findViewById(R.id.close);
        contentTv = rootView.findViewById(R.id.content);
        // Empty content keeps the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        layoutInstall = rootView.findViewById(R.id.layout_install);
        layoutInstallFail = rootView.findViewById(R.id.layout_install_fail);
        sure = rootView.findViewById(R.id.sure);
        // NoDoubleClickListener guards both buttons against repeated taps.
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                X5InstallDialog.this.dismiss();
            }
        });

        sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The dialog is dismissed first, so the listener runs after the dismiss call.
                X5InstallDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        if (isShowInstall) {
            showInstalling();
        } else {
            showInstallFail();
        }
    }


    private void showInstalling() {
        layoutInstall.setVisibility(View.VISIBLE);
        layoutInstallFail.setVisibility(View.GONE);
    }

    private void showInstallFail() {
        layoutInstall.setVisibility(View.GONE);
        layoutInstallFail.setVisibility(View.VISIBLE);
    }


}
