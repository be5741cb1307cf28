/*
 * Binds one list item of the item_device_manage layout. It exposes eight views as final fields and
 * holds a bindable LoginListBean.GetLoginListBeanItem. It has the same view fields as
 * ItemDeviceCleanListBinding plus two more TextViews, tvDeviceManageDelete and
 * tvItemDeviceListCurrent, and it takes a different bean type. Callers inflate or bind it, then
 * pass an item to the abstract setBean, which a subclass writes. getBean reads the protected mBean
 * field that the subclass sets.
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
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;

public abstract class ItemDeviceManageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivItemDeviceList;

  @NonNull
  public final LinearLayout llItemDeviceListName;

  /**
   * One of the two TextViews that ItemDeviceCleanListBinding does not have.
   */
  @NonNull
  public final TextView tvDeviceManageDelete;

  /**
   * The other view this item has beyond the clean-list item. A caller cannot reuse one item layout
   * for both lists by swapping bindings.
   */
  @NonNull
  public final TextView tvItemDeviceListCurrent;

  @NonNull
  public final TextView tvItemDeviceListDate;

  @NonNull
  public final TextView tvItemDeviceListIp;

  @NonNull
  public final TextView tvItemDeviceListName;

  @NonNull
  public final TextView tvItemDeviceListStatus;

  @Bindable
  protected LoginListBean.GetLoginListBeanItem mBean;

  /**
   * A subclass passes eight views by position. Six of them are TextViews, so a wrong order would
   * still compile and quietly bind the wrong text views.
   */
  protected ItemDeviceManageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivItemDeviceList, LinearLayout llItemDeviceListName, TextView tvDeviceManageDelete,
      TextView tvItemDeviceListCurrent, TextView tvItemDeviceListDate, TextView tvItemDeviceListIp,
      TextView tvItemDeviceListName, TextView tvItemDeviceListStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemDeviceList = ivItemDeviceList;
    this.llItemDeviceListName = llItemDeviceListName;
    this.tvDeviceManageDelete = tvDeviceManageDelete;
    this.tvItemDeviceListCurrent = tvItemDeviceListCurrent;
    this.tvItemDeviceListDate = tvItemDeviceListDate;
    this.tvItemDeviceListIp = tvItemDeviceListIp;
    this.tvItemDeviceListName = tvItemDeviceListName;
    this.tvItemDeviceListStatus = tvItemDeviceListStatus;
  }

  /**
   * Abstract, so the concrete binding decides how the item is stored and shown. Null is accepted.
   */
  public abstract void setBean(@Nullable LoginListBean.GetLoginListBeanItem bean);

  @Nullable
  public LoginListBean.GetLoginListBeanItem getBean() {
    // Returns the stored item without copying it, or null if none has been assigned.
    return mBean;
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast depends on DataBindingUtil choosing the class registered for item_device_manage.
    // Pass the adapter's parent with false to get its layout parameters without attaching the
    // view.
    return (ItemDeviceManageBinding) DataBindingUtil.inflate(inflater, R.layout.item_device_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates without a parent, so no layout parameters are applied and the caller attaches the
    // root later.
    return (ItemDeviceManageBinding) DataBindingUtil.inflate(inflater, R.layout.item_device_manage, null, false, component);
  }

  public static ItemDeviceManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemDeviceManageBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps an existing item view; the layout id tells the framework which binding class to build.
    return (ItemDeviceManageBinding)bind(component, view, R.layout.item_device_manage);
  }
}
