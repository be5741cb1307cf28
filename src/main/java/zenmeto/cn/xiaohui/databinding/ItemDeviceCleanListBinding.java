/*
 * Binds one list item of the item_device_clean_list layout. It exposes six views as final fields
 * and holds a bindable LoginCleanListBean.LoginCleanListBeanItem. Callers get an instance through
 * inflate or bind, then hand it an item through setBean, which is abstract here and is written by
 * a subclass. getBean returns the item from the protected mBean field, which that subclass sets.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;

public abstract class ItemDeviceCleanListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivItemDeviceList;

  @NonNull
  public final LinearLayout llItemDeviceListName;

  @NonNull
  public final TextView tvItemDeviceListDate;

  @NonNull
  public final TextView tvItemDeviceListIp;

  @NonNull
  public final TextView tvItemDeviceListName;

  @NonNull
  public final TextView tvItemDeviceListStatus;

  @Bindable
  protected LoginCleanListBean.LoginCleanListBeanItem mBean;

  /**
   * The views arrive by position, so a subclass has to pass them in this order. Two views of the
   * same type in swapped positions would still compile but land in the wrong fields.
   */
  protected ItemDeviceCleanListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivItemDeviceList, LinearLayout llItemDeviceListName, TextView tvItemDeviceListDate,
      TextView tvItemDeviceListIp, TextView tvItemDeviceListName, TextView tvItemDeviceListStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemDeviceList = ivItemDeviceList;
    this.llItemDeviceListName = llItemDeviceListName;
    this.tvItemDeviceListDate = tvItemDeviceListDate;
    this.tvItemDeviceListIp = tvItemDeviceListIp;
    this.tvItemDeviceListName = tvItemDeviceListName;
    this.tvItemDeviceListStatus = tvItemDeviceListStatus;
  }

  /**
   * Abstract, so every concrete binding decides how a new item is stored and which views it
   * refreshes. Null is allowed.
   */
  public abstract void setBean(@Nullable LoginCleanListBean.LoginCleanListBeanItem bean);

  @Nullable
  public LoginCleanListBean.LoginCleanListBeanItem getBean() {
    // Returns the field as it stands: null before any item is assigned and after a null bean is
    // stored.
    return mBean;
  }

  @NonNull
  public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The layout id picks the binding class, and the cast depends on that. In an adapter, passing
    // the parent with false gives the item the parent's layout parameters without attaching it.
    return (ItemDeviceCleanListBinding) DataBindingUtil.inflate(inflater, R.layout.item_device_clean_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Without a parent no layout parameters are applied, which can change how the item row is
    // sized.
    return (ItemDeviceCleanListBinding) DataBindingUtil.inflate(inflater, R.layout.item_device_clean_list, null, false, component);
  }

  public static ItemDeviceCleanListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemDeviceCleanListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps an item view that is already inflated; the layout id selects the binding class.
    return (ItemDeviceCleanListBinding)bind(component, view, R.layout.item_device_clean_list);
  }
}
