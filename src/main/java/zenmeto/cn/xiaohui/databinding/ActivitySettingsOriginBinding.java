/*
 * Gives typed access to the views of the activity_settings_origin layout, so callers reach each
 * view as a field instead of looking it up by id. The static inflate overloads build a new view
 * tree from that layout through DataBindingUtil. The bind overloads wrap a tree that was inflated
 * earlier. Either way the caller gets this abstract type, and a concrete subclass fills every
 * field through the protected constructor. The overloads that take no DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent(), so the four-argument inflate and the two-argument bind do
 * the real work.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

/**
 * Every view field is final and set once in the constructor, so a binding keeps pointing at the
 * same view objects for its whole life.
 */
public abstract class ActivitySettingsOriginBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountAuthTx;

  @NonNull
  public final ConstraintLayout clNoteActivityMvvm;

  /**
   * ActivitySettingsOriginBindingImpl fills this from slot 0 of its bindings array, which holds
   * the root of the inflated tree.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llAccountAuth;

  @NonNull
  public final LinearLayout llAccountSecurity;

  @NonNull
  public final LinearLayout llBackgroundPush;

  @NonNull
  public final LinearLayout llDelAccount;

  @NonNull
  public final LinearLayout llDeviceManage;

  @NonNull
  public final LinearLayout llMsgReject;

  @NonNull
  public final LinearLayout llMsgTip;

  @NonNull
  public final LinearLayout llSettingsSdkInfoList;

  @NonNull
  public final LinearLayout llSettingsUserInfoList;

  @NonNull
  public final LinearLayout llXiaohuiNotify;

  @NonNull
  public final TextView settingItemBadge;

  /**
   * This is the only field typed as a switch; the subclass casts slot 9 to SwitchCompat, so that
   * view in the layout must be a SwitchCompat.
   */
  @NonNull
  public final SwitchCompat switchSafeDesktopEnable;

  @NonNull
  public final TextView tvDrawableRight;

  @NonNull
  public final TextView tvLoginOut;

  @NonNull
  public final TextView tvTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  /**
   * This field is typed only as View, so callers get the base View API unless they cast it.
   */
  @NonNull
  public final View vPassword;

  /**
   * _localFieldCount is how many observable fields the binding tracks; the subclass passes 0. The
   * subclass passes arguments by position. Reordering parameters of the same type, such as the
   * many LinearLayouts, would still compile but would put the wrong views in these fields.
   */
  protected ActivitySettingsOriginBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView accountAuthTx, ConstraintLayout clNoteActivityMvvm,
      FrameLayout flContainer, LinearLayout llAccountAuth, LinearLayout llAccountSecurity,
      LinearLayout llBackgroundPush, LinearLayout llDelAccount, LinearLayout llDeviceManage,
      LinearLayout llMsgReject, LinearLayout llMsgTip, LinearLayout llSettingsSdkInfoList,
      LinearLayout llSettingsUserInfoList, LinearLayout llXiaohuiNotify, TextView settingItemBadge,
      SwitchCompat switchSafeDesktopEnable, TextView tvDrawableRight, TextView tvLoginOut,
      TextView tvTitleBack, TextView tvTitleContent, View vPassword) {
    // The superclass gets the root and component before any field is assigned, so no view field is
    // read during super construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountAuthTx = accountAuthTx;
    this.clNoteActivityMvvm = clNoteActivityMvvm;
    this.flContainer = flContainer;
    this.llAccountAuth = llAccountAuth;
    this.llAccountSecurity = llAccountSecurity;
    this.llBackgroundPush = llBackgroundPush;
    this.llDelAccount = llDelAccount;
    this.llDeviceManage = llDeviceManage;
    this.llMsgReject = llMsgReject;
    this.llMsgTip = llMsgTip;
    this.llSettingsSdkInfoList = llSettingsSdkInfoList;
    this.llSettingsUserInfoList = llSettingsUserInfoList;
    this.llXiaohuiNotify = llXiaohuiNotify;
    this.settingItemBadge = settingItemBadge;
    this.switchSafeDesktopEnable = switchSafeDesktopEnable;
    this.tvDrawableRight = tvDrawableRight;
    this.tvLoginOut = tvLoginOut;
    this.tvTitleBack = tvTitleBack;
    this.tvTitleContent = tvTitleContent;
    this.vPassword = vPassword;
  }

  @NonNull
  public static ActivitySettingsOriginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one was set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsOriginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast works because DataBindingUtil picks the binding class that matches the layout
    // resource id. When attachToRoot is true, the new tree is added to root. When it is false,
    // root only supplies layout parameters.
    return (ActivitySettingsOriginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_origin, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingsOriginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsOriginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passing a null parent and false means the new tree is attached to nothing and gets no layout
    // parameters from a parent; the caller must add binding.getRoot() itself.
    return (ActivitySettingsOriginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings_origin, null, false, component);
  }

  public static ActivitySettingsOriginBinding bind(@NonNull View view) {
    // Use this when the view tree came from plain inflation, for example setContentView, rather
    // than from the inflate methods here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySettingsOriginBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The protected ViewDataBinding.bind helper uses the layout id to choose which binding class
    // to build around the existing view.
    return (ActivitySettingsOriginBinding)bind(component, view, R.layout.activity_settings_origin);
  }
}
