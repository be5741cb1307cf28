/*
 * Shows a list of group members as rows with a check box each, and keeps the checked members in
 * checkItemList, which is filled at construction from the IM names in checkedIds. A click on a row
 * adds or removes that member, recomputes allChecked and reports the new count to
 * CalculateTotalListener. setChecked and toggle replace the whole selection at once and redraw
 * every row. onBindViewHolder reads checkItemList for each row's check box, so the list is what
 * every row shows.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.utils.GlideApp;

/**
 * Rows of members with a check box each; the members whose IM name is in checkedIds start checked.
 * Checking a row tells the listener the new count; setChecked and toggle check or clear them all.
 */
public class CommonPeopleSelectionAdapter extends RecyclerView.Adapter<CommonPeopleSelectionAdapter.MemberHolder>
        implements Checkable {

    /**
     * Gets the number of checked members after each row click.
     */
    public interface CalculateTotalListener {
        void callback(int total);
    }

    private final List<GroupMemberCell> list;
    /**
     * Holds the selected cells themselves. contains and remove compare them through
     * GroupMemberCell's equals, so the list and checkItemList must hold matching objects.
     */
    private final List<GroupMemberCell> checkItemList = new ArrayList<>();
    private CalculateTotalListener calculateTotalListener;
    /**
     * Set by setChecked and by row clicks. The constructor leaves it false even when checkedIds
     * selects every member.
     */
    private boolean allChecked;

    public CommonPeopleSelectionAdapter(List<GroupMemberCell> list, List<String> checkedIds) {
        this.list = list;
        if (checkedIds != null) {
            for (GroupMemberCell cell : list) {
                if (checkedIds.contains(cell.getImName())) {
                    checkItemList.add(cell);
                }
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show on the next
     * bind.
     */
    public List<GroupMemberCell> getCheckItemList() {
        return checkItemList;
    }

    public void setCalculateTotalListener(CalculateTotalListener calculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener;
    }

    @Override
    public void setChecked(boolean checked) {
        allChecked = checked;
        // Clears first so that checking all never adds duplicates. Unlike a row click, this path
        // does not report the count to calculateTotalListener.
        checkItemList.clear();
        if (checked) {
            checkItemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isChecked() {
        return allChecked;
    }

    @Override
    public void toggle() {
        setChecked(!allChecked);
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_people_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        GroupMemberCell cell = list.get(position);
        holder.name.setText(cell.getNickName());
        GlideApp.with(holder.avatar).load(cell.getAvater()).placeholder(R.drawable.default_avatar).into(holder.avatar);
        holder.check.setChecked(checkItemList.contains(cell));
        // The lambda keeps the cell bound at this position. The row is redrawn with
        // notifyItemChanged, so the listener is set again whenever the row is bound again.
        holder.itemView.setOnClickListener(v -> {
            if (checkItemList.contains(cell)) {
                checkItemList.remove(cell);
            } else {
                checkItemList.add(cell);
            }
            // For example, with 5 members and 4 checked, checking the fifth makes the size 5,
            // which equals list.size(), so allChecked becomes true. Unchecking any row makes it
            // false again.
            allChecked = checkItemList.size() == list.size();
            // Uses the holder's current adapter position rather than the bound position, in case
            // rows moved since binding.
            notifyItemChanged(holder.getAdapterPosition());
            if (calculateTotalListener != null) {
                calculateTotalListener.callback(checkItemList.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final CheckBox check;

        MemberHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivMemberAvatar);
            name = itemView.findViewById(R.id.tvMemberName);
            check = itemView.findViewById(R.id.cbMemberCheck);
        }
    }
}
