/*
 * Connects VideoPlayActivity to its layout. The constructor looks up each view by id in the source
 * view and stores the ones the activity uses in its fields. It sends taps on the pause, rotate,
 * cut, close, add-to-upcoming, send-to-chat and dismiss views to the activity's single onClick.
 * unbind undoes this once: it empties the activity's fields and removes every click listener that
 * was set. Lookups use ButterKnife's Utils, which throws when a required id is missing or the view
 * has the wrong type, so the layout must hold all of these ids.
 */
package zenmeto.cn.xiaohui.im.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null and uses that to refuse a second call.
     */
    private VideoPlayActivity target;

    /**
     * Kept only so unbind can remove its click listener; the same holds for each View field below.
     */
    private View ivPlayPauseView;

    private View ivRotateView;

    private View ivCutView;

    private View closeView;

    private View addToUpcomingView;

    private View sendToChatView;

    private View dismissView;

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
        // Without an explicit source, views are searched in the whole window's decor view, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {

        this.target = target;

        View view;
        // The pause view is both a typed field and a click target, so it is found once and then
        // cast, rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.pause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, R.id.pause, "field 'ivPlayPause'", ImageView.class);
        ivPlayPauseView = view;
        // The debouncing listener drops taps that come in too quickly after a previous one. Every
        // listener here forwards the tapped view, so onClick tells the buttons apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The mask is kept as a plain View, so no cast is made.
        target.vMask = Utils.findRequiredView(source, R.id.mask, "field 'vMask'");
        target.sfVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'sfVideo'", SurfaceVideoView.class);
        view = Utils.findRequiredView(source, R.id.rotate, "field 'ivRotate' and method 'onClick'");
        target.ivRotate = Utils.castView(view, R.id.rotate, "field 'ivRotate'", ImageView.class);
        ivRotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cut, "field 'ivCut' and method 'onClick'");
        target.ivCut = Utils.castView(view, R.id.cut, "field 'ivCut'", ImageView.class);
        ivCutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'ivPhoto'", ImageView.class);
        target.rlPlay = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'rlPlay'", RelativeLayout.class);
        target.ivScreenCapture = Utils.findRequiredViewAsType(source, R.id.screen_capture, "field 'ivScreenCapture'", ImageView.class);
        target.llCut = Utils.findRequiredViewAsType(source, R.id.cut_layout, "field 'llCut'", LinearLayout.class);
        target.playError = Utils.findRequiredViewAsType(source, R.id.play_error, "field 'playError'", LinearLayout.class);
        target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", MediaController.class);
        // Close and the three views after it have no field on the activity; only their listener is
        // set, and the stored view is what lets unbind reach it.
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_to_upcoming, "method 'onClick'");
        addToUpcomingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_to_chat, "method 'onClick'");
        sendToChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dismiss, "method 'onClick'");
        dismissView = view;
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
        VideoPlayActivity target = this.target;
        // A second unbind fails here instead of running on with already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared first, so any activity code that reads them after
        // unbinding gets null.
        target.ivPlayPause = null;
        target.vMask = null;
        target.sfVideo = null;
        target.ivRotate = null;
        target.ivCut = null;
        target.ivPhoto = null;
        target.rlPlay = null;
        target.ivScreenCapture = null;
        target.llCut = null;
        target.playError = null;
        target.mediaController = null;

        // Removing each listener drops the anonymous listener's hold on the activity, which a view
        // outliving the activity would otherwise keep.
        ivPlayPauseView.setOnClickListener(null);
        ivPlayPauseView = null;
        ivRotateView.setOnClickListener(null);
        ivRotateView = null;
        ivCutView.setOnClickListener(null);
        ivCutView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        addToUpcomingView.setOnClickListener(null);
        addToUpcomingView = null;
        sendToChatView.setOnClickListener(null);
        sendToChatView = null;
        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
