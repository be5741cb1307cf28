/*
 * Holds typed references to the views of the activity_device_clean_list layout: a constraint
 * layout, a recycler view, three title text views, and a nested binding for the included note
 * layout. Callers get an instance in one of two ways: the static inflate overloads build the
 * layout through DataBindingUtil, and the bind overloads attach to a view already built from this
 * layout. The overloads without a component argument pass DataBindingUtil's default component. The
 * concrete subclass does the view lookup and the rebinding; this class only stores what it hands
 * over.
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
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

/**
 * Abstract so that the layout-specific view mapping and dirty-flag handling live in the subclass,
 * while callers depend only on these public fields.
 */
public abstract class ActivityDeviceCleanListBinding extends ViewDataBinding {
  /**
   * A binding of the included note layout rather than a plain view, so its own views and pending
   * bindings are reached through it.
   */
  @NonNull
  public final ViewActivityMvvmNoteBinding clDevicesListNote;

  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final RecyclerView rvDeviceCleanList;

  @NonNull
  public final TextView tvDrawableRight;

  @NonNull
  public final TextView tvTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  protected ActivityDeviceCleanListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ViewActivityMvvmNoteBinding clDevicesListNote, ConstraintLayout clNoteActivityMvvm,
      RecyclerView rvDeviceCleanList, TextView tvDrawableRight, TextView tvTitleBack,
      TextView tvTitleContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDevicesListNote = clDevicesListNote;
    // Registers the note binding as contained in this one, so the included layout is tied to this
    // binding as its container instead of standing alone.
    setContainedBinding(this.clDevicesListNote);
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.rvDeviceCleanList = rvDeviceCleanList;
    this.tvDrawableRight = tvDrawableRight;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  @NonNull
  public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so a globally set
    // component still applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds because this layout resource maps to this binding type; using another layout
    // id here would fail with ClassCastException.
    return (ActivityDeviceCleanListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_device_clean_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with a null parent and attachToRoot false, so the caller must add the returned root
    // to a view hierarchy itself.
    return (ActivityDeviceCleanListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_device_clean_list, null, false, component);
  }

  public static ActivityDeviceCleanListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityDeviceCleanListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Finds or creates the binding for a view already inflated from this layout instead of
    // inflating a new tree.
    return (ActivityDeviceCleanListBinding)bind(component, view, R.layout.activity_device_clean_list);
  }
}
