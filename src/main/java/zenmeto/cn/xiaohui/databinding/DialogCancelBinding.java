/*
 * Wraps the dialog_cancel layout as a binding object with final references to four TextViews and
 * no included layouts. The inflate overloads send R.layout.dialog_cancel to
 * DataBindingUtil.inflate, and the bind overloads send it to ViewDataBinding.bind; both cast the
 * result to this type. The overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(). A concrete subclass such as DialogCancelBindingImpl fills
 * the four fields through the protected constructor.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

public abstract class DialogCancelBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDialogCancelCancel;

  @NonNull
  public final TextView tvDialogCancelConfirm;

  @NonNull
  public final TextView tvDialogCancelContent;

  @NonNull
  public final TextView tvDialogCancelTitle;

  /**
   * The Impl passes 0 for _localFieldCount because this layout observes nothing; the four views
   * must be passed in the order the parameters list them.
   */
  protected DialogCancelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvDialogCancelCancel, TextView tvDialogCancelConfirm, TextView tvDialogCancelContent, TextView tvDialogCancelTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDialogCancelCancel = tvDialogCancelCancel;
    this.tvDialogCancelConfirm = tvDialogCancelConfirm;
    this.tvDialogCancelContent = tvDialogCancelContent;
    this.tvDialogCancelTitle = tvDialogCancelTitle;
  }

  @NonNull
  public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only provides layout params and the dialog view is not
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (DialogCancelBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_cancel, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, which fits a view that will be handed to a dialog.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The null parent with attachToRoot false returns a detached root that has no parent layout
    // params.
    return (DialogCancelBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_cancel, null, false, component);
  }

  public static DialogCancelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogCancelBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds to a view that was already inflated from dialog_cancel.
    return (DialogCancelBinding)bind(component, view, R.layout.dialog_cancel);
  }
}
