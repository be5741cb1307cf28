/*
 * Wraps another adapter and appends at most one footer row after its items. Wrapped positions pass
 * through with no offset, and the footer sits at index equal to the wrapped count. The footer has
 * its own view type, so holder creation and binding can tell it apart. A forced height from
 * addFooter or updateFooterHeight is applied when the footer is bound through the payload path.
 * Each footer change is followed by the matching RecyclerView notification.
 */
package zenmeto.cn.xiaohui.business.conversation.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * 可以给RecyclerView添加footer的Adapter
 */
public class FooterWrapperAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * Value 1024. Any wrapped view type equal to it would be treated as the footer.
     */
    public static final int FOOTER_TYPE = 1 << 10;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> trueAdapter;

    /**
     * Null means no footer; it drives the count, the view type and the ids.
     */
    private View footerView;

    /**
     * Zero or less keeps the footer view's own layout height.
     */
    private int footerHeight;

    public FooterWrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> trueAdapter) {
        this.trueAdapter = trueAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 wrapped items and a footer, positions 0 to 4 delegate and position 5 is the
        // footer.
        if (footerView != null) {
            if (position < trueAdapter.getItemCount()) {
                return trueAdapter.getItemViewType(position);
            }
            return FOOTER_TYPE;
        } else {
            return trueAdapter.getItemViewType(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (footerView != null) {
            if (getItemViewType(position) == FOOTER_TYPE) {
                // The footer uses a fixed resource id as its stable id.
                return R.id.error_item_footer;
            } else if (null != trueAdapter) {
                return trueAdapter.getItemId(position);
            }
        } else if (null != trueAdapter) {
            return trueAdapter.getItemId(position);
        }
        return super.getItemId(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
       // The int argument is the view type from getItemViewType, not a position.
       if(position == FOOTER_TYPE){
           return new ViewHolder(footerView);
       }else{
           return null != trueAdapter ? trueAdapter.onCreateViewHolder(viewGroup, position) : null;
       }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = viewHolder.getItemViewType();
        // The footer has nothing to bind in this path.
        if (type == FOOTER_TYPE) {
            ViewHolder viewHolder2 = (ViewHolder) viewHolder;
        } else if (null != trueAdapter) {
            trueAdapter.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        int type = viewHolder.getItemViewType();
        if (type == FOOTER_TYPE) {
            ViewHolder viewHolder2 = (ViewHolder) viewHolder;
            // Overwrites the existing layout params' height, for example 200 px, then reapplies
            // them so the view is laid out again.
            if(footerHeight > 0){
                ViewGroup.LayoutParams layoutParams = viewHolder2.itemView.getLayoutParams();
                layoutParams.height = footerHeight;
                viewHolder2.itemView.setLayoutParams(layoutParams);
                LogUtils.i("SearchTimeLimitViewHelper","---onBindViewHolderSafe with footer height:"+footerHeight);
            }
            LogUtils.i("SearchTimeLimitViewHelper","---FOOTER_TYPE with footer height:"+viewHolder2.itemView.getHeight());
        } else if (null != trueAdapter) {
            trueAdapter.onBindViewHolder(viewHolder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        int trueSize = 0;
        // A null wrapped adapter counts as zero items.
        if(null != trueAdapter){
            trueSize = trueAdapter.getItemCount();
        }
        if(footerView != null){
            return trueSize + 1;
        }
        return trueSize;
    }

    public void addFooter(View footerView) {
        this.footerView = footerView;
        // The footer is announced at the index equal to the wrapped count; trueAdapter must be
        // non-null here.
        notifyItemInserted(trueAdapter.getItemCount());
    }

    public void removeFooter() {
        footerView = null;
        // The notified index is where the footer was, provided the wrapped count has not changed
        // since.
        notifyItemRemoved(trueAdapter.getItemCount());
    }

    public void addFooter(View footerView,int footerHeight) {
        this.footerView = footerView;
        this.footerHeight = footerHeight;
        notifyItemInserted(trueAdapter.getItemCount());
    }

    /**
     * No-op without a footer. Otherwise the change notification re-binds the footer row at index
     * trueCount so the new height is applied.
     */
    public void updateFooterHeight(int footerHeight){
        if(footerView == null){
            return;
        }
        this.footerHeight = footerHeight;
        int trueCount = 0;
        if(trueAdapter != null){
            trueCount = trueAdapter.getItemCount();
        }
        LogUtils.i("SearchTimeLimitViewHelper","totalCount:"+getItemCount()+"--trueSize:"+trueCount);
        notifyItemChanged(trueCount);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getTrueAdapter() {
        return trueAdapter;
    }

    /**
     * Plain holder around the supplied footer view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
