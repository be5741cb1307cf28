/*
 * A bottom dialog with two actions. Forward runs the listener set through setClearListener and
 * then closes; cancel only closes. Views are bound with ButterKnife in bindView, and both buttons
 * share one NoDoubleClickListener.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhbase.R;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

/**
 * 转发图片到微信的底部对话框
 */
public class ForwardImgToWxDialog extends BaseBottomDialog {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_forward_wx)
    TextView tvForwardWx;
    private View.OnClickListener clearListener;

    /**
     * Returns this so it can be chained. If no listener is set, forward only closes the dialog.
     */
    public ForwardImgToWxDialog setClearListener(View.OnClickListener listener) {
        clearListener = listener;
        return this;
    }

    @Override
    protected int setContentView() {
        return zenmeto.cn.xiaohui.R.layout.dialog_forwardimg_wx;
    }

    @Override
    protected void bindView(View contentView) {
        ButterKnife.bind(this, contentView);
        tvForwardWx.setOnClickListener(noDoubleClickListener);
        tvCancel.setOnClickListener(noDoubleClickListener);
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            int id = v.getId();
            if (id == zenmeto.cn.xiaohui.R.id.tv_forward_wx) {
                if (clearListener != null) clearListener.onClick(v);
                dismiss();
            } else if (id == R.id.tv_cancel) {
                dismiss();
            }
        }
    };
}
