/*
 * Binds a list of share targets, each an icon, a label and a type code, into rows of the
 * item_onclud_zone_share layout through the common BaseRecyclerAdapter. Each row shows only the
 * icon and the name, and the TYPE_ constants give the codes a ShareItem's type can carry.
 */
package zenmeto.cn.xiaohui.user.adapter;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.R;

public class OnecludZoneShareItemAdapter extends BaseRecyclerAdapter<OnecludZoneShareItemAdapter.ShareItem> {
    public static final int TYPE_DISPATCHER = 0;//系统分发
    public static final int TYPE_COMPANY_ADD = 1;//企业号码
    public static final int TYPE_WX = 2;//微信好友
    public static final int TYPE_WX_CIRCLE = 3;//微信朋友圈
    public static final int TYPE_COPY = 4;//复制链接
    public static final int TYPE_CODE = 5;//二维码
    public static final int TYPE_BROWSER = 6;//通过浏览器打开
    public static final int TYPE_MAIL = 7;//邮件分享
    public static final int TYPE_REFRESH = 8;//重新生成二维码及分享链接

    public OnecludZoneShareItemAdapter(Context context, List<ShareItem> data) {
        super(context, R.layout.item_onclud_zone_share, data);
    }
    
    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        // Icon and name come from the same ShareItem at this position; the name TextView id is
        // taken from the user module's R class while the icon id comes from the app R class.
        holder.getImageView(R.id.iv_icon).setImageResource(getItem(position).resIcon);
        holder.setTextView(zenmeto.cn.xiaohui.user.R.id.tv_name,getItem(position).name);
    }
    
    
    /**
     * Being Serializable, a ShareItem can be passed in an Intent or Bundle; its fields are public
     * and can be changed after construction.
     */
    public static class ShareItem implements Serializable {
        @DrawableRes
        public int resIcon;
        public String name;
        public int type;
    
        /**
         * resIcon must be a drawable resource id, which lint checks through the annotation; type
         * is stored but never read when rows are bound.
         */
        public ShareItem(@DrawableRes int resIcon, String name, int type) {
            this.resIcon = resIcon;
            this.name = name;
            this.type = type;
        }
    }
}
