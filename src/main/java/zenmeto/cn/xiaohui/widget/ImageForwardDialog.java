/*
 * A bottom sheet dialog with three text rows from the dialog_image_more layout. Cancel just closes
 * it, while save and message both hand the click to the listener given through setClearListener
 * and then close it.
 */
package zenmeto.cn.xiaohui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhbase.R;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

public class ImageForwardDialog extends BaseBottomDialog {
    /**
     * The save and message ids come from the app's R class and the cancel id from the library's R.
     * The click handler compares against the same sources.
     */
    @BindView(zenmeto.cn.xiaohui.R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_message)
    TextView tvMessage;
    private View.OnClickListener clearListener;

    View.OnClickListener noDoubleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_cancel) {
                dismiss();
            } else if (i == zenmeto.cn.xiaohui.R.id.tv_save) {
                if (clearListener != null) {
                    // The clicked view is passed on, so a single listener can tell save from
                    // message by its id.
                    clearListener.onClick(v);
                }
                // The dialog closes whether or not a listener was set.
                dismiss();
            } else if (i == zenmeto.cn.xiaohui.R.id.tv_message) {
                if (clearListener != null) {
                    clearListener.onClick(v);
                }
                dismiss();
            }
        }
    };

    public ImageForwardDialog setClearListener(View.OnClickListener clearListener) {
        this.clearListener = clearListener;
        // Returns the dialog so the call can be chained.
        return this;
    }

    @Override
    protected int setContentView() {
        return zenmeto.cn.xiaohui.R.layout.dialog_image_more;
    }

    @Override
    protected void bindView(View contentView) {
        // Fields must be bound before the listeners are attached, or the three views are still
        // null.
        ButterKnife.bind(this, contentView);
        tvMessage.setOnClickListener(noDoubleClickListener);
        tvSave.setOnClickListener(noDoubleClickListener);
        tvCancel.setOnClickListener(noDoubleClickListener);
    }
}
