/*
 * Shows a checkable list of BranchUser contacts grouped by first letter and reports each row tap
 * to a listener. The owner supplies the list through setList, plus an optional search keyword and
 * listener. onBindCommonViewHolder hands each user to its holder, shows the letter header only on
 * the first row of each letter group, and toggles the user's checked flag on click. A section is
 * the char value of a user's first letter, so the SectionIndexer methods use that one number both
 * as section id and as lookup key.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.AbstractContactFootCountAdapter;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.BaseContactSearchViewHolder;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class OriginAllContactAdapter extends AbstractContactFootCountAdapter<BranchUser> implements SectionIndexer {

    private CaculateTotalListener caculateTotalListener;
    private String searchKeyWord="";
    private User currentUser;
    private String themeColor;

    /**
     * The current user and title bar colour are read once here and passed to every row bind, so
     * later changes to either are not picked up by this adapter.
     */
    public OriginAllContactAdapter() {
        currentUser= UserService.getInstance().getCurrentUser();
        themeColor= SkinService.getSkinEntity().getTitleBarColor();
    }

    @NonNull
    @Override
    public ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View inflate = layoutInflater.inflate(R.layout.list_item_contact_user, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        final BranchUser item = data.get(position);

        holder.bindData(item,searchKeyWord,currentUser,themeColor);

        // Example with rows A(0), A(1), B(2): row 1 has section 'A' whose first position is 0, so
        // its header is hidden; row 2 is the first 'B', so its header shows. Rows with the same
        // letter that are not next to each other show the header only at the first of them.
        int sectionForPosition = getSectionForPosition(position);
        int positionForSection = getPositionForSection(sectionForPosition);
        if (positionForSection == position) {
            holder.showLetter.setVisibility(View.VISIBLE);
            holder.showLetter.setText(item.getFirstLetter());
        } else {
            holder.showLetter.setVisibility(View.GONE);
        }
        holder.cbIsSelected.setVisibility(View.VISIBLE);
        // Holders are recycled, so both branches must set the enabled state; otherwise a disabled
        // row could leave a later row disabled too.
        if (item.isNotAbleCheck()){
            holder.itemView.setEnabled(false);
            holder.cbIsSelected.setEnabled(false);
        }else {
            holder.itemView.setEnabled(true);
            holder.cbIsSelected.setEnabled(true);
        }
        holder.cbIsSelected.setTag(item);
        holder.cbIsSelected.setChecked(item.isChecked());
        // The tap flips the item's flag and the checkbox together, then reports a count of 1 with
        // the new state so the owner can recount.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (item.isChecked()) {
                    item.setChecked(false);
                    holder.cbIsSelected.setChecked(false);
                } else {
                    item.setChecked(true);
                    holder.cbIsSelected.setChecked(true);
                }
                if (caculateTotalListener != null) {

                    caculateTotalListener.caculateTotal(1, item.isChecked());
                }
            }
        });
    }

    @Override
    public Object[] getSections() {
        // A HashSet removes repeats but keeps no order, so the returned sections are the distinct
        // letter values in no sorted order.
        final Set<Integer>  intSet=new HashSet<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Integer s = getSectionForPosition(i);
                intSet.add(s);
            }
        }
        return intSet.toArray();
    }

    /**
     * 返回首字母等于该分组的第一个位置，没有则返回 -1
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        // Linear scan returning the first index whose first letter's char equals sectionIndex.
        // Users with an empty letter never match, so their section 0 maps to -1 and their rows
        // never show a header.
        if (data == null || data.size() == 0) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getFirstLetter())) {
                if (data.get(i).getFirstLetter().charAt(0) == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 返回该位置用户首字母的字符值作为分组
     */
    @Override
    public int getSectionForPosition(int position) {
        // position must be a valid index into data; an empty first letter gives section 0.
        if (data != null && data.size() > 0) {
            char firstChar = 0;
            if (!TextUtils.isEmpty(data.get(position).getFirstLetter())) {
                firstChar = data.get(position).getFirstLetter().charAt(0);
            }
            return firstChar;
        }
        return 0;
    }


    /**
     * The list reference is kept as is, not copied, and no refresh is triggered; the caller must
     * notify the adapter afterwards.
     */
    public void setList(List<BranchUser> list) {
        this.data = list;
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    /**
     * Callback fired after each row tap; this adapter always passes 1 as newnum and the item's new
     * checked state.
     */
    public interface CaculateTotalListener {
        void caculateTotal(int newnum, boolean ischeck);
    }

    /**
     * Fields are filled by ButterKnife from the row layout ids; the adapter reads them directly
     * when binding.
     */
    public class ViewHolder extends BaseContactSearchViewHolder {

        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvLetter)
        TextView showLetter;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.cbCheck)
        CheckBox cbIsSelected;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.ivAvatar)
        ImageView userFace;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvMemberName)
        TextView username;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvPosition)
        TextView position;
        @BindView(zenmeto.cn.xiaohui.rc.R.id.tvPhone)
        TextView tvPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
