/*
 * Adapter for list-style views that shows CloudAccountItem tiles. Each row gets the item's label,
 * an icon loaded through Glide from getItemIconResPath, and the item's click listener on its
 * container. The caller supplies the list with setList; getCount treats a missing list as empty,
 * while getItem and getView index into it directly.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * 添加云账号的通用Adapter
 */
public class AddCloudAdapter extends BaseAdapter {
    private List<CloudAccountItem> list;
    private Activity activity;

    public AddCloudAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<CloudAccountItem> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public CloudAccountItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudAccountItem cloudAccountItems = list.get(position);
        // New rows are inflated once and keep their looked-up children in a ViewHolder tag, so
        // recycled rows skip findViewById; the binding below runs for both new and recycled rows.
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters of the item layout are
            // not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_add_cloudaccount0, null);
            ImageView imageIcon = (ImageView) convertView.findViewById(R.id.iv_cloudaccount_image);
            TextView cloudAccountNamer = (TextView) convertView.findViewById(R.id.tv_cloudName);
            LinearLayout liCloudAccount = (LinearLayout) convertView.findViewById(R.id.li_cloudaccount);
            ViewHolder viewHolder = new ViewHolder(imageIcon, cloudAccountNamer, liCloudAccount);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.cloudAccountTitle.setText(cloudAccountItems.getCloudAccountLabel());
        Glide.with(activity).load(cloudAccountItems.getItemIconResPath()).into(viewHolder.imageIcon);
        // The listener is replaced on every bind, so a recycled row does not fire the previous
        // item's action.
        viewHolder.liCloudAccount.setOnClickListener(cloudAccountItems.getOnClickListener());
        return convertView;
    }

    public void setList(List<CloudAccountItem> list) {
        this.list = list;
    }

    class ViewHolder {
        private final ImageView imageIcon;
        private final TextView cloudAccountTitle;
        private final LinearLayout liCloudAccount;

        ViewHolder(ImageView imageIcon, TextView cloudAccountTitle, LinearLayout liCloudAccount) {
            this.imageIcon = imageIcon;
            this.cloudAccountTitle = cloudAccountTitle;
            this.liCloudAccount = liCloudAccount;
        }
    }
}
