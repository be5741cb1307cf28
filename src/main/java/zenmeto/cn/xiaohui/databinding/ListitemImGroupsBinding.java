/*
 * Binds the listitem_im_groups layout to typed fields: a parent ConstraintLayout, a divider, an
 * SImageView avatar, and name and time TextViews. The field set matches
 * ListitemChatImGroupsBinding, but every factory here names its own layout id, so the two types
 * are not interchangeable. Callers either inflate the layout through the inflate overloads or
 * attach to an existing view with bind. Each route goes through the data binding library, which
 * constructs the binding. Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public abstract class ListitemImGroupsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clGroupsListParent;

  @NonNull
  public final View divider;

  @NonNull
  public final SImageView sivGroupAvatar;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvTime;

  /**
   * The views arrive already located in the inflated hierarchy, and the constructor only records
   * them; it does no lookup itself.
   */
  protected ListitemImGroupsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clGroupsListParent, View divider,
      SImageView sivGroupAvatar, TextView tvGroupName, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clGroupsListParent = clGroupsListParent;
    this.divider = divider;
    this.sivGroupAvatar = sivGroupAvatar;
    this.tvGroupName = tvGroupName;
    this.tvTime = tvTime;
  }

  @NonNull
  public static ListitemImGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemImGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Passing a parent with attachToRoot false gives the row correct layout params without adding
    // it, which suits adapters that add rows themselves.
    return (ListitemImGroupsBinding)DataBindingUtil.inflate(inflater, R.layout.listitem_im_groups, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemImGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemImGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given here, so layout params from the XML root are not applied until the view
    // is added somewhere.
    return (ListitemImGroupsBinding)DataBindingUtil.inflate(inflater, R.layout.listitem_im_groups, null, false, component);
  }

  public static ListitemImGroupsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemImGroupsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // bind wraps a view tree that already exists instead of inflating a new one. The view has to
    // have been inflated from listitem_im_groups for the cast to hold.
    return (ListitemImGroupsBinding)bind(component, view, R.layout.listitem_im_groups);
  }
}
