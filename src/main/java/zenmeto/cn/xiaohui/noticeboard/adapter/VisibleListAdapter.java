/*
 * Shows a list of people as rows with a name and an avatar, through the same
 * AbstractDiffBaseAdapter hooks. There is one view type and one row per entry, with no empty
 * placeholder. Binding passes each entry to the ViewHolder, which sets the name and loads the
 * avatar with Glide.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter;
import zenmeto.cn.xiaohui.cof.ben.RequestPersonBean;

public class VisibleListAdapter extends AbstractDiffBaseAdapter<VisibleListAdapter.ViewHolder> {
    private final Activity mContext;
    /**
     * Final and read directly by myListSize, so it must be non-null; the adapter always shows the
     * list it was built with, read at each call.
     */
    private final List<RequestPersonBean> mList;

    public VisibleListAdapter(Activity context, List<RequestPersonBean> data) {
        mContext = context;
        mList = data;
    }

    @Override
    protected void OnBindViewHolderLocal(ViewHolder holder, int position) {
        holder.setView(position, mList.get(position));
    }

    @Override
    protected void OnBindViewHolderLocal(ViewHolder holder, int position, List payloads) {
        // Ignores payloads and rebinds the whole row.
        OnBindViewHolderLocal(holder, position);
    }

    @Override
    protected int getMyItemViewType(int position) {
        return 0;
    }

    @Override
    protected VisibleListAdapter.ViewHolder myOnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_visible_user_list, parent, false));
    }

    @Override
    protected int myListSize() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.item_iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.item_tv_title);
        }

        public void setView(int position, RequestPersonBean bean) {
            // A null entry leaves the row's views as they were.
            if (bean == null) {
                return;
            }
            tvName.setText(bean.getUserName());

            // The default avatar covers both the loading period and a failed image load.
            RequestOptions requestOptions = RequestOptions
                    .placeholderOf(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar);

            Glide.with(mContext)
                    .load(bean.getImageUrl()).apply(requestOptions)
                    .into(ivAvatar);
        }
    }
}
