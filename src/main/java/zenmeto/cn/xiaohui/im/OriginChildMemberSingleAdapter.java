/*
 * Binds the list given to setList into DepartmentChildMemberViewHolder rows inflated from
 * item_department_child_member. It forwards each row's check callback to a listener of
 * DepartmentListSingleAdapter's type. setList only stores the reference, so the caller must
 * trigger redraws, and the adapter shows no rows until setList is called.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentChildMemberViewHolder;

/**
 * The checkable member rows of one department in the single-company picker. The check state lives
 * on each BranchUser; every toggle is reported to the listener with 1 and the new state.
 */
public class OriginChildMemberSingleAdapter extends RecyclerAdapterSafe<DepartmentChildMemberViewHolder> {

    private List<BranchUser> list;
    private DepartmentListSingleAdapter.CalculateTotalListener calculateTotalListener;

    @NonNull
    @Override
    public DepartmentChildMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_child_member, parent, false);
        return new DepartmentChildMemberViewHolder(view, null);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull DepartmentChildMemberViewHolder holder, int position) {
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE. A toggle with
        // no listener set is dropped.
        holder.bindData(list.get(position), true, null, (branchUser, isCheck) -> {
            if (calculateTotalListener != null) {
                calculateTotalListener.calculateTotal(1, isCheck);
            }
            return Unit.INSTANCE;
        }, null, true, "", "");
    }

    public void setList(List<BranchUser> list) {
        this.list = list;
    }

    public void setCalculateTotalListener(DepartmentListSingleAdapter.CalculateTotalListener calculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener;
    }

    @Override
    public int getItemCount() {
        // Gives 0 before setList is called, so an empty adapter can be attached safely.
        return null == list ? 0 : list.size();
    }
}
