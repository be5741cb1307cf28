/*
 * Exposes the view_activity_mvvm_note layout as two typed fields: a ConstraintLayout container and
 * a TextView. Instances come from the static inflate overloads, which inflate the layout, or from
 * bind, which wraps views already on screen. All of these delegate to the data binding library
 * with this layout's id. Where no component is passed, DataBindingUtil.getDefaultComponent() is
 * used.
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

public abstract class ViewActivityMvvmNoteBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final TextView tvMvvmNote;

  /**
   * Only the library's construction path calls this constructor; it copies the two found views
   * into final fields.
   */
  protected ViewActivityMvvmNoteBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clNoteActivityMvvm, TextView tvMvvmNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.tvMvvmNote = tvMvvmNote;
  }

  @NonNull
  public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // If attachToRoot is true, the inflated root is added to root immediately; if false, root only
    // shapes its layout params.
    return (ViewActivityMvvmNoteBinding)DataBindingUtil.inflate(inflater, R.layout.view_activity_mvvm_note, root, attachToRoot, component);
  }

  @NonNull
  public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates without a parent, so the root gets no layout params until a caller adds it to a
    // container.
    return (ViewActivityMvvmNoteBinding)DataBindingUtil.inflate(inflater, R.layout.view_activity_mvvm_note, null, false, component);
  }

  public static ViewActivityMvvmNoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewActivityMvvmNoteBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view passed in must belong to view_activity_mvvm_note, or the returned binding does not
    // match this class.
    return (ViewActivityMvvmNoteBinding)bind(component, view, R.layout.view_activity_mvvm_note);
  }
}
