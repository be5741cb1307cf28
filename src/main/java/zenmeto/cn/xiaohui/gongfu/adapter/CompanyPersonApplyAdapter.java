/*
 * Shows a list of company join requests in a RecyclerView, with one row per CompanyPersonApplyBean
 * held in an internal list. setData replaces that list. A full bind fills the avatar, name, phone,
 * state and the agree/reject click handlers. A bind with a Boolean payload redraws only the state
 * area. Clicks go to the listener set through setLinster, along with the row position and the
 * request's apply id, and are dropped while no listener is set.
 */
package zenmeto.cn.xiaohui.gongfu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.gongfu.bean.CompanyPersonApplyBean;
import zenmeto.cn.xiaohui.gongfu.callback.CompanyApplyOnClickLinster;
import zenmeto.cn.xiaohui.gongfu.viewholder.CompanyPersonApplyViewHolder;

public class CompanyPersonApplyAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list: setData copies entries into it instead of keeping the caller's
     * list, so later changes to the caller's list are not seen here.
     */
    private List<CompanyPersonApplyBean> data = new ArrayList<>();
    private Context context;
    private CompanyApplyOnClickLinster linster;
    /**
     * State codes compared against CompanyPersonApplyBean.getState(): 0 shows the agree/reject
     * buttons, while 1 and 2 hide them and show a status text instead.
     */
    private static final int APPLY = 0;
    private static final int APPLYED = 1;
    private static final int APPLY_REJECT = 2;

    public CompanyPersonApplyAdapter(Context context){
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Every row uses the same layout and holder, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.company_person_apply_item, viewGroup, false);
        return new CompanyPersonApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);
        // A null or empty payload list stops here after the super call, so this override draws
        // nothing itself in that case.
        if (ListsExtKt.isNullOrEmpty(payloads)){
            return;
        }
        final CompanyPersonApplyBean companyPersonApplyBean = data.get(position);
        if (holder instanceof CompanyPersonApplyViewHolder){
            Object firstPayload = payloads.get(0);
            // Only the type of the first payload is checked and its Boolean value is never read,
            // so true and false both trigger the same state redraw.
            if (!(firstPayload instanceof Boolean)){
                return;
            }
            final CompanyPersonApplyViewHolder applyViewHolder = (CompanyPersonApplyViewHolder)holder;
            int state = companyPersonApplyBean.getState();
            // A state other than 0, 1 or 2 matches no case, so the visibility left over from the
            // holder's previous use stays as it was.
            switch (state){
                case APPLY:
                    applyViewHolder.getApplyLl().setVisibility(View.VISIBLE);
                    applyViewHolder.getStateTv().setVisibility(View.GONE);
                    break;
                case APPLYED:
                    applyViewHolder.getApplyLl().setVisibility(View.GONE);
                    applyViewHolder.getStateTv().setVisibility(View.VISIBLE);
                    applyViewHolder.getStateTv().setText(context.getResources().getString(R.string.user_be_friends));
                    break;
                case APPLY_REJECT:
                    applyViewHolder.getApplyLl().setVisibility(View.GONE);
                    applyViewHolder.getStateTv().setVisibility(View.VISIBLE);
                    applyViewHolder.getStateTv().setText(context.getResources().getString(R.string.user_has_rejected));
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        final CompanyPersonApplyBean companyPersonApplyBean = data.get(position);
        if (holder instanceof CompanyPersonApplyViewHolder){
            final CompanyPersonApplyViewHolder applyViewHolder = (CompanyPersonApplyViewHolder)holder;
            // If the head URL fails to load, Glide shows the default avatar drawable instead.
            Glide.with(context).load(companyPersonApplyBean.getHeadUrl()).error(R.drawable.avatar_default).into(applyViewHolder.getHeadTv());
            // An empty name or phone clears the reused view's previous text.
            if (!TextUtils.isEmpty(companyPersonApplyBean.getName())){
                applyViewHolder.getName().setText(companyPersonApplyBean.getName());
            } else {
                applyViewHolder.getName().setText("");
            }
            if (!TextUtils.isEmpty(companyPersonApplyBean.getPhone())){
                applyViewHolder.getPhone().setText(companyPersonApplyBean.getPhone());
            } else {
                applyViewHolder.getPhone().setText("");
            }
            int state = companyPersonApplyBean.getState();
            switch (state){
                case APPLY:
                    applyViewHolder.getApplyLl().setVisibility(View.VISIBLE);
                    applyViewHolder.getStateTv().setVisibility(View.GONE);
                    break;
                case APPLYED:
                    applyViewHolder.getApplyLl().setVisibility(View.GONE);
                    applyViewHolder.getStateTv().setVisibility(View.VISIBLE);
                    applyViewHolder.getStateTv().setText(context.getResources().getString(R.string.user_be_friends));
                    break;
                case APPLY_REJECT:
                    applyViewHolder.getApplyLl().setVisibility(View.GONE);
                    applyViewHolder.getStateTv().setVisibility(View.VISIBLE);
                    applyViewHolder.getStateTv().setText(context.getResources().getString(R.string.user_has_rejected));
                    break;
            }
            // The listener captures position and the bean as they were at bind time, and onAgree
            // and onReject receive those values together with the apply id.
            applyViewHolder.getAgree().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    if (linster == null){
                        return;
                    }
                    linster.onAgree(position, companyPersonApplyBean.getApplyId());
                }
            });
            applyViewHolder.getReject().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    if (linster == null){
                        return;
                    }
                    linster.onReject(position, companyPersonApplyBean.getApplyId());
                }
            });
        }
    }

    public void setData(List<CompanyPersonApplyBean> companyPersonApplyBeans){
        // A null list is ignored and the current rows stay.
        if (companyPersonApplyBeans == null){
            return;
        }
        // No change notification is sent here, so the list redraws only once the caller notifies
        // the adapter.
        this.data.clear();
        this.data.addAll(companyPersonApplyBeans);
    }

    public void setLinster(CompanyApplyOnClickLinster linster) {
        this.linster = linster;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
