/*
 * Fills each row of the subscription-type list from one SubcribleTypeInfo. The row's text is set
 * to the type's name, and the row's image view loads the type's icon path.
 */
package zenmeto.cn.xiaohui.home;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;

/**
 * The subscription types SubcribeListDialog offers: each row shows the type's icon and name.
 */
public class SubcribeTypesAdapter extends BaseRecyclerAdapter<SubcribleTypeInfo> {

    public SubcribeTypesAdapter(Context context, int layoutId, List<SubcribleTypeInfo> list) {
        super(context, layoutId, list);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        // getItem(position) returns the entry at this row's place in the list given to the
        // constructor.
        SubcribleTypeInfo info = getItem(position);
        holder.setTextView(R.id.tv_name, info.name);
        ImageView icon = holder.getImageView(R.id.iv_icon);
        // Glide.with(icon) ties the load to the view's lifecycle. When a recycled row binds again,
        // into(icon) replaces the previous row's pending request.
        Glide.with(icon).load(info.iconPath).into(icon);
    }
}
