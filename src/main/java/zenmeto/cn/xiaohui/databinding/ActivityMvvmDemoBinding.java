/*
 * Abstract binding for activity_mvvm_demo. It exposes the included note binding and four views as
 * final public fields, set once by the constructor, and provides static inflate and bind
 * factories. Every inflate overload ends in DataBindingUtil.inflate with this layout id, and every
 * bind overload ends in the superclass bind. When no component is given, the default one is used.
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

public abstract class ActivityMvvmDemoBinding extends ViewDataBinding {
  /**
   * The included note layout's own binding; its views are reached through this field.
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
   * _localFieldCount is the number of observable fields the subclass tracks. The views are passed
   * in already found, in this order.
   */
  protected ActivityMvvmDemoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ViewActivityMvvmNoteBinding clDevicesListNote, ConstraintLayout clNoteActivityMvvm, TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDevicesListNote = clDevicesListNote;
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.tvDrawableRight = tvDrawableRight;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  /**
   * attachToRoot true adds the inflated tree to root. False only uses root for layout params.
   */
  @NonNull
  public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityMvvmDemoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_mvvm_demo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the caller must add the root view itself.
   */
  @NonNull
  public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityMvvmDemoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_mvvm_demo, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ActivityMvvmDemoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMvvmDemoBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityMvvmDemoBinding)bind(component, view, R.layout.activity_mvvm_demo);
  }
}
