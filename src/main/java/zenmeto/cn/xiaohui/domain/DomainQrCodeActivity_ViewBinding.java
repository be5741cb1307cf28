/*
 * Binds views of DomainQrCodeActivity into its fields and wires the toolbar back button to the
 * activity's onClicks, in ButterKnife's binding form. Construction must happen after the
 * activity's layout is in place, because every lookup is required and fails when its id is absent.
 * unbind releases the view references and the click listener and may run only once.
 */
package zenmeto.cn.xiaohui.domain;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DomainQrCodeActivity_ViewBinding implements Unbinder {
  private DomainQrCodeActivity target;

  private View toolbarBackView;

  @UiThread
  public DomainQrCodeActivity_ViewBinding(DomainQrCodeActivity target) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's view
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainQrCodeActivity_ViewBinding(final DomainQrCodeActivity target, View source) {
    this.target = target;

    View view;
    target.shareQrcodeHint = Utils.findRequiredViewAsType(source, R.id.share_qrcode_hint, "field 'shareQrcodeHint'", TextView.class);
    target.domainQrCode = Utils.findRequiredViewAsType(source, R.id.domain_qr_code, "field 'domainQrCode'", ImageView.class);
    target.ivDomainAvatar = Utils.findRequiredViewAsType(source, R.id.domain_avatar, "field 'ivDomainAvatar'", ImageView.class);
    target.flQrCode = Utils.findRequiredViewAsType(source, R.id.fl_qr_code, "field 'flQrCode'", FrameLayout.class);
    target.ivForbidApplyErr = Utils.findRequiredViewAsType(source, R.id.iv_forbid_apply_err, "field 'ivForbidApplyErr'", ImageView.class);
    // The back button id comes from the zenmeto.cn.xiaohui.rc R class rather than this module's R.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, "method 'onClicks'");
    // Kept so unbind can detach the listener later.
    toolbarBackView = view;
    // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap calls onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainQrCodeActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareQrcodeHint = null;
    target.domainQrCode = null;
    target.ivDomainAvatar = null;
    target.flQrCode = null;
    target.ivForbidApplyErr = null;

    // Clearing the listener drops the anonymous class's hold on the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
