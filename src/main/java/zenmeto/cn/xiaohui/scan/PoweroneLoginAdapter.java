/*
 * Binds SiteAccount entries to rows that show the user name, the poid and an icon loaded through
 * Glide, and turns a row tap into the next login step. The list starts empty and is replaced by
 * setPowerONEList, after which the caller must notify the adapter. On a tap, the holder reads the
 * scan key from the hosting activity's "k" extra and builds a parameter map from the tapped
 * account. actionStart then copies that map into the same launch intent and starts it for result
 * with PoweroneLoginActivity.POWERONE_LOGIN.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;

public class PoweroneLoginAdapter extends RecyclerAdapterSafe<PoweroneLoginAdapter.ViewHolder> {
    private static final String TAG = PoweroneLoginAdapter.class.getName();

    /**
     * Starts as an immutable empty list, so getItemCount returns 0 before any data arrives.
     */
    private List<SiteAccount> poweroneUserList = Collections.emptyList();
    /**
     * Holds the most recently inflated row; the click handler reads it only to reach the context,
     * which every row shares.
     */
    private View view;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_powerone_login, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        SiteAccount poweroneUser = poweroneUserList.get(position);
        holder.user.setText(poweroneUser.getUserName());
        holder.poid.setText(poweroneUser.getPoid());
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(poweroneUser);
        // The image path comes from the CloudAccountIcon built for this account.
        Glide.with(holder.itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(holder.userIcon);
    }

    @Override
    public int getItemCount() {
        return poweroneUserList.size();
    }

    public void setPowerONEList(List<SiteAccount> poweroneUserList) {
        this.poweroneUserList = poweroneUserList;
    }

    /**
     * Reuses the activity's own launch intent instead of a new one, so extras already on it, such
     * as "k", travel along with the added params.
     */
    private void actionStart(Activity context, Map<String, String> params) {
        Intent intent = context.getIntent();
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        context.startActivityForResult(intent, PoweroneLoginActivity.POWERONE_LOGIN);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView user;
        TextView poid;
        ImageView userIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.powerone_listitem_username);
            poid = itemView.findViewById(R.id.powerone_listitem_poid);
            userIcon = itemView.findViewById(R.id.cloud_account_listitem_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The cast relies on the rows having been inflated with an Activity context.
            Activity context = (Activity) view.getContext();
            String uuid = context.getIntent().getStringExtra("k");
            // getAdapterPosition gives the row's current position, which indexes the list set
            // through setPowerONEList.
            SiteAccount account = poweroneUserList.get(getAdapterPosition());
            Map<String, String> params = new ArrayMap<>();
            params.put("key", uuid);
            // business_type is "3" for every row; business_id is the id string built from the
            // server's id field.
            params.put("business_type", "3");
            params.put("business_id", account.getId());
            params.put("login_user", account.getUserName());
            actionStart(context, params);
        }
    }
}
