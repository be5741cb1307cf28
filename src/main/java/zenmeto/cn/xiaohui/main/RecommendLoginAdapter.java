/*
 * List adapter for the recommended companies on the login screen, showing one DomainView per
 * ChatServerInfo with its company name and image. setList replaces the data and refreshes at once.
 * A tap routes through ARouter to the associate screen with request code 14 when the DomainAction
 * is a DomainAssociateImpl. Otherwise it routes to the login screen with code 13. Both carry the
 * entry and the action.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.widget.DomainView;

/**
 * Description: 推荐列表
 *
 */
public class RecommendLoginAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ChatServerInfo> list;
    private final DomainAction domainAction;

    public RecommendLoginAdapter(Activity activity, DomainAction domainAction) {
        this.activity = activity;
        this.domainAction = domainAction;
    }

    public void setList(List<ChatServerInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list !=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of reading when no list has been set.
        if(list != null){
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow position and not the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatServerInfo chatServerInfo = list.get(position);
        if (convertView == null) {
            // Inflated without a parent. The holder is created and tagged only when the layout
            // root is a DomainView, and the tag read below relies on that.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_login_recomment, null);
            if (convertView instanceof DomainView) {
                ViewHolder viewHolder = new ViewHolder((DomainView) convertView);
                convertView.setTag(viewHolder);
            }
        }
        // Recycled views carry their holder in the tag, so only the name, image and click target
        // are refreshed.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.mDomainView.setDominInfo(chatServerInfo.getCompanyName(), chatServerInfo.getRecommendImage());
        viewHolder.mDomainView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                ARouter.getInstance()
                        .build(domainAction instanceof DomainAssociateImpl ? "/main/SpecificDomainAssociateActivity" : "/main/SpecificDomainLoginActivity")
                        .withSerializable("chatServerInfo", chatServerInfo)
                        .withSerializable(BaseDomainActivity.DOMAIN_ACTION, domainAction)
                        .navigation(activity, domainAction instanceof DomainAssociateImpl ? 14 : 13);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private final DomainView mDomainView;

        ViewHolder(DomainView domainView) {
            this.mDomainView = domainView;
        }
    }

}
