/*
 * Abstract binding for activity_group_list_new. It exposes the layout's views as final public
 * fields, set once by the constructor, and provides static inflate and bind factories. Each
 * inflate overload ends in DataBindingUtil.inflate with this layout id, and each bind overload
 * ends in the superclass bind. Both use the default component when none is given.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.R;

public abstract class ActivityGroupListNewBinding extends ViewDataBinding {
  @NonNull
  public final ViewActivityMvvmNoteBinding clDevicesListNote;

  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final FrameLayout liFragmentContainer;

  @NonNull
  public final TabLayout tabView;

  @NonNull
  public final TextView tvDrawableRight;

  @NonNull
  public final TextView tvTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The views arrive
   * already found, in this parameter order, and are stored unchanged.
   */
  protected ActivityGroupListNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ViewActivityMvvmNoteBinding clDevicesListNote, ConstraintLayout clNoteActivityMvvm, FrameLayout liFragmentContainer, TabLayout tabView, TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDevicesListNote = clDevicesListNote;
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.liFragmentContainer = liFragmentContainer;
    this.tabView = tabView;
    this.tvDrawableRight = tvDrawableRight;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With false, root is only used to
   * size the layout params.
   */
  @NonNull
  public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Component is the DataBindingComponent passed on to DataBindingUtil; it may be null.
   */
  @NonNull
  public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityGroupListNewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_group_list_new, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityGroupListNewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_group_list_new, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ActivityGroupListNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id so the superclass can build the binding for this layout from the given
   * view.
   */
  public static ActivityGroupListNewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityGroupListNewBinding)bind(component, view, R.layout.activity_group_list_new);
  }
}
