/*
 * Shows a list of departments, each with a checkbox and a "checked of total" count, and keeps
 * check state consistent across the department tree. Binding a row first recounts checked users
 * through the whole subtree, then derives the department's own check flag from that count. Tapping
 * the checkbox pushes the new state down to every descendant and reports the department's member
 * total to a CaculateTotalListener. Tapping the rest of the row is passed to an
 * OnItemClickListener. Both listeners are optional and are skipped when null, and setList must be
 * called before rows can be bound.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public class CommonDepartmentListAdapter extends RecyclerAdapterSafe<CommonDepartmentListAdapter.ViewHolder> {
    private OnItemClickListener listener;
    private List<BranchOrganization> list;
    private CaculateTotalListener caculateTotalListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe( @NonNull ViewHolder holder, int position) {
        // The captured item is shared by both click handlers below, so they change this exact
        // node, not whatever the position later holds.
        final  BranchOrganization item=list.get(position);
        holder.tvDepartname.setText(item.getName());
        int size = item.getNum();
        // The count must be recomputed before it is read on the next line, because descendants may
        // have been toggled since the last bind.
        handlerCheckedNumNew(item);
        final int checkedNum = item.getCheckedNum();
        int showNum = checkedNum;
        // A negative count is shown as 0. For example, 3 checked out of 12 members shows 3 and 12
        // in the formatted string.
        holder.tvSelectNum.setText(holder.itemView.getContext().getString(R.string.selectnum_departlist, showNum<0?0:showNum, size));
        // For an empty department, the stored checked flag and the checkbox's enabled state are
        // left as they are. Example: 5 members with 4 checked and 1 not checkable gives 4 + 1 ==
        // 5, so the department shows as checked.
        if (size > 0){
            //所有人被勾选
            item.setChecked(size == (checkedNum+item.getNotAbleCheckNum()));
            holder.cbIsSelected.setEnabled(!item.isNotAbleCheck());
        }
        holder.cbIsSelected.setChecked(item.isChecked());
        holder.cbIsSelected.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (item.isChecked()) {
                    handleChiledAllSelect(item, false);
                    item.setChecked(false);
                    holder.cbIsSelected.setChecked(false);
                } else {
                    handleChiledAllSelect(item, true);
                    item.setChecked(true);
                    holder.cbIsSelected.setChecked(true);
                }
                // The position was captured when the row was bound and is used to redraw this row,
                // which reruns the count and flag logic above.
                notifyItemChanged(position);
                //计算已经勾选的数量
                if (caculateTotalListener != null) {
                    caculateTotalListener.caculateTotal(item.getNum(), item.isChecked());
                }
            }
        });
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if(listener!=null)
                    listener.itemClick(item);
            }
        });
    }

    /**
     * Post-order recursion: sub-departments are counted first, then their totals are summed into
     * the parent. Example: 2 checked users plus a sub-department holding 1 checked and 1 unchecked
     * user gives the sub-department 1 and the parent 3. An empty or null child list sets the count
     * to 0.
     */
    private void handlerCheckedNumNew(BranchOrganization branchOrganization) {
        int count = 0;
        List<BranchOrganization> children = branchOrganization.getChildren();
        if (children != null&&children.size()>0) {
            for (BranchOrganization bean : children) {
                // Entries that are BranchUser instances count 1 if checked. Every other child is
                // treated as a department and recursed into.
                if (bean instanceof BranchUser) {
                    if (bean.isChecked())
                        count++;
                } else {
                    handlerCheckedNumNew(bean);
                    count += bean.getCheckedNum();
                }
            }
        }
        branchOrganization.setCheckedNum(count);
    }

    /**
     * Sets the flag and count on the node, then on every descendant. Nodes marked not checkable
     * keep their flag, and their count follows that kept flag. Only children that have children of
     * their own are recursed into.
     */
    private void handleChiledAllSelect(BranchOrganization tag, boolean isChecked) {
        if (!tag.isNotAbleCheck()) {
            tag.setChecked(isChecked);
        }
        if (tag.isChecked()) {
            tag.setCheckedNum(tag.getNum());
        } else {
            tag.setCheckedNum(0);
        }
        List<BranchOrganization> tags = tag.getChildren();
        if (tags != null&&tags.size()>0) {
            for (BranchOrganization bean : tags) {
                if (!bean.isNotAbleCheck()) {
                    bean.setChecked(isChecked);
                }
                if (bean.isChecked()) {
                    bean.setCheckedNum(bean.getNum());
                } else {
                    bean.setCheckedNum(0);
                }
                if (bean.getChildren()!=null&&bean.getChildren().size()>0 ) {
                    handleChiledAllSelect(bean, isChecked);
                }
            }
        }
    }


    /**
     * Only swaps the reference. No refresh is triggered here.
     */
    public void setList(List<BranchOrganization> list) {
        this.list = list;
    }
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which keeps onBindViewHolderSafe from reading it.
        return list==null?0:list.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cbCheck)
        CheckBox cbIsSelected;
        @BindView(R.id.tvDepartment)
        TextView tvDepartname;
        @BindView(R.id.tvTotalCount)
        TextView tvSelectNum;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public  interface  OnItemClickListener{
        void itemClick(BranchOrganization item);
    }
    public interface CaculateTotalListener {
        /***
         *  计算勾选的数量,刷新按钮
         * @param total 总数
         * @param checked 是否被选中
         */
        void caculateTotal(int total, boolean checked);
    }
}
