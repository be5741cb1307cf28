/*
 * Binds the activity's annotated view fields and click handlers to views found under a source
 * view, and clears them again on unbind. The constructor looks up each required view by id,
 * failing if a view is missing or of the wrong type. It then attaches debouncing listeners to the
 * group, customer-service and user-tag rows, and these forward clicks to the activity's onClick.
 * Those three rows are kept in fields so unbind can remove their listeners.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class IMContactsWithoutNFActivity_ViewBinding implements Unbinder {
  private IMContactsWithoutNFActivity target;

  private View view7f09049c;

  private View view7f090274;

  private View view7f0908f0;

  @UiThread
  public IMContactsWithoutNFActivity_ViewBinding(IMContactsWithoutNFActivity target) {
    // With no source given, lookups start from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMContactsWithoutNFActivity_ViewBinding(final IMContactsWithoutNFActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivAddFriend = Utils.findRequiredViewAsType(source, R.id.iv_add_friend_icon, "field 'ivAddFriend'", ImageView.class);
    target.ivGroupChat = Utils.findRequiredViewAsType(source, R.id.iv_group_chat_icon, "field 'ivGroupChat'", ImageView.class);
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'ivTag'", ImageView.class);
    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_service_icon, "field 'ivService'", ImageView.class);
    target.rlContactContainer = Utils.findRequiredViewAsType(source, R.id.rlContactContainer, "field 'rlContactContainer'", RelativeLayout.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
    // These two ids come from the other R class, matching the ids used in the activity's own
    // annotations.
    target.flListContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.flContainer, "field 'flListContainer'", FrameLayout.class);
    target.clPublicVersionGuide = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.rc.R.id.clPublicVersionGuide, "field 'clPublicVersionGuide'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.group_row, "method 'onClick'");
    view7f09049c = view;
    // The debouncing listener drops clicks that follow too closely after a previous one, so a
    // quick double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_service_row, "method 'onClick'");
    view7f090274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_tags_row, "method 'onClick'");
    view7f0908f0 = view;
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
    IMContactsWithoutNFActivity target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views.
    target.ivAddFriend = null;
    target.ivGroupChat = null;
    target.ivTag = null;
    target.ivService = null;
    target.rlContactContainer = null;
    target.rvMemberList = null;
    target.letterIndexView = null;
    target.flListContainer = null;
    target.clPublicVersionGuide = null;

    // The listeners reach the activity through target, so they are removed before the row
    // references are dropped.
    view7f09049c.setOnClickListener(null);
    view7f09049c = null;
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
    view7f0908f0.setOnClickListener(null);
    view7f0908f0 = null;
  }
}
