/*
 * Gives typed access to the single id'd view of the fragment_skin_list layout, a RecyclerView. The
 * inflate overloads build the tree from the layout through DataBindingUtil, and the bind overloads
 * wrap an existing tree. The overloads that take no DataBindingComponent pass the default one.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public abstract class FragmentSkinListBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and final, so it always refers to the same RecyclerView instance.
   */
  @NonNull
  public final RecyclerView rvSkinList;

  /**
   * _localFieldCount tells the superclass how many observable fields the subclass will track.
   */
  protected FragmentSkinListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvSkinList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSkinList = rvSkinList;
  }

  @NonNull
  public static FragmentSkinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSkinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast depends on DataBindingUtil returning the binding class registered for
    // fragment_skin_list. When attachToRoot is false, root only supplies layout parameters.
    return (FragmentSkinListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_skin_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSkinListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSkinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The tree is left without a parent, so the caller must attach getRoot() to a container.
    return (FragmentSkinListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_skin_list, null, false, component);
  }

  public static FragmentSkinListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSkinListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Use this for views inflated outside these methods; the layout id selects the binding class.
    return (FragmentSkinListBinding)bind(component, view, R.layout.fragment_skin_list);
  }
}
