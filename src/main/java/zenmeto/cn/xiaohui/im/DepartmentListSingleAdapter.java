/*
 * RecyclerView adapter for a flat list of department nodes, where each row shows the node's name
 * and a "checked of total" count. Before a row's text is set, the node's checked count is
 * recomputed by walking its whole subtree. Tapping a row hands that node to the
 * OnItemClickListener, if one is set. The rows come from setList.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public class DepartmentListSingleAdapter extends RecyclerAdapterSafe<DepartmentListSingleAdapter.ViewHolder> {


    private List<BranchOrganization> list;
    private OnItemClickListener listener;
    private CalculateTotalListener calculateTotalListener;




    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_list_single, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // setList must supply the list; while it is null, getItemCount reports 0, so no bind
        // happens.
        BranchOrganization branchOrganization = list.get(position);
        holder.tvDepartname.setText(branchOrganization.getName());
        // The total comes from the node's own getNum and is not derived from its children.
        int size = branchOrganization.getNum();
        // Recomputed on every bind, so the count follows the current checked flags of the users
        // below this node.
        handlerCheckedNumNew(branchOrganization);
        int showNum = branchOrganization.getCheckedNum();
        // A negative count is shown as 0; for example, 3 checked users out of 10 passes the
        // arguments (3, 10) to the format string.
        holder.tvSelectNum.setText(holder.itemView.getContext().getString(R.string.selectnum_departlist,showNum<0?0:showNum,size));


        holder.itemView.setOnClickListener(v -> {
            if (null != listener)
                listener.itemClick(branchOrganization);
        });


    }


    /**
     * Counts checked BranchUser leaves anywhere below the node. Non-user children are recursed
     * into first and then their totals added, so a node with one checked user and a sub-department
     * holding two checked users gets 3. Every non-user node visited has its checkedNum
     * overwritten; a null or empty child list gives 0.
     */
    private void handlerCheckedNumNew(BranchOrganization branchOrganization){
        int checkSum = 0;
        List<BranchOrganization> children = branchOrganization.getChildren();
        if(null != children && children.size()>0){
            for(BranchOrganization item:children){
                if(item instanceof BranchUser){
                    checkSum = item.isChecked()?checkSum+1:checkSum;
                }else{
                    handlerCheckedNumNew(item);
                    checkSum+=item.getCheckedNum();
                }
            }
        }
        branchOrganization.setCheckedNum(checkSum);
    }


    public void setList(List<BranchOrganization> list) {
        this.list = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCalculateTotalListener(CalculateTotalListener calculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == list ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_isSelected)
        RadioButton cbIsSelected;
        @BindView(R.id.department_face)
        ImageView departmentFace;
        @BindView(R.id.tv_departname)
        TextView tvDepartname;

        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvTotalCount)
        TextView tvSelectNum;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void itemClick(BranchOrganization branchOrganization);
    }

    public interface CalculateTotalListener {
        void calculateTotal(int totalSize,boolean checkAll);
    }

}
