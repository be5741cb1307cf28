/*
 * Gives typed access to the views of the listitem_chat_im_groups layout: a parent
 * ConstraintLayout, a divider, an SImageView avatar, and TextViews for the group name and the
 * time. A caller gets an instance in one of two ways. It can inflate the layout through one of the
 * static inflate overloads, or it can wrap a view that is already inflated with bind. Every path
 * hands the layout id to the data binding library, which builds the concrete binding and passes
 * the found views to the protected constructor. Overloads without a component argument fall back
 * to DataBindingUtil.getDefaultComponent().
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

public abstract class ListitemChatImGroupsBinding extends ViewDataBinding {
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
   * Each view reference is stored once in a final field, so a binding stays tied to the views of a
   * single inflation.
   */
  protected ListitemChatImGroupsBinding(DataBindingComponent _bindingComponent, View _root,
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
  public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout params, and the returned root view is
    // not added to it. This is the usual choice for list item rows.
    return (ListitemChatImGroupsBinding)DataBindingUtil.inflate(inflater, R.layout.listitem_chat_im_groups, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemChatImGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, the root view's layout_* attributes have no parent to build params from,
    // so the caller must set them when adding the view.
    return (ListitemChatImGroupsBinding)DataBindingUtil.inflate(inflater, R.layout.listitem_chat_im_groups, null, false, component);
  }

  public static ListitemChatImGroupsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemChatImGroupsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must come from this same layout, because the cast relies on the library returning
    // this binding type for listitem_chat_im_groups.
    return (ListitemChatImGroupsBinding)bind(component, view, R.layout.listitem_chat_im_groups);
  }
}
