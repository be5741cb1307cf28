/*
 * RecyclerView adapter for a selectable member list grouped under first-letter headers, where each
 * row shows a nickname, an avatar and a checkbox. The caller supplies three lists before the rows
 * bind: the rows through `setMemberList`, the shared selection through `setCheckItemList`, and the
 * rows to disable through `setUnClickCheckBox`. Row clicks add items to or remove them from the
 * selection list in place, then report the new count to `OnItemChangeListener`. The
 * `SectionIndexer` methods use the character code of each row's first letter as its section
 * number, and binding uses them to decide which rows show a header.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

public class ComSelectFriendListAdapter extends RecyclerAdapterSafe<ComSelectFriendListAdapter.MyViewHolder> implements SectionIndexer {

    /**
     * Rows in display order. A header appears only at the first row carrying a given letter, so
     * letter groups read correctly only when rows sharing a letter are adjacent.
     */
    private List<ComMemberListItem> list;
    /**
     * Rows whose item view and checkbox are disabled; it is read without a null check when
     * binding, so it must be set before rows bind.
     */
    private List<ComMemberListItem> unClickCheckBox;

    public void setUnClickCheckBox(List<ComMemberListItem> unClickCheckBox) {
        this.unClickCheckBox = unClickCheckBox;
    }

    private OnItemChangeListener onItemChangeListener;

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * The caller's list, kept by reference. Clicks mutate it directly, so `getCheckItemList`
     * returns that same list with the current selection.
     */
    private List<ComMemberListItem> checkItemList;


    public interface OnItemChangeListener {
        /**
         * `count` is the selection size after the click and `isSelect` is the checkbox state it
         * left behind.
         */
        void onSelectChange(int count, boolean isSelect);
    }

    public ComSelectFriendListAdapter() {

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_commember_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        ComMemberListItem item = list.get(position);
        holder.username.setText(item.getNickName());
        // Example: with first letters A, A, B, row 0 gets section 65 and
        // `getPositionForSection(65)` returns 0, so its header shows. Row 1 gets 65 too but 0 ≠ 1,
        // so its header is hidden, and row 2 shows B.
        int section = getSectionForPosition(position);
        if (getPositionForSection(section) == position) {
            holder.showLetter.setVisibility(View.VISIBLE);
            holder.showLetter.setText(item.getFirstLetter());
        } else {
            holder.showLetter.setVisibility(View.GONE);
        }
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(), holder.userFace, item.getHead());
        // The tag carries the item so the click handler can test its membership in the selection.
        holder.cbIsSelected.setTag(item);
        if (checkItemList != null) {
            // An item in the selection still appears unchecked unless `isCanSelected` is true.
            holder.cbIsSelected.setChecked(checkItemList.contains(item) && item.isCanSelected());
        } else {
            holder.cbIsSelected.setChecked(false);
        }

        boolean unClickFlag = unClickCheckBox.contains(item);
        holder.itemView.setEnabled(!unClickFlag);
        holder.cbIsSelected.setEnabled(!unClickFlag);
        // Toggles by the checkbox's current state and needs `checkItemList` to be set by the time
        // a click arrives. The listener fires even when the membership test leaves the selection
        // unchanged.
        holder.itemView.setOnClickListener(v -> {
            if (holder.cbIsSelected.isChecked()) {
                if (checkItemList.contains(holder.cbIsSelected.getTag())) {
                    checkItemList.remove(item);
                    holder.cbIsSelected.setChecked(false);
                }
            } else {
                if (!checkItemList.contains(holder.cbIsSelected.getTag())) {
                    checkItemList.add(item);
                    holder.cbIsSelected.setChecked(true);
                }
            }
            if (onItemChangeListener != null) {
                onItemChangeListener.onSelectChange(checkItemList.size(), holder.cbIsSelected.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /*获取Char的object[]对象重写*/
    @Override
    public Object[] getSections() {
        // Holds section numbers as character codes, for example 66 for a row whose letter is B,
        // with 0 for rows with no letter. The array comes back in `HashSet` order, not sorted.
        Set intSet = new HashSet();
        if (list == null) {
            return intSet.toArray();
        }
        for (int i = 0; i < list.size(); i++) {
            Integer s = getSectionForPosition(i);
            intSet.add(s);
        }
        return intSet.toArray();
    }

    /*根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置  */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // -1 means no row begins with that character.
        if (list == null || list.size() == 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            String firstLetter = list.get(i).getFirstLetter();
            if (TextUtils.isEmpty(firstLetter)) {
                continue;
            }
            char firstChar = firstLetter.charAt(0);
            // `sectionIndex` is compared as a character code, so the section for C is 67.
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /*根据ListView的当前位置获取分类的首字母的Char ascii值  */
    @Override
    public int getSectionForPosition(int position) {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        // An empty letter maps to 0. `getPositionForSection(0)` skips empty letters and returns
        // -1, so such rows never show a header.
        char firstChar = TextUtils.isEmpty(list.get(position).getFirstLetter()) ? (char) 0 : list.get(position).getFirstLetter().charAt(0);
        return firstChar;
    }

    public void setMemberList(List<ComMemberListItem> list) {
        this.list = list;
    }

    public List<ComMemberListItem> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<ComMemberListItem> checkItemList) {
        this.checkItemList = checkItemList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.show_letter)
        TextView showLetter;
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the `@BindView` fields from `itemView`.
            ButterKnife.bind(this, itemView);
        }
    }
}
