/*
 * Base RecyclerView adapter that shows the items in data followed by one footer row giving a head
 * count. Position data.size() is always the footer: it gets view type FOOTER_VIEW, its own holder
 * and the count text. Every other position is created and bound by the subclass through the two
 * abstract hooks.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public abstract class AbstractContactFootCountAdapter<T> extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    public List<T> data = new ArrayList<>();
    /**
     * Subclass view types must differ from this value, or their rows would be inflated as footers.
     */
    protected static final int FOOTER_VIEW = 1000;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (FOOTER_VIEW == viewType) {
            return new BaseRecViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branch_user2_footer, parent, false));
        }
        return onCreateCommonViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer position; the text shows getRealDataSize as a total of people.
        if (position == data.size()) {
            BaseRecViewHolder baseRecViewHolder = (BaseRecViewHolder) holder;
            baseRecViewHolder.setTextView(R.id.tv_allcontact_total, "共" + getRealDataSize() + "人");
            return;
        }
        onBindCommonViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == data.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty data list still shows a footer with count 0;
        // a null data list gives no rows at all.
        return data == null ? 0 : data.size() + 1;
    }

    /**
     * 底部显示的人数：不计首个非用户项，也不计小慧助手
     */
    private int getRealDataSize(){
        // First drops one from the count if the first item is not a BranchUser. Then, if the first
        // item or the item at the reduced size minus one is a BranchUser, it subtracts each
        // BranchUser whose whole name starts with the prefix in patternStr. Example: [header,
        // userA, userB, assistant] goes from 4 to 3, item 2 is a user, so the assistant is
        // removed, giving 2.
        String patternStr = "^(小慧助手.*)$";
        int size = data.size();
        if(size!=0&&!(data.get(0) instanceof BranchUser)){
            size--;
        }
        if(size!=0&&(data.get(0) instanceof BranchUser||data.get(size-1) instanceof BranchUser)){
            for(T item : data){
                if(item instanceof BranchUser && Pattern.matches(patternStr, ((BranchUser) item).getName())){
                    size--;
                }
            }
        }
        return size;
    }

    /**
     * Called for every non-footer view type; the holder class is up to the subclass.
     */
    protected abstract RecyclerView.ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Receives only positions 0 to data.size() - 1.
     */
    protected abstract void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

}
