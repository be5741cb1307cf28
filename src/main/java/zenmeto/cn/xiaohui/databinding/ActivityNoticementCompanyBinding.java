/*
 * Wraps the activity_noticement_company layout as a binding object that holds final references to
 * seven of its parts: an included note binding, two ConstraintLayouts and four TextViews. Each
 * inflate overload goes to DataBindingUtil.inflate with R.layout.activity_noticement_company, and
 * each bind overload goes to ViewDataBinding.bind with the same id; both cast the result to this
 * type. The overloads without a component argument pass DataBindingUtil.getDefaultComponent(). A
 * concrete subclass such as ActivityNoticementCompanyBindingImpl finds the views and passes them
 * to the protected constructor in the order its parameters list.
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

public abstract class ActivityNoticementCompanyBinding extends ViewDataBinding {
  @NonNull
  public final ViewActivityMvvmNoteBinding clDevicesListNote;

  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  @NonNull
  public final ConstraintLayout clNoticementCompanyParent;

  @NonNull
  public final TextView tvDrawableRight;

  @NonNull
  public final TextView tvNoticementCompanyContent;

  @NonNull
  public final TextView tvTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  /**
   * _localFieldCount is the number of observed slots the base class tracks; the Impl passes 1, for
   * the included binding. The parameter order must match the order in which the Impl casts
   * bindings[1] to bindings[7].
   */
  protected ActivityNoticementCompanyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ViewActivityMvvmNoteBinding clDevicesListNote, ConstraintLayout clNoteActivityMvvm, ConstraintLayout clNoticementCompanyParent, TextView tvDrawableRight, TextView tvNoticementCompanyContent, TextView tvTitleBack, TextView tvTitleContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDevicesListNote = clDevicesListNote;
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.clNoticementCompanyParent = clNoticementCompanyParent;
    this.tvDrawableRight = tvDrawableRight;
    this.tvNoticementCompanyContent = tvNoticementCompanyContent;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  @NonNull
  public static ActivityNoticementCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is used only to build layout params for the inflated tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticementCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Passing a component other than the default lets custom binding adapters apply to this
    // layout.
    return (ActivityNoticementCompanyBinding) DataBindingUtil.inflate(inflater, R.layout.activity_noticement_company, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNoticementCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticementCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToRoot false, the root comes back detached and has no parent
    // layout params.
    return (ActivityNoticementCompanyBinding) DataBindingUtil.inflate(inflater, R.layout.activity_noticement_company, null, false, component);
  }

  public static ActivityNoticementCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNoticementCompanyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds to a view already inflated from activity_noticement_company instead of inflating a new
    // one.
    return (ActivityNoticementCompanyBinding)bind(component, view, R.layout.activity_noticement_company);
  }
}
