/*
 * Fills the device-management list, one row per login record, marking the row of the device the
 * app runs on and styling its delete button from that and from the record's status. Delete taps go
 * out through OnDeleteClickLister, which a caller sets with setOnDeleteClickListener. Because rows
 * are recycled, each bind stores the current item in the delete view's tag, and the one listener
 * per view reads it at tap time.
 */
package zenmeto.cn.xiaohui.mvvm.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ItemDeviceManageBinding;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

import org.jetbrains.annotations.NotNull;

public class DeviceMangeAdapter extends BaseQuickAdapter<LoginListBean.GetLoginListBeanItem, BaseDataBindingHolder<ItemDeviceManageBinding>> {

    public DeviceMangeAdapter() {
        super(R.layout.item_device_manage);
    }

    @Override
    protected void convert(@NotNull BaseDataBindingHolder<ItemDeviceManageBinding> holder, LoginListBean.GetLoginListBeanItem item) {

        ItemDeviceManageBinding dataBinding = holder.getDataBinding();

        if (dataBinding != null) {

            dataBinding.setBean(item);

            dataBinding.executePendingBindings();

            // Unlike DeviceCleanListAdapter, a code other than 1 to 3 gets the separate "other"
            // icon here.
            if (item.app_type == 3) {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_android);
            } else if (item.app_type == 2) {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_window);
            } else if (item.app_type == 1) {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_iphone);
            } else {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_other);
            }

            dataBinding.tvItemDeviceListName.setText(item.device_name);
            dataBinding.tvItemDeviceListIp.setText(DeviceCleanListAdapter.getIp(item.ip));//ip地址处理

            boolean current = false;

            // The id is fetched again on every bind and compared with the record's device_id to
            // find the row for this device.
            String deviceId = DeviceUtil.getDeviceId(Cxt.get());//获取设备唯一识别码

            if (deviceId.equals(item.device_id)) {
                current = true;
            }

            // On this device's own row, the "current" label takes the place of the status text.
            if (current) {

                dataBinding.tvItemDeviceListCurrent.setVisibility(View.VISIBLE);
                dataBinding.tvItemDeviceListStatus.setVisibility(View.GONE);

            } else {

                dataBinding.tvItemDeviceListCurrent.setVisibility(View.GONE);

                // On other rows, status 0 hides the status text, 1 shows status_one and any other
                // value shows status_two.
                if (item.status == 0) {

                    dataBinding.tvItemDeviceListStatus.setVisibility(View.GONE);

                } else {

                    dataBinding.tvItemDeviceListStatus.setVisibility(View.VISIBLE);

                    if (item.status == 1) {
                        dataBinding.tvItemDeviceListStatus.setText(R.string.device_clean_list_status_one);
                    } else {
                        dataBinding.tvItemDeviceListStatus.setText(R.string.device_clean_list_status_two);
                    }

                }
            }


            // The red button with white text appears only on another device's row with status 0;
            // the current device's row and any nonzero status get the grey style.
            if (!current && item.status == 0) {
                dataBinding.tvDeviceManageDelete.setTextColor(CommonUtils.parseColor("#FFFFFFFF"));
                dataBinding.tvDeviceManageDelete.setBackgroundColor(CommonUtils.parseColor("#ffee4320"));
            } else {
                dataBinding.tvDeviceManageDelete.setTextColor(CommonUtils.parseColor("#999999"));
                dataBinding.tvDeviceManageDelete.setBackgroundColor(CommonUtils.parseColor("#f1f2f4"));
            }

            dataBinding.tvItemDeviceListDate.setText(TimeFormatUtil.formatToDate(new Date(item.updated_at)));//清除日期

            View tvDeviceManageDelete = dataBinding.tvDeviceManageDelete;

            // The tag is set on every bind, before the listener check, so a recycled view reports
            // the item now shown and not the one it was first bound with.
            tvDeviceManageDelete.setTag(item);

            // hasOnClickListeners keeps recycled views from getting a new listener object on each
            // bind.
            if (!tvDeviceManageDelete.hasOnClickListeners()) {

                tvDeviceManageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // the listener is set once per view, so the bound item is read from the tag
                        LoginListBean.GetLoginListBeanItem itemBean = (LoginListBean.GetLoginListBeanItem) v.getTag();

                        // The field is read at tap time, so a listener set after the rows were
                        // bound still receives taps, and taps are dropped while it is null.
                        if (mDeleteClickListener != null) {
                            mDeleteClickListener.onDeleteClick(v, itemBean);
                        }

                    }
                });

            }
        }


    }

    /**
     * Single receiver for delete taps; setting a new one replaces the old.
     */
    private OnDeleteClickLister mDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickLister listener) {
        mDeleteClickListener = listener;
    }

    public interface OnDeleteClickLister {
        void onDeleteClick(View v, LoginListBean.GetLoginListBeanItem itemBean);
    }
}
