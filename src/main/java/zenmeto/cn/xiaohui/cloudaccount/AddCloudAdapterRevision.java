/*
 * RecyclerView adapter that AddCloudActivity uses for its tiles. It uses the same item layout and
 * binding as AddCloudAdapter, but finds the child views once, in the holder's constructor. Binding
 * goes through onBindViewHolderSafe from RecyclerAdapterSafe, and getItemCount treats a null list
 * as empty. getList returns the stored list itself, so callers that add or remove entries must
 * call notifyDataSetChanged afterwards, as AddCloudActivity does.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class AddCloudAdapterRevision extends RecyclerAdapterSafe<AddCloudAdapterRevision.AddCloudHolderRevision> {
    private List<CloudAccountItem> list;
    private Activity activity;

    public AddCloudAdapterRevision(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<CloudAccountItem> list) {
        this.list = list;
    }

    public List<CloudAccountItem> getList() {
        return list;
    }

    @NonNull
    @Override
    public AddCloudHolderRevision onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without being attached, so the row gets its layout
        // parameters from the RecyclerView, which then adds the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_cloudaccount0, parent, false);
        return new AddCloudHolderRevision(inflate);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull AddCloudHolderRevision holder, int position) {
        CloudAccountItem cloudAccountItems = list.get(position);
        holder.cloudAccountTitle.setText(cloudAccountItems.getCloudAccountLabel());
        Glide.with(activity).load(cloudAccountItems.getItemIconResPath()).into(holder.imageIcon);
        // The listener is set on every bind, so a reused holder takes the action of its current
        // item.
        holder.liCloudAccount.setOnClickListener(cloudAccountItems.getOnClickListener());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class AddCloudHolderRevision extends RecyclerView.ViewHolder {
        private final ImageView imageIcon;
        private final TextView cloudAccountTitle;
        private final LinearLayout liCloudAccount;

        public AddCloudHolderRevision(@NonNull View itemView) {
            super(itemView);
            imageIcon = (ImageView) itemView.findViewById(R.id.iv_cloudaccount_image);
            cloudAccountTitle = (TextView) itemView.findViewById(R.id.tv_cloudName);
            liCloudAccount = (LinearLayout) itemView.findViewById(R.id.li_cloudaccount);
        }
    }
}
