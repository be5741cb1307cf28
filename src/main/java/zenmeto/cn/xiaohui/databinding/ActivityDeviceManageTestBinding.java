/*
 * Holds typed references to the views of the activity_device_manage_test layout: six buttons, a
 * constraint layout, three title text views, and a nested binding for the included note layout.
 * The static inflate overloads create the tree through DataBindingUtil. The bind overloads wrap a
 * view already built from this layout. When no component is given, the default component is used.
 * The concrete subclass that resolves these views from the tree supplies them to the constructor,
 * and this class stores them in order.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

/**
 * Abstract: it declares the fields and the factory methods, and leaves view mapping and rebinding
 * to a subclass.
 */
public abstract class ActivityDeviceManageTestBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnClean;

  @NonNull
  public final Button btnCleanCheck;

  @NonNull
  public final Button btnCleanFinish;

  @NonNull
  public final Button btnCleanlist;

  @NonNull
  public final Button btnList;

  /**
   * Binding of the included note layout; the constructor registers it as contained so it is
   * managed together with this binding.
   */
  @NonNull
  public final ViewActivityMvvmNoteBinding clDevicesListNote;

  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final TextView tvDrawableRight;

  @NonNull
  public final TextView tvTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  /**
   * Every reference comes from the subclass; the constructor only stores them and links the note
   * binding, and does not look up views itself.
   */
  protected ActivityDeviceManageTestBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnAdd, Button btnClean, Button btnCleanCheck,
      Button btnCleanFinish, Button btnCleanlist, Button btnList,
      ViewActivityMvvmNoteBinding clDevicesListNote, ConstraintLayout clNoteActivityMvvm,
      TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnClean = btnClean;
    this.btnCleanCheck = btnCleanCheck;
    this.btnCleanFinish = btnCleanFinish;
    this.btnCleanlist = btnCleanlist;
    this.btnList = btnList;
    this.clDevicesListNote = clDevicesListNote;
    // Registered immediately after assignment, so the included note binding has this binding as
    // its container from the start.
    setContainedBinding(this.clDevicesListNote);
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.tvDrawableRight = tvDrawableRight;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  @NonNull
  public static ActivityDeviceManageTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, then defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceManageTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Cast is valid only because activity_device_manage_test maps to this binding type; another
    // layout id would raise ClassCastException.
    return (ActivityDeviceManageTestBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_device_manage_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceManageTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeviceManageTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated with no parent and not attached, so the caller is responsible for adding the root
    // view to a hierarchy.
    return (ActivityDeviceManageTestBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_device_manage_test, null, false, component);
  }

  public static ActivityDeviceManageTestBinding bind(@NonNull View view) {
    // Shortcut for bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityDeviceManageTestBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Returns the binding for an existing view from this layout, so no new tree is inflated.
    return (ActivityDeviceManageTestBinding)bind(component, view, R.layout.activity_device_manage_test);
  }
}
