/*
 * Maps this app's layout resources to their data binding classes, so the data binding runtime can
 * turn an inflated, tagged root view into the matching binding object. An R.layout id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local id. That local id selects a
 * switch case, which checks the view's tag before it constructs the binding. InnerLayoutIdLookup
 * goes the other way, from tag string to resource id, and InnerBrLookup turns binding variable ids
 * into names. The tag strings in the switch and in InnerLayoutIdLookup must stay identical, and
 * both tables must list the same layouts, or a lookup will succeed in one direction and fail in
 * the other.
 */
package zenmeto.cn.xiaohui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.databinding.ActivityDeviceCleanListBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceManageBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivityDeviceManageTestBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivityGroupListNewBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivityMvvmDemoBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivityMvvnBaseBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivityNoticementCompanyBindingImpl;
import zenmeto.cn.xiaohui.databinding.ActivitySettingsOriginBindingImpl;
import zenmeto.cn.xiaohui.databinding.DialogCancelBindingImpl;
import zenmeto.cn.xiaohui.databinding.FragmentImGroupMineBindingImpl;
import zenmeto.cn.xiaohui.databinding.FragmentSkinListBindingImpl;
import zenmeto.cn.xiaohui.databinding.ItemDeviceCleanListBindingImpl;
import zenmeto.cn.xiaohui.databinding.ItemDeviceManageBindingImpl;
import zenmeto.cn.xiaohui.databinding.ListitemChatImGroupsBindingImpl;
import zenmeto.cn.xiaohui.databinding.ListitemImGroupsBindingImpl;
import zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBindingImpl;
import zenmeto.cn.xiaohui.databinding.ViewActivityTopCircleWhileBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to stay
   * free to mean "layout not handled here". A new layout needs the next unused number and a
   * matching switch case.
   */
  private static final int LAYOUT_ACTIVITYDEVICECLEANLIST = 1;

  private static final int LAYOUT_ACTIVITYDEVICEMANAGE = 2;

  private static final int LAYOUT_ACTIVITYDEVICEMANAGETEST = 3;

  private static final int LAYOUT_ACTIVITYGROUPLISTNEW = 4;

  private static final int LAYOUT_ACTIVITYMVVMDEMO = 5;

  private static final int LAYOUT_ACTIVITYMVVNBASE = 6;

  private static final int LAYOUT_ACTIVITYNOTICEMENTCOMPANY = 7;

  private static final int LAYOUT_ACTIVITYSETTINGSORIGIN = 8;

  private static final int LAYOUT_DIALOGCANCEL = 9;

  private static final int LAYOUT_FRAGMENTIMGROUPMINE = 10;

  private static final int LAYOUT_FRAGMENTSKINLIST = 11;

  private static final int LAYOUT_ITEMDEVICECLEANLIST = 12;

  private static final int LAYOUT_ITEMDEVICEMANAGE = 13;

  private static final int LAYOUT_LISTITEMCHATIMGROUPS = 14;

  private static final int LAYOUT_LISTITEMIMGROUPS = 15;

  private static final int LAYOUT_VIEWACTIVITYMVVMNOTE = 16;

  private static final int LAYOUT_VIEWACTIVITYTOPCIRCLEWHILE = 17;

  /**
   * Keyed by R.layout resource id, with the local ids above as values; its initial capacity fits
   * the 17 entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each resource id must map to a distinct local id. Two layouts sharing one would reach the
    // same switch case, and one of them would always fail its tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_clean_list, LAYOUT_ACTIVITYDEVICECLEANLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_manage, LAYOUT_ACTIVITYDEVICEMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_manage_test, LAYOUT_ACTIVITYDEVICEMANAGETEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_list_new, LAYOUT_ACTIVITYGROUPLISTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mvvm_demo, LAYOUT_ACTIVITYMVVMDEMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mvvn_base, LAYOUT_ACTIVITYMVVNBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_noticement_company, LAYOUT_ACTIVITYNOTICEMENTCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_origin, LAYOUT_ACTIVITYSETTINGSORIGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cancel, LAYOUT_DIALOGCANCEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_im_group_mine, LAYOUT_FRAGMENTIMGROUPMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_skin_list, LAYOUT_FRAGMENTSKINLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_clean_list, LAYOUT_ITEMDEVICECLEANLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_manage, LAYOUT_ITEMDEVICEMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_im_groups, LAYOUT_LISTITEMCHATIMGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_im_groups, LAYOUT_LISTITEMIMGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_activity_mvvm_note, LAYOUT_VIEWACTIVITYMVVMNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_activity_top_circle_while, LAYOUT_VIEWACTIVITYTOPCIRCLEWHILE);
  }

  /**
   * Builds the binding for a single root view. Example: layoutId R.layout.dialog_cancel becomes
   * local id 9, the view's tag must be exactly "layout/dialog_cancel_0", and a
   * DialogCancelBindingImpl is returned. Any other tag throws IllegalArgumentException naming the
   * layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id absent from the table yields 0, which skips the whole block and returns null without
    // reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is rejected before the switch, so the per-case
      // comparisons never see null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local id from 1 to 17 has a case, and each case either returns or throws. The null
      // at the end is therefore reached only for layouts missing from the table.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDEVICECLEANLIST: {
          // Only the "_0" tag form is accepted for each layout; a tag with any other suffix falls
          // through to the throw below.
          if ("layout/activity_device_clean_list_0".equals(tag)) {
            return new ActivityDeviceCleanListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_clean_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEMANAGE: {
          if ("layout/activity_device_manage_0".equals(tag)) {
            return new ActivityDeviceManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEMANAGETEST: {
          if ("layout/activity_device_manage_test_0".equals(tag)) {
            return new ActivityDeviceManageTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_manage_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPLISTNEW: {
          if ("layout/activity_group_list_new_0".equals(tag)) {
            return new ActivityGroupListNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_list_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMVVMDEMO: {
          if ("layout/activity_mvvm_demo_0".equals(tag)) {
            return new ActivityMvvmDemoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mvvm_demo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMVVNBASE: {
          if ("layout/activity_mvvn_base_0".equals(tag)) {
            return new ActivityMvvnBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mvvn_base is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTICEMENTCOMPANY: {
          if ("layout/activity_noticement_company_0".equals(tag)) {
            return new ActivityNoticementCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_noticement_company is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSORIGIN: {
          if ("layout/activity_settings_origin_0".equals(tag)) {
            return new ActivitySettingsOriginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_origin is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCANCEL: {
          if ("layout/dialog_cancel_0".equals(tag)) {
            return new DialogCancelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_cancel is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMGROUPMINE: {
          if ("layout/fragment_im_group_mine_0".equals(tag)) {
            return new FragmentImGroupMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_im_group_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSKINLIST: {
          if ("layout/fragment_skin_list_0".equals(tag)) {
            return new FragmentSkinListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_skin_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICECLEANLIST: {
          if ("layout/item_device_clean_list_0".equals(tag)) {
            return new ItemDeviceCleanListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_clean_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGE: {
          if ("layout/item_device_manage_0".equals(tag)) {
            return new ItemDeviceManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATIMGROUPS: {
          if ("layout/listitem_chat_im_groups_0".equals(tag)) {
            return new ListitemChatImGroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_im_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMIMGROUPS: {
          if ("layout/listitem_im_groups_0".equals(tag)) {
            return new ListitemImGroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_im_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWACTIVITYMVVMNOTE: {
          if ("layout/view_activity_mvvm_note_0".equals(tag)) {
            return new ViewActivityMvvmNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_activity_mvvm_note is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWACTIVITYTOPCIRCLEWHILE: {
          if ("layout/view_activity_top_circle_while_0".equals(tag)) {
            return new ViewActivityTopCircleWhileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_activity_top_circle_while is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Array form. It returns null for a null or empty array, and for a known layout it only checks
   * that the first view carries a tag. Every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its R.layout id. It returns 0 for a null or
   * unrecognised tag, the same value getDataBinder's lookup treats as unknown. Example:
   * "layout/fragment_skin_list_0" returns R.layout.fragment_skin_list.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The boxed Integer is unboxed only after the null check, so a missing key returns 0 instead
    // of throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id, or null for any id not in InnerBrLookup. For
   * example, 1 gives "bean" and 2 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new two-element list on every call, holding other DataBinderMapper instances in a
   * fixed order.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built the first time sKeys is read, not when DataBinderMapperImpl
   * itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Capacity is 3, but only ids 0 and 1 are filled; id 0 carries the name "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bean");
    }
  }

  /**
   * Must hold the same tag strings that getDataBinder compares against. Adding a layout means
   * updating this map, the local id constants, INTERNAL_LAYOUT_ID_LOOKUP and the switch together.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Filled only on first access, like InnerBrLookup; its initial capacity fits the 17 entries
     * below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_device_clean_list_0", R.layout.activity_device_clean_list);
      sKeys.put("layout/activity_device_manage_0", R.layout.activity_device_manage);
      sKeys.put("layout/activity_device_manage_test_0", R.layout.activity_device_manage_test);
      sKeys.put("layout/activity_group_list_new_0", R.layout.activity_group_list_new);
      sKeys.put("layout/activity_mvvm_demo_0", R.layout.activity_mvvm_demo);
      sKeys.put("layout/activity_mvvn_base_0", R.layout.activity_mvvn_base);
      sKeys.put("layout/activity_noticement_company_0", R.layout.activity_noticement_company);
      sKeys.put("layout/activity_settings_origin_0", R.layout.activity_settings_origin);
      sKeys.put("layout/dialog_cancel_0", R.layout.dialog_cancel);
      sKeys.put("layout/fragment_im_group_mine_0", R.layout.fragment_im_group_mine);
      sKeys.put("layout/fragment_skin_list_0", R.layout.fragment_skin_list);
      sKeys.put("layout/item_device_clean_list_0", R.layout.item_device_clean_list);
      sKeys.put("layout/item_device_manage_0", R.layout.item_device_manage);
      sKeys.put("layout/listitem_chat_im_groups_0", R.layout.listitem_chat_im_groups);
      sKeys.put("layout/listitem_im_groups_0", R.layout.listitem_im_groups);
      sKeys.put("layout/view_activity_mvvm_note_0", R.layout.view_activity_mvvm_note);
      sKeys.put("layout/view_activity_top_circle_while_0", R.layout.view_activity_top_circle_while);
    }
  }
}
