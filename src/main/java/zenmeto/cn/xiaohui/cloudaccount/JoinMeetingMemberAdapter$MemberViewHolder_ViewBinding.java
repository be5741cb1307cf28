/*
 * Binds the eight view fields of a JoinMeetingMemberAdapter.MemberViewHolder to views found in a
 * row layout, and clears them again on unbind. The constructor looks up each field by id inside
 * the given source view. unbind nulls the same eight fields and may run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class JoinMeetingMemberAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, and a second unbind call detects
   * that null and fails.
   */
  private JoinMeetingMemberAdapter.MemberViewHolder target;

  @UiThread
  public JoinMeetingMemberAdapter$MemberViewHolder_ViewBinding(
      JoinMeetingMemberAdapter.MemberViewHolder target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is not found under source or the view is
    // not of the given class. The quoted field name is used only in that error message.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.ivUserIcon, "field 'ivUserIcon'", ImageView.class);
    // tvUserName's id comes from the zenmeto.cn.xiaohui.rc R class, the same one the annotation
    // names.
    target.tvUserName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvTemporaryAccount = Utils.findRequiredViewAsType(source, R.id.tvTemporaryAccount, "field 'tvTemporaryAccount'", TextView.class);
    target.tvMeetingJoinStatus = Utils.findRequiredViewAsType(source, R.id.tvMeetingJoinStatus, "field 'tvMeetingJoinStatus'", TextView.class);
    target.tvTemporaryInfo = Utils.findRequiredViewAsType(source, R.id.tvTemporaryInfo, "field 'tvTemporaryInfo'", TextView.class);
    target.ivInviteTemporaryStatus = Utils.findRequiredViewAsType(source, R.id.ivInviteTemporaryStatus, "field 'ivInviteTemporaryStatus'", ImageView.class);
    target.ivDeleteTemporaryAccount = Utils.findRequiredViewAsType(source, R.id.ivDeleteTemporaryAccount, "field 'ivDeleteTemporaryAccount'", ImageView.class);
    target.ivInviteOfficial = Utils.findRequiredViewAsType(source, R.id.ivInviteOfficial, "field 'ivInviteOfficial'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinMeetingMemberAdapter.MemberViewHolder target = this.target;
    // A repeated unbind stops here rather than nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvTemporaryAccount = null;
    target.tvMeetingJoinStatus = null;
    target.tvTemporaryInfo = null;
    target.ivInviteTemporaryStatus = null;
    target.ivDeleteTemporaryAccount = null;
    target.ivInviteOfficial = null;
  }
}
