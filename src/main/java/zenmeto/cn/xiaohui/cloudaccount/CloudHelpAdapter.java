/*
 * Binds CloudHelpBean items to help rows. Glide loads the icon from iconPath, and the title and
 * description fill two text views.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class CloudHelpAdapter extends BaseRecyclerAdapter<CloudHelpBean> {


    private NoDoubleClickListener detailClickListener;

    public CloudHelpAdapter(Context context, List<CloudHelpBean> list) {
        super(context, R.layout.item_cloud_help, list);
    }


    public void setDetailClickListener(NoDoubleClickListener detailClickListener){
        this.detailClickListener = detailClickListener;

    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        final CloudHelpBean helpBean = getItem(position);
        Glide.with(holder.itemView).load(helpBean.iconPath).into(holder.getImageView(R.id.iv_icon));

        holder.setTextView(com.lanvalor.xhbase.R.id.tv_title,helpBean.title);
        holder.setTextView(R.id.tv_des,helpBean.des);
        // Rows bound while no listener is set get no click handler, so setDetailClickListener must
        // be called before the list is shown. The bean is stored as the row's tag so that the one
        // shared listener can tell which item was tapped.
        if (detailClickListener != null) {
            holder.itemView.setTag(helpBean);
            holder.itemView.setOnClickListener(detailClickListener);
        }

    }

}
