/*
 * Shows a list of SiteAccount rows, each with user name, platform name and an icon loaded through
 * Glide, and starts a scan login when a row is tapped. The tap copies the scan key from the host
 * activity's "k" extra, plus the chosen account's id, user name and platform id, into that
 * activity's own intent, then hands the intent to a new ScanLoginLoadingManager.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;

public class ThirdPartyLoginAdapter extends RecyclerAdapterSafe<ThirdPartyLoginAdapter.ViewHolder> {

    private List<SiteAccount> thirdPartyAccountList;
    /**
     * Holds the most recently inflated row view; onClick takes the Activity from it, so the host
     * context must be an Activity for the cast to succeed.
     */
    private View view;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_third_party_login, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        SiteAccount cloudCloudAccount = thirdPartyAccountList.get(position);
        holder.account.setText(cloudCloudAccount.getUserName());
        holder.thirdPartyName.setText(cloudCloudAccount.getThirdPartyName());
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(cloudCloudAccount);
        Glide.with(holder.itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(holder.accountIcon);
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setList supplies a non-null list.
        return (null != thirdPartyAccountList) ? thirdPartyAccountList.size() : 0;
    }

    /**
     * Stores the caller's list reference as is and does not notify observers, so the caller must
     * trigger a refresh.
     */
    public void setList(List<SiteAccount> list) {
        thirdPartyAccountList = list;

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView account;
        TextView thirdPartyName;
        ImageView accountIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            account = itemView.findViewById(R.id.third_party_listitem_username);
            thirdPartyName = itemView.findViewById(R.id.third_party_name);
            accountIcon = itemView.findViewById(R.id.third_party_listitem_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Activity context = (Activity) view.getContext();
            String uuid = context.getIntent().getStringExtra("k");
            SiteAccount thirdPartyAccount = thirdPartyAccountList.get(getAdapterPosition());
            Map<String, String> params = new ArrayMap<>();
            params.put("key", uuid);
            // business_type is sent as the fixed string "3" for every row.
            params.put("business_type", "3");
            params.put("business_id", thirdPartyAccount.getId());
            params.put("login_user", thirdPartyAccount.getUserName());
            params.put("thirdparty_id", thirdPartyAccount.getThirdPartyId());
            actionStart(context, params);
        }

        private void actionStart(Activity context, Map<String, String> params) {
            Intent intent = context.getIntent();
            // Copies each parameter into the activity's existing intent, overwriting extras with
            // the same keys, so the manager reads them from the same intent the activity was
            // started with.
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }

            ScanLoginLoadingManager scanLoginLoadingManager = new ScanLoginLoadingManager();
            scanLoginLoadingManager.initData(context, intent);
        }
    }

}
