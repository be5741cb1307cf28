/*
 * Connects a MediaController view to its children. It stores the layout, seek bar, time text and
 * pause image in the controller's fields, and sends taps on pause, cancel and finish to the
 * controller's onClick. unbind, allowed once, clears those fields and removes the three click
 * listeners.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class MediaController_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private MediaController target;

    private View ivPauseView;

    private View cancelView;

    private View finishView;

    @UiThread
    public MediaController_ViewBinding(MediaController target) {
        // The controller is a View itself, so its own children are searched; it must already
        // contain them when this runs.
        this(target, target);
    }

    @UiThread
    public MediaController_ViewBinding(MediaController target, View source) {

        this.target = target;

        View view;
        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'seekBar'", SeekBar.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
        // Pause is both a field and a click target, so the one lookup serves both.
        view = Utils.findRequiredView(source, R.id.pause, "field 'ivPause' and method 'onClick'");
        target.ivPause = Utils.castView(view, R.id.pause, "field 'ivPause'", ImageView.class);
        ivPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Cancel and finish have no field; the stored view exists only so unbind can remove the
        // listener.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaController target = this.target;
        // Throws on a second call instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.seekBar = null;
        target.tvTime = null;
        target.ivPause = null;

        // Removing each listener drops its reference to the controller.
        ivPauseView.setOnClickListener(null);
        ivPauseView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        finishView.setOnClickListener(null);
        finishView = null;
    }
}
