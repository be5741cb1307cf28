package zenmeto.cn.xiaohui.common;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

/**
 * Centered dialog holding a spinning progress bar, shown while the activity waits.
 */
public class ProgressbarDialog extends BaseBottomDialog {

    public ProgressbarDialog(FragmentActivity activity) {
        super(Gravity.CENTER);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_progressbar;
    }

    @Override
    protected void bindView(View rootView) {
    }
}
