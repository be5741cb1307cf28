/*
 * Holds typed references to the views of the activity_device_manage layout: a constraint layout, a
 * linear layout, a SlideRecyclerView for the device list, three title text views, and a nested
 * binding for the included note layout. The static inflate overloads create the view tree through
 * DataBindingUtil. The bind overloads attach to an existing view built from this layout. Overloads
 * that take no component fall back to DataBindingUtil's default. The subclass maps the views and
 * handles rebinding; this class only keeps the references it receives.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;

/**
 * Abstract so callers see only the fields, while the subclass owns how they are found in the tree
 * and when they are rebound.
 */
public abstract class ActivityDeviceManageBinding extends ViewDataBinding {
  /**
   * Typed as the note layout's binding, so the included layout's views are reached through this
   * object rather than directly.
   */
  @NonNull
  public final ViewActivityMvvmNoteBinding clDevicesListNote;

  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final LinearLayout llDeviceManageLogined;

  @NonNull
  public final SlideRecyclerView srvDeviceList;

  @NonNull
  public final TextView tvDrawableRight;

  @NonNull
  public final TextView tvTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  protected ActivityDeviceManageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ViewActivityMvvmNoteBinding clDevicesListNote, ConstraintLayout clNoteActivityMvvm,
      LinearLayout llDeviceManageLogined, SlideRecyclerView srvDeviceList,
      TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDevicesListNote = clDevicesListNote;
    // Ties the note binding to this one as its container right after it is stored, so the two are
    // managed as one binding.
    setContainedBinding(this.clDevicesListNote);
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.llDeviceManageLogined = llDeviceManageLogined;
    this.srvDeviceList = srvDeviceList;
    this.tvDrawableRight = tvDrawableRight;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the overload that takes a component, passing the default one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast relies on activity_device_manage producing this binding type; another layout id
    // would throw ClassCastException.
    return (ActivityDeviceManageBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_device_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent and no attaching: the root comes back detached, and placing it in a hierarchy is
    // left to the caller.
    return (ActivityDeviceManageBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_device_manage, null, false, component);
  }

  public static ActivityDeviceManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityDeviceManageBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Returns the binding for a view already built from activity_device_manage instead of
    // inflating anew.
    return (ActivityDeviceManageBinding)bind(component, view, R.layout.activity_device_manage);
  }
}
