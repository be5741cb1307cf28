/*
 * Connects a camera recorder screen's views to the fields of CameraRecorderActivity and sends
 * clicks on five of them to that activity's single onClick method. The constructor finds each view
 * by resource id under a source view, casts it to the field's type, and keeps each clickable view
 * in a holder field. unbind later clears those activity fields and removes the listeners through
 * the holders. Only one unbind call is allowed; a second one throws.
 */
package zenmeto.cn.xiaohui.im.video;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.video.view.FocusIndicator;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.RecordedButton;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;

public class CameraRecorderActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private CameraRecorderActivity target;

  /**
   * Holds a clicked view only so that unbind can detach its listener later.
   */
  private View view7f0902d8;

  private View view7f090135;

  private View view7f090447;

  private View view7f090a46;

  private View view7f090a47;

  @UiThread
  public CameraRecorderActivity_ViewBinding(CameraRecorderActivity target) {
    // Searches the window's decor view, so the ids are looked up across the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraRecorderActivity_ViewBinding(final CameraRecorderActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.rlPreview = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'rlPreview'", RelativeLayout.class);
    target.llSwitcher = Utils.findRequiredViewAsType(source, R.id.switcher_layout, "field 'llSwitcher'", LinearLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'tvDuration'", TextView.class);
    View view;
    // The same view fills the field and gets the click listener, so the error text names both
    // uses.
    view = Utils.findRequiredView(source, R.id.camera_switcher, "field 'ivCameraSwitcher' and method 'onClick'");
    target.ivCameraSwitcher = Utils.castView(view, R.id.camera_switcher, "field 'ivCameraSwitcher'", ImageView.class);
    view7f090135 = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables it, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners forward to this one method, so the activity must tell them apart by
        // the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_switcher, "field 'ivFlashSwitcher' and method 'onClick'");
    target.ivFlashSwitcher = Utils.castView(view, R.id.flash_switcher, "field 'ivFlashSwitcher'", ImageView.class);
    view7f090447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'btnRecord'", RecordedButton.class);
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'ivDismiss' and method 'onClick'");
    target.ivDismiss = Utils.castView(view, R.id.dismiss, "field 'ivDismiss'", ImageView.class);
    view7f0902d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", MediaController.class);
    target.focusIndicator = Utils.findRequiredViewAsType(source, R.id.focus_indicator, "field 'focusIndicator'", FocusIndicator.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'rlVideo'", RelativeLayout.class);
    target.sfVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'sfVideo'", SurfaceVideoView.class);
    target.rlPhoto = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'rlPhoto'", RelativeLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'ivPhoto'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", GLSurfaceView.class);
    // Bound as a plain View, so no cast is done.
    target.vMask = Utils.findRequiredView(source, R.id.mask, "field 'vMask'");
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", AppCompatTextView.class);
    target.shotTime = Utils.findRequiredViewAsType(source, R.id.shotTime, "field 'shotTime'", AppCompatTextView.class);
    target.addressContainer = Utils.findRequiredViewAsType(source, R.id.addressContainer, "field 'addressContainer'", LinearLayout.class);
    // The cancel and confirm views get no activity field; their holder field is the only reference
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.photo_cancel, "method 'onClick'");
    view7f090a46 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_confirm, "method 'onClick'");
    view7f090a47 = view;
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
    // Reads target before clearing it, so the rest of the method can still reach the activity.
    CameraRecorderActivity target = this.target;
    // A second unbind finds target already null and fails here, not with a null dereference
    // further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each bound field lets the activity drop its references to the views once it is torn
    // down.
    target.rlPreview = null;
    target.llSwitcher = null;
    target.tvDuration = null;
    target.ivCameraSwitcher = null;
    target.ivFlashSwitcher = null;
    target.btnRecord = null;
    target.ivDismiss = null;
    target.tvHint = null;
    target.mediaController = null;
    target.focusIndicator = null;
    target.rlVideo = null;
    target.sfVideo = null;
    target.rlPhoto = null;
    target.ivPhoto = null;
    target.preview = null;
    target.vMask = null;
    target.address = null;
    target.shotTime = null;
    target.addressContainer = null;

    // Each listener's anonymous class captures the activity, so removing it stops the view from
    // keeping the activity reachable.
    view7f090135.setOnClickListener(null);
    view7f090135 = null;
    view7f090447.setOnClickListener(null);
    view7f090447 = null;
    view7f0902d8.setOnClickListener(null);
    view7f0902d8 = null;
    view7f090a46.setOnClickListener(null);
    view7f090a46 = null;
    view7f090a47.setOnClickListener(null);
    view7f090a47 = null;
  }
}
