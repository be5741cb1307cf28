/*
 * Grid adapter for company search results: each cell shows a ChatServerInfo's company name and
 * recommend image in a DomainView. Tapping a cell opens a screen through ARouter: the associate
 * screen when the DomainAction is a DomainAssociateImpl, the login screen otherwise. It passes the
 * entry and the action, using request code 13 in both cases. setChatServerInfos swaps the list
 * without a refresh, so callers notify the adapter themselves, as
 * SearchDomainsCommonHelp.showSearchResult does.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.widget.DomainView;

/**
 * 企业搜索列表
 *
 */

class RecommendListAdapter extends RecyclerAdapterSafe<RecommendListAdapter.RecommendItemHolder> {
    /**
     * Screen from which navigation is started with request code 13.
     */
    private final Activity activity;
    private List<ChatServerInfo> chatServerInfos;

    /**
     * Its type decides which route a tap opens, and it is passed on to that screen.
     */
    private final DomainAction domainAction;

    public RecommendListAdapter(Activity activity, DomainAction domainAction) {
        this.activity = activity;
        this.domainAction = domainAction;
    }

    @NonNull
    @Override
    public RecommendItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_sort_domain, viewGroup, false);
        return new RecommendItemHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecommendItemHolder recommendItemHolder, int pos) {
        // The entry is captured on each bind, so the click listener routes with the item shown at
        // this position.
        final ChatServerInfo chatServerInfo = chatServerInfos.get(pos);
        recommendItemHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                ARouter.getInstance()
                        .build(domainAction instanceof DomainAssociateImpl ? "/main/SpecificDomainAssociateActivity" : "/main/SpecificDomainLoginActivity")
                        .withSerializable("chatServerInfo", chatServerInfo)
                        .withSerializable(BaseDomainActivity.DOMAIN_ACTION, domainAction)
                        .navigation(activity, 13);
            }
        });

        recommendItemHolder.domainView.setDominInfo(chatServerInfo.getCompanyName(), chatServerInfo.getRecommendImage());
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list has been set.
        return chatServerInfos != null ? chatServerInfos.size() : 0;
    }

    public void setChatServerInfos(List<ChatServerInfo> chatServerInfos) {
        // This does not notify; callers must call notifyDataSetChanged afterwards.
        this.chatServerInfos = chatServerInfos;
    }

    class RecommendItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.domain_view)
        DomainView domainView;

        public RecommendItemHolder(View view) {
            super(view);
            // Fills domainView from the inflated item layout.
            ButterKnife.bind(this, view);
        }
    }

}
