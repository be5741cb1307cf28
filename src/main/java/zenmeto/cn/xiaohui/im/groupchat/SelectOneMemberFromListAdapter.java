/*
 * Shows group members with first-letter headers and up to three underlined nicknames each, and
 * keeps the picked members in selectInfo. Tapping a row toggles that member. Outside filter mode,
 * row 0 is the select-all entry: checking it selects every row, and unchecking any member drops
 * it. Each row tap reports the new selection count to the consumer. Tapping a nickname instead
 * stores it on that member and finishes the activity with only that member as the result. setList
 * must supply the rows before anything is bound, since binding reads list directly.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

/**
 * 通知消息选择成员列表适配器
 */
public class SelectOneMemberFromListAdapter extends RecyclerAdapterSafe<SelectOneMemberFromListAdapter.MemberViewHolder> implements SectionIndexer {
    /**
     * Receives the selection size after each row tap; any exception it throws is printed and
     * swallowed.
     */
    private Consumer<Integer> consumer;
    private List<GroupMemberInfo> list;
    /**
     * False means position 0 is the select-all entry; true means the rows are a filtered subset
     * and position 0 is an ordinary member.
     */
    private boolean filterMode = false;
    /**
     * Matched with contains and remove, so GroupMemberInfo equality decides which entries count as
     * selected.
     */
    private final List<GroupMemberInfo> selectInfo = new ArrayList<>();
    private final SelectMembers2NotifyActivity activity;

    public SelectOneMemberFromListAdapter(SelectMembers2NotifyActivity activity) {
        this.activity = activity;
    }

    public void setConsumer(Consumer<Integer> consumer) {
        this.consumer = consumer;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_to_notify_list, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull MemberViewHolder holder, int position) {
        GroupMemberInfo listItem = list.get(position);
        // The select-all row has no avatar and no nickname block.
        if (listItem.isSelectAll()) {
            holder.userFace.setVisibility(View.GONE);
            holder.liAllNickName.setVisibility(View.GONE);
        } else {
            holder.userFace.setVisibility(View.VISIBLE);
            holder.liAllNickName.setVisibility(View.VISIBLE);
            RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(), holder.userFace, listItem.getHead());
        }
        // The check state is rebuilt from selectInfo on every bind, because a recycled holder
        // still shows the previous row's state.
        holder.cb_IsSelected.setChecked(selectInfo.contains(listItem));
        holder.item = listItem;
        holder.userName.setText(listItem.getUserShowName());
        // A header shows only on the first row that starts with this row's letter. For example,
        // letters A, A, B give sections 65, 65, 66, and getPositionForSection(65) is 0, so rows 0
        // and 2 show headers. A row with an empty letter has section 0, which
        // getPositionForSection never matches, so it never shows a header.
        int tempSection = getSectionForPosition(position);
        int nextSection = getPositionForSection(tempSection);
        if (nextSection == position) {
            holder.liLetterContent.setVisibility(View.VISIBLE);
            String showLetter = listItem.getFirstLetter();
            holder.showLetter.setText(showLetter);
        } else {
            holder.liLetterContent.setVisibility(View.GONE);
        }

        LinkedList<String> customNickNames = listItem.getCustomNickNames();
        if (customNickNames != null && customNickNames.size() > 0) {
            holder.liAllNickName.setVisibility(View.VISIBLE);
            holder.tvNoNickNameTip.setVisibility(View.GONE);
            setNickNames(holder, customNickNames);
        } else {
            holder.liAllNickName.setVisibility(View.GONE);
            // The select-all row also hides the no-nickname tip.
            if (listItem.isSelectAll()) {
                holder.tvNoNickNameTip.setVisibility(View.GONE);
            } else {
                holder.tvNoNickNameTip.setVisibility(View.VISIBLE);
            }
        }
        // The listener captures this bind's position and item, and it is set again on every bind
        // so a recycled holder does not act on its old row.
        holder.itemView.setOnClickListener(buttonView -> {
            // The new state comes from selectInfo rather than from the checkbox, so the two cannot
            // drift apart.
            boolean isChecked = !selectInfo.contains(listItem);
            holder.cb_IsSelected.setChecked(isChecked);
            if (isChecked) {
                //点击了@所有人
                if (position == 0 && !filterMode) {
                    // Adds every row, including the select-all entry itself, then rebinds all rows
                    // so their boxes show as ticked.
                    selectInfo.clear();
                    selectInfo.addAll(list);
                    notifyDataSetChanged();
                } else {
                    // No notify is needed because the checkbox was already set above, and the item
                    // was not yet in selectInfo, so no duplicate is added.
                    selectInfo.add(listItem);
                }
            } else {
                //取消选择@所有人
                if (filterMode) {
                    // In filter mode there is no row 0 entry to remove, so the first selected
                    // member whose ImName is "all" is removed instead.
                    selectInfo.remove(listItem);
                    for (int i = 0; i < selectInfo.size(); i++) {
                        if ("all".equals(selectInfo.get(i).getImName())) {
                            selectInfo.remove(i);
                            break;
                        }
                    }
                } else {
                    if (position == 0) {
                        // Unchecking select-all clears the whole selection.
                        selectInfo.clear();
                    } else {
                        selectInfo.remove(listItem);
                        // Any other member being unchecked also drops row 0, because not everyone
                        // is selected any more.
                        selectInfo.remove(list.get(0));
                    }
                }
                // Rebinds all rows so other rows' checkboxes show the removals.
                notifyDataSetChanged();
            }
            try {
                if (consumer != null)
                    consumer.accept(selectInfo.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only called with at least one nickname. One name shows just tvNickname1; two names add
     * tvNickname2 and line1; three or more show all three views and both lines. Names past the
     * third are skipped by the loop.
     */
    private void setNickNames(@NonNull MemberViewHolder holder, LinkedList<String> customNickNames) {
        //total 表示真实昵称的数量是多少个
        int total = customNickNames.size();
        switch (total) {
            case 1:
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.tvNickname2.setVisibility(View.GONE);
                holder.tvNickname3.setVisibility(View.GONE);
                break;
            case 2:
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
                holder.tvNickname2.setVisibility(View.VISIBLE);
                holder.tvNickname3.setVisibility(View.GONE);
                break;
            default:
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
                holder.tvNickname2.setVisibility(View.VISIBLE);
                holder.tvNickname3.setVisibility(View.VISIBLE);
                break;
        }
        for (int i = 0; i < customNickNames.size(); i++) {
            String nickName = customNickNames.get(i);
            if (i == 0) {
                setTextView(nickName, holder.tvNickname1, holder.item);
            } else if (i == 1) {
                setTextView(nickName, holder.tvNickname2, holder.item);
            } else if (i == 2) {
                setTextView(nickName, holder.tvNickname3, holder.item);
            }
        }
    }

    private void setTextView(String nickName, TextView textView, GroupMemberInfo item) {
        SpannableString content = new SpannableString(nickName);
        // Underlines the whole nickname so it reads as tappable.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
        textView.setOnClickListener(v -> {
            Intent data = new Intent();
            //将昵称设置为选中的昵称
            item.setSelectedNickName(nickName);
            //将昵称修改为选中的昵称
            item.setNickName(nickName);
            List<GroupMemberInfo> memberList = new ArrayList<>();
            memberList.add(item);
            // Returns a one-element list under "member_selected"; the cast holds because ArrayList
            // is Serializable.
            data.putExtra("member_selected", (Serializable) memberList);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
    }


    /**
     * Fields are filled by ButterKnife in the constructor; item is set on each bind and read by
     * the nickname click handlers.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {

        public GroupMemberInfo item;
        @BindView(R.id.li_letter_content)
        LinearLayout liLetterContent;

        @BindView(R.id.li_data_content)
        RelativeLayout liDataContent;

        @BindView(R.id.show_letter)
        TextView showLetter;

        @BindView(R.id.user_face)
        ImageView userFace;

        @BindView(R.id.username)
        TextView userName;

        @BindView(R.id.tv_nickname1)
        TextView tvNickname1;

        @BindView(R.id.tv_nickname2)
        TextView tvNickname2;

        @BindView(R.id.tv_nickname3)
        TextView tvNickname3;

        @BindView(R.id.line1)
        View line1;

        @BindView(R.id.line2)
        View line2;


        @BindView(R.id.li_all_nicknames)
        LinearLayout liAllNickName;

        @BindView(R.id.tv_no_nickname_tip)
        TextView tvNoNickNameTip;

        @BindView(R.id.cb_isSelected)
        CheckBox cb_IsSelected;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public Object[] getSections() {
        // Collects the distinct section codes as Integer objects, so the returned order follows
        // the HashSet rather than the alphabet.
        Set intSet = new HashSet();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Integer s = getSectionForPosition(i);
                intSet.add(s);
            }
        }

        return intSet.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns -1 when there are no rows, or when no row's first letter has this character
        // code.
        if (list == null || list.size() == 0) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getFirstLetter()))
                continue;
            char firstChar = list.get(i).getFirstLetter().charAt(0);
            // sectionIndex is a character code; for example, 66 matches the first row whose letter
            // starts with 'B'.
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (list != null && list.size() > 0) {
            // The section is the character code of the first letter, or 0 when the letter is
            // empty.
            return TextUtils.isEmpty(list.get(position).getFirstLetter()) ? 0 : list.get(position).getFirstLetter().charAt(0);
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public List<GroupMemberInfo> getList() {
        return list;
    }

    /**
     * Only stores the values and does not notify, so the caller must refresh the view.
     */
    public void setList(List<GroupMemberInfo> list, boolean filterMode) {
        this.list = list;
        this.filterMode = filterMode;
    }

    /**
     * Returns the live selection list rather than a copy, so changes made by the caller affect the
     * checkboxes on the next bind.
     */
    public List<GroupMemberInfo> getSelectInfo() {
        return selectInfo;
    }

}
