/*
 * Wires the face scan activity to its layout. The constructor looks up each view by id, stores it
 * in the matching activity field, and attaches listeners to the four clickable views that forward
 * taps to onClick. It keeps those four views so unbind can remove their listeners and clear every
 * field again. Lookups use ButterKnife's required-view helpers, which throw when an id is missing
 * from the layout.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.CameraView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DesktopFaceScanActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * cleared.
   */
  private DesktopFaceScanActivity target;

  /**
   * Held only so unbind can detach this view's click listener; the same holds for the next three
   * fields.
   */
  private View view7f090129;

  private View view7f09010e;

  private View view7f090105;

  private View view7f090dfe;

  @UiThread
  public DesktopFaceScanActivity_ViewBinding(DesktopFaceScanActivity target) {
    // Binds against the decor view of the activity's window, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DesktopFaceScanActivity_ViewBinding(final DesktopFaceScanActivity target, View source) {
    this.target = target;

    View view;
    target.llIntroduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'llIntroduction'", LinearLayout.class);
    target.rlIntroduction = Utils.findRequiredViewAsType(source, R.id.rl_introduction, "field 'rlIntroduction'", RelativeLayout.class);
    target.llTakePicture = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'llTakePicture'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_take_picture, "field 'btnTakePicture' and method 'onClick'");
    target.btnTakePicture = Utils.castView(view, R.id.btn_take_picture, "field 'btnTakePicture'", Button.class);
    view7f090129 = view;
    // The debouncing listener drops a repeated tap that arrives before the previous one has been
    // handled. It then forwards to the activity's onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view7f09010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view7f090105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'flPreview'", FrameLayout.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.tvOpHint = Utils.findRequiredViewAsType(source, R.id.op_hint, "field 'tvOpHint'", TextView.class);
    target.llToastContainer = Utils.findRequiredViewAsType(source, R.id.toast_container, "field 'llToastContainer'", LinearLayout.class);
    target.ivToken = Utils.findRequiredViewAsType(source, R.id.token, "field 'ivToken'", ImageView.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.toast, "field 'tvToast'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.view_top_bg = Utils.findRequiredView(source, R.id.view_top_bg, "field 'view_top_bg'");
    // The toolbar back view gets no field; only its click listener is attached.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClick'");
    view7f090dfe = view;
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
    DesktopFaceScanActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llIntroduction = null;
    target.rlIntroduction = null;
    target.llTakePicture = null;
    target.btnTakePicture = null;
    target.btnConfirm = null;
    target.btnCancel = null;
    target.flPreview = null;
    target.cameraView = null;
    target.tvOpHint = null;
    target.llToastContainer = null;
    target.ivToken = null;
    target.tvToast = null;
    target.titleTxt = null;
    target.llbgTab = null;
    target.view_top_bg = null;

    // Detaching the listeners stops later taps from reaching an activity whose view fields are now
    // null.
    view7f090129.setOnClickListener(null);
    view7f090129 = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
    view7f090105.setOnClickListener(null);
    view7f090105 = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
