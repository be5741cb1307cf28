/*
 * Binds login-cleanup records to a list row, choosing a platform icon, a status text and a cleanup
 * date for each record, and masking part of the IP address. The static getIp helper is public and
 * is also used by DeviceMangeAdapter, so a change to its output changes both lists.
 */
package zenmeto.cn.xiaohui.mvvm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ItemDeviceCleanListBinding;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

import org.jetbrains.annotations.NotNull;

public class DeviceCleanListAdapter extends BaseQuickAdapter<LoginCleanListBean.LoginCleanListBeanItem, BaseDataBindingHolder<ItemDeviceCleanListBinding>> {

    /**
     * Each row inflates item_device_clean_list, whose binding class is what convert receives
     * through the holder.
     */
    public DeviceCleanListAdapter() {
        super(R.layout.item_device_clean_list);
    }

    @Override
    protected void convert(@NotNull BaseDataBindingHolder<ItemDeviceCleanListBinding> holder, LoginCleanListBean.LoginCleanListBeanItem item) {

        ItemDeviceCleanListBinding dataBinding = holder.getDataBinding();

        // The holder may have no binding, and then the row is left as inflated.
        if (dataBinding != null) {

            dataBinding.setBean(item);

            // The binding's pending changes are applied at once rather than on the next frame, so
            // the views set by hand below are written after them.
            dataBinding.executePendingBindings();

            // Codes 3 and 2 get their own icons; 1 and every other value share the iphone icon.
            if (item.app_type == 3) {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_android);
            } else if (item.app_type == 2) {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_window);
            } else if (item.app_type == 1) {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_iphone);
            } else {
                dataBinding.ivItemDeviceList.setImageResource(R.mipmap.icon_device_clean_list_iphone);
            }

            dataBinding.tvItemDeviceListName.setText(item.device_name);
            dataBinding.tvItemDeviceListIp.setText(getIp(item.ip));//ip地址处理

            // Only status 0 maps to status_one; any other value, including negatives, shows
            // status_two.
            if (item.status == 0) {
                dataBinding.tvItemDeviceListStatus.setText(R.string.device_clean_list_status_one);
            } else {
                dataBinding.tvItemDeviceListStatus.setText(R.string.device_clean_list_status_two);
            }

            // updated_at goes to the Date(long) constructor, so it is read as milliseconds since
            // the epoch.
            dataBinding.tvItemDeviceListDate.setText(TimeFormatUtil.formatToDate(new Date(item.updated_at)));//清除日期


        }

    }

    /**
     * ip地址处理
     */
    public static String getIp(String ip) {

        // Strings that are null, shorter than 8 characters or dot-free come back unchanged.
        if (ip == null || ip.length() < 8 || !ip.contains(".")) {

            return ip;

        }


        // The dot must be escaped because split takes a regular expression.
        String[] ips = ip.split("\\.");

        StringBuilder ipBuilder = new StringBuilder();

        for (int i = 0; i < ips.length; i++) {

            if (i == 2) {

                ipBuilder.append("***");
                ipBuilder.append(".");

            } else {

                // No dot is added after the last segment, so the result ends with it.
                if (i == ips.length - 1) {

                    ipBuilder.append(ips[i]);

                } else {

                    ipBuilder.append(ips[i]);
                    ipBuilder.append(".");

                }

            }
        }

        return ipBuilder.toString();

    }

}
