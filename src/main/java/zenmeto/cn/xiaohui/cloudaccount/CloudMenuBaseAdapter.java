/*
 * Feeds a list widget with one cell per AllCloudHeadBean, each an icon and a label. For every cell
 * it picks the icon source from the user's public flag and the label id, greys out entries flagged
 * empty, and forwards taps by position to an optional OnItemClickListener. Cells are recycled
 * through a ViewHolder kept in the view's tag.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CloudMenuBaseAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<AllCloudHeadBean> mList;

    private Context mContext;

    private OnItemClickListener listener;

    public CloudMenuBaseAdapter(Context context, List<AllCloudHeadBean> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AllCloudHeadBean data = mList.get(position);
        boolean isEmpty = data.isEmpty();
        String iconPath = data.getIconPath();
        int nameId = data.getDisPlayNameId();

        CloudMenuBaseAdapter.ViewHolder viewHolder;

        // A recycled view already holds its ViewHolder in its tag, so only new views are inflated
        // and have their children looked up.
        if (convertView == null) {
            viewHolder = new CloudMenuBaseAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_cloudfragment_opt, null, false);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_opt);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CloudMenuBaseAdapter.ViewHolder) convertView.getTag();
        }

        // The label is set from a string resource id, not from text.
        viewHolder.tv.setText(nameId);

        // Public and other users differ only in the fallback image for the all and effective tabs.
        // With a blank path or the literal string "null", a public user sees all_cloud_default or
        // allcloud_notnull_default, and others see the _origin variants. Every other tab loads
        // iconPath as given.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            if (data.getDisPlayNameId() == R.string.tab_name_allcloud) {
                if (!StringUtils.isBlank(iconPath) && !"null".equals(iconPath)) {
                    Glide.with(mContext).load(iconPath).into(viewHolder.iv);
                } else {
                    Glide.with(mContext).load(R.drawable.all_cloud_default).into(viewHolder.iv);
                }
            } else if (data.getDisPlayNameId() == R.string.tab_name_notnullcloud) {
                if (!StringUtils.isBlank(iconPath) && !"null".equals(iconPath)) {
                    Glide.with(mContext).load(iconPath).into(viewHolder.iv);
                } else {
                    Glide.with(mContext).load(R.drawable.allcloud_notnull_default).into(viewHolder.iv);
                }
            } else {
                Glide.with(mContext).load(iconPath).into(viewHolder.iv);
            }
        } else {
            if (data.getDisPlayNameId() == R.string.tab_name_allcloud) {
                if (!StringUtils.isBlank(iconPath) && !"null".equals(iconPath)) {
                    Glide.with(mContext).load(iconPath).into(viewHolder.iv);
                } else {
                    Glide.with(mContext).load(R.drawable.all_cloud_origin).into(viewHolder.iv);
                }
            } else if (data.getDisPlayNameId() == R.string.tab_name_notnullcloud) {
                if (!StringUtils.isBlank(iconPath) && !"null".equals(iconPath)) {
                    Glide.with(mContext).load(iconPath).into(viewHolder.iv);
                } else {
                    Glide.with(mContext).load(R.drawable.allcloud_notnull_origin).into(viewHolder.iv);
                }
            } else {
                Glide.with(mContext).load(iconPath).into(viewHolder.iv);
            }
        }


        // Saturation 0 turns the icon greyscale. Both branches set the filter and the text colour
        // because a recycled cell keeps whatever the previous item left on it.
        if (isEmpty) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            viewHolder.iv.setColorFilter(colorMatrixColorFilter);
            viewHolder.tv.setTextColor(Color.GRAY);
        } else {
            // Non-empty entries get the normal icon and text colour.
            viewHolder.iv.clearColorFilter();
            viewHolder.tv.setTextColor(CommonUtils.parseColor("#666666"));
        }

        // A new listener is attached on every bind, so the captured position always belongs to the
        // item now shown in a recycled cell. Without a registered listener, taps do nothing.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
    }

    /**
     * Can be set at any time, because the click handler reads this field when tapped rather than
     * when bound.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
