/*
 * Binds the member-list screen's views to a SeeVideoMeetingMemberActivity and sends clicks on four
 * views to its onClicks method. Unlike optional binding, every lookup here is required, so a
 * layout missing any of these ids makes ButterKnife throw while the binding is built. The four
 * clickable views are kept in private fields so unbind can remove their listeners. Ids come from
 * three R classes: the imported rc module, the app module and the library module, written out in
 * full where used.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.rc.R;

/**
 * 所有成员界面
 */
public class SeeVideoMeetingMemberActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind clears this, and a second unbind then throws.
   */
  private SeeVideoMeetingMemberActivity target;

  /**
   * The click-wired views, kept only so unbind can detach their listeners.
   */
  private View view7f0d01be;

  private View view7f0d01c9;

  private View view7f0d00e4;

  private View view7f0d034b;

  @UiThread
  public SeeVideoMeetingMemberActivity_ViewBinding(SeeVideoMeetingMemberActivity target) {
    // Uses the activity's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeeVideoMeetingMemberActivity_ViewBinding(final SeeVideoMeetingMemberActivity target,
                                                   View source) {
    this.target = target;

    View view;
    // A required lookup throws when the view is absent or of the wrong type, and the quoted field
    // name appears in that error.
    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rvMemberList, "field 'rvMemberList'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivSubAction = Utils.findRequiredViewAsType(source, R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    // The description names both the field and the method, so an error message says which binding
    // needed the view.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser, "field 'tvInviteTemporaryUser' and method 'onClicks'");
    target.tvInviteTemporaryUser = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser, "field 'tvInviteTemporaryUser'", TextView.class);
    view7f0d01be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser, "field 'tvInviteOfficialUser' and method 'onClicks'");
    target.tvInviteOfficialUser = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser, "field 'tvInviteOfficialUser'", TextView.class);
    view7f0d01c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.srlRefresh = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.srlRefresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    // Back and the action container are bound only for clicks and have no activity field.
    view = Utils.findRequiredView(source, me.jessyan.art.R.id.llBack, "method 'onClicks'");
    view7f0d00e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.llIvAction, "method 'onClicks'");
    view7f0d034b = view;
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
    SeeVideoMeetingMemberActivity target = this.target;
    // The target is read and then cleared first, so a repeated unbind throws instead of running
    // the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMemberList = null;
    target.tvTitle = null;
    target.ivSubAction = null;
    target.tlTab = null;
    target.llEmpty = null;
    target.tvInviteTemporaryUser = null;
    target.tvInviteOfficialUser = null;
    target.srlRefresh = null;

    // No null checks are needed here, because a required lookup either set each of these fields or
    // the constructor threw.
    view7f0d01be.setOnClickListener(null);
    view7f0d01be = null;
    view7f0d01c9.setOnClickListener(null);
    view7f0d01c9 = null;
    view7f0d00e4.setOnClickListener(null);
    view7f0d00e4 = null;
    view7f0d034b.setOnClickListener(null);
    view7f0d034b = null;
  }
}
