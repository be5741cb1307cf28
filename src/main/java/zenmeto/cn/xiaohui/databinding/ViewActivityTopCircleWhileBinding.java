/*
 * Exposes the view_activity_top_circle_while layout as a ConstraintLayout and a TextView. The
 * field names are the same as in ViewActivityMvvmNoteBinding, but these fields refer to views of a
 * different layout. Callers inflate the layout through one of the inflate overloads or attach to
 * an existing view with bind. Each call forwards this layout's id to the data binding library, and
 * the calls without a component use DataBindingUtil.getDefaultComponent().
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

public abstract class ViewActivityTopCircleWhileBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final TextView tvMvvmNote;

  /**
   * Records the two views that the library found in the inflated tree; nothing else is set up
   * here.
   */
  protected ViewActivityTopCircleWhileBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clNoteActivityMvvm, TextView tvMvvmNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.tvMvvmNote = tvMvvmNote;
  }

  @NonNull
  public static ViewActivityTopCircleWhileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewActivityTopCircleWhileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With a non-null root and attachToRoot false, the view gets root's layout params but stays
    // detached.
    return (ViewActivityTopCircleWhileBinding)DataBindingUtil.inflate(inflater, R.layout.view_activity_top_circle_while, root, attachToRoot, component);
  }

  @NonNull
  public static ViewActivityTopCircleWhileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewActivityTopCircleWhileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The parentless variant always passes false for attachment, since there is nothing to attach
    // to.
    return (ViewActivityTopCircleWhileBinding)DataBindingUtil.inflate(inflater, R.layout.view_activity_top_circle_while, null, false, component);
  }

  public static ViewActivityTopCircleWhileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewActivityTopCircleWhileBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast holds only for views inflated from view_activity_top_circle_while, the layout id
    // passed to the library.
    return (ViewActivityTopCircleWhileBinding)bind(component, view, R.layout.view_activity_top_circle_while);
  }
}
