package zenmeto.com.xhbizlib.widget;

import android.view.Gravity;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

/**
 * A dialog in the middle of the screen: xhcommonlib's dialog base (the layout of setContentView,
 * bound in bindView), centred and without the slide from the bottom.
 */
public abstract class BaseDialogFragment extends BaseBottomDialog {

    public BaseDialogFragment() {
        super(Gravity.CENTER, false);
    }
}
