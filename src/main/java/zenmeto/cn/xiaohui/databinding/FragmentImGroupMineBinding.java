/*
 * Gives typed access to the four id'd views of the fragment_im_group_mine layout: a LinearLayout,
 * a RecyclerView, a SmartRefreshLayout from the scwang library and a TextView. The inflate
 * overloads create the tree from the layout through DataBindingUtil, and the bind overloads wrap
 * one that already exists. The overloads without a DataBindingComponent forward the default
 * component. The constructor only stores the views a concrete subclass passes in.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;

public abstract class FragmentImGroupMineBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llNoGroups;

  @NonNull
  public final RecyclerView rvFgImGroupMine;

  /**
   * Typed as the third-party SmartRefreshLayout, so that library must be on the classpath for this
   * class to load.
   */
  @NonNull
  public final SmartRefreshLayout srlFgImGroupMine;

  @NonNull
  public final TextView tvGroupTip;

  /**
   * Arguments are matched by position, so a subclass must pass the views in exactly this order.
   */
  protected FragmentImGroupMineBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llNoGroups, RecyclerView rvFgImGroupMine, SmartRefreshLayout srlFgImGroupMine,
      TextView tvGroupTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoGroups = llNoGroups;
    this.rvFgImGroupMine = rvFgImGroupMine;
    this.srlFgImGroupMine = srlFgImGroupMine;
    this.tvGroupTip = tvGroupTip;
  }

  @NonNull
  public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The layout id decides which binding class DataBindingUtil creates, and the cast depends on
    // that match. attachToRoot true adds the tree to root right away.
    return (FragmentImGroupMineBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_im_group_mine, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Detached inflation: no parent and no layout parameters. The caller attaches getRoot()
    // itself.
    return (FragmentImGroupMineBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_im_group_mine, null, false, component);
  }

  public static FragmentImGroupMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentImGroupMineBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view tree that is already inflated, using the layout id to pick the binding class.
    return (FragmentImGroupMineBinding)bind(component, view, R.layout.fragment_im_group_mine);
  }
}
