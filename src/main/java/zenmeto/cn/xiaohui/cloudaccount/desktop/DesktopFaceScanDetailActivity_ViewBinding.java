/*
 * Binds the face-scan detail activity's view fields and click handlers with ButterKnife and undoes
 * that binding in unbind. The one-argument constructor searches the window's decor view; the
 * two-argument one searches any given root. Each required-view lookup fails with an exception if
 * the layout lacks that id. Clicks on both wired views go to the activity's onClick through
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind clears the fields and
 * listeners and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DesktopFaceScanDetailActivity_ViewBinding implements Unbinder {
  private DesktopFaceScanDetailActivity target;

  /**
   * Holds the delete button so unbind can detach its click listener after the activity's field has
   * been cleared.
   */
  private View view7f09039f;

  /**
   * Holds the toolbar back view. It has no field on the activity and is wired only for clicks.
   */
  private View view7f090dfe;

  @UiThread
  public DesktopFaceScanDetailActivity_ViewBinding(DesktopFaceScanDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DesktopFaceScanDetailActivity_ViewBinding(final DesktopFaceScanDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the button field and its click wiring, so the error text names both
    // uses.
    view = Utils.findRequiredView(source, R.id.face_scan_delete, "field 'bFaceScanDelete' and method 'onClick'");
    target.bFaceScanDelete = Utils.castView(view, R.id.face_scan_delete, "field 'bFaceScanDelete'", Button.class);
    view7f09039f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCheckNum = Utils.findRequiredViewAsType(source, R.id.check_num, "field 'tvCheckNum'", TextView.class);
    target.tvXiaohuiId = Utils.findRequiredViewAsType(source, R.id.xiaohui_id, "field 'tvXiaohuiId'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'tvNickname'", TextView.class);
    target.tvCheckTime = Utils.findRequiredViewAsType(source, R.id.check_time, "field 'tvCheckTime'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'ivAvatar'", ImageView.class);
    // The back view must also exist in the layout; if it is missing, binding fails even though no
    // field stores it.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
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
    DesktopFaceScanDetailActivity target = this.target;
    // A second unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bFaceScanDelete = null;
    target.tvCheckNum = null;
    target.tvXiaohuiId = null;
    target.tvNickname = null;
    target.tvCheckTime = null;
    target.ivAvatar = null;

    // Clearing the listeners releases the anonymous click handlers, which still refer to the
    // activity.
    view7f09039f.setOnClickListener(null);
    view7f09039f = null;
    view7f090dfe.setOnClickListener(null);
    view7f090dfe = null;
  }
}
