/*
 * Binds TakePhotoActivity's camera preview, capture controls and result panel into its fields, and
 * routes clicks on seven of them to its single onClicks method. Each clickable view is both cast
 * into a field and saved here, so unbind can later null the field and still remove the listener.
 * All lookups are required, so a layout missing any id throws during binding. unbind may run only
 * once; afterwards the bound fields are null and none of the seven views keeps a listener.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class TakePhotoActivity_ViewBinding implements Unbinder {
    private TakePhotoActivity target;

    /**
     * The seven saved views are the ones that get listeners; unbind needs them because the
     * target's fields are already cleared when the listeners are removed.
     */
    private View cancelActionView;

    private View ivBacktakeView;

    private View ivFinishView;

    private View switchCameraView;

    private View liFiretimeView;

    private View tvTakephotoView;

    private View tvGelleryView;

    @UiThread
    public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
        // With only the activity given, lookups start at its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TakePhotoActivity_ViewBinding(TakePhotoActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredView checks that the view exists and castView checks its type, and either
        // error names the field.
        view = Utils.findRequiredView(source, R.id.cancel_action, "field 'cancelAction' and method 'onClicks'");
        target.cancelAction = Utils.castView(view, R.id.cancel_action, "field 'cancelAction'", ImageView.class);
        cancelActionView = view;
        // Debounced clicks pass the clicked view, so onClicks has to tell the seven controls apart
        // by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_backtake, "field 'ivBacktake' and method 'onClicks'");
        target.ivBacktake = Utils.castView(view, R.id.iv_backtake, "field 'ivBacktake'", ImageView.class);
        ivBacktakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onClicks'");
        target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
        ivFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onClicks'");
        target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
        switchCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.li_firetime, "field 'liFiretime' and method 'onClicks'");
        target.liFiretime = Utils.castView(view, R.id.li_firetime, "field 'liFiretime'", LinearLayout.class);
        liFiretimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        // The preview image and the hint are only bound, with no click handling.
        target.ivPrephoto = Utils.findRequiredViewAsType(source, R.id.iv_prephoto, "field 'ivPrephoto'", ImageView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_takephoto, "field 'tvTakephoto' and method 'onClicks'");
        target.tvTakephoto = Utils.castView(view, R.id.tv_takephoto, "field 'tvTakephoto'", TextView.class);
        tvTakephotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gellery, "field 'tvGellery' and method 'onClicks'");
        target.tvGellery = Utils.castView(view, R.id.tv_gellery, "field 'tvGellery'", TextView.class);
        tvGelleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.rlFinish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rlFinish'", RelativeLayout.class);
        target.tvFiretime = Utils.findRequiredViewAsType(source, R.id.tv_firetime, "field 'tvFiretime'", TextView.class);
        // Like every field here, the CameraX PreviewView is null until this constructor returns
        // and again after unbind.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", PreviewView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TakePhotoActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared first and listeners after; both steps are needed because each
        // listener also reaches the activity through target.
        target.cancelAction = null;
        target.ivBacktake = null;
        target.ivFinish = null;
        target.switchCamera = null;
        target.liFiretime = null;
        target.ivPrephoto = null;
        target.tvHint = null;
        target.tvTakephoto = null;
        target.tvGellery = null;
        target.rlBottom = null;
        target.rlFinish = null;
        target.tvFiretime = null;
        target.cameraView = null;

        // Each anonymous listener holds the activity, so removing it drops the view's path back to
        // the activity.
        cancelActionView.setOnClickListener(null);
        cancelActionView = null;
        ivBacktakeView.setOnClickListener(null);
        ivBacktakeView = null;
        ivFinishView.setOnClickListener(null);
        ivFinishView = null;
        switchCameraView.setOnClickListener(null);
        switchCameraView = null;
        liFiretimeView.setOnClickListener(null);
        liFiretimeView = null;
        tvTakephotoView.setOnClickListener(null);
        tvTakephotoView = null;
        tvGelleryView.setOnClickListener(null);
        tvGelleryView = null;
    }
}
