/*
 * Shows a selectable contact list that is grouped by first letter and supports fast scrolling
 * through the SectionIndexer methods. A section is the character code of a user's first letter,
 * and a row shows the letter header only when it is the first row of its section. Tapping a row
 * toggles the user's checked flag and reports a count of 1 to an optional CaculateTotalListener.
 * Rows are read from the inherited data list, which setList replaces.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.AbstractContactFootCountAdapter;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;

public class CommonOriginAllContactAdapter extends AbstractContactFootCountAdapter<BranchUser> implements SectionIndexer {
    private CaculateTotalListener caculateTotalListener;
    @NonNull
    @Override
    public ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        // The cast assumes onCreateCommonViewHolder built this holder.
        final ViewHolder holder=(ViewHolder)baseHolder;
        final Context context = holder.userFace.getContext();
        final BranchUser item=data.get(position);
        holder.username.setText(item.getName());
        holder.cbIsSelected.setVisibility(View.VISIBLE);
        // Both the row and the checkbox are always reset, because recycled holders may still carry
        // another user's enabled state.
        if (item.isNotAbleCheck()) {
            holder.itemView.setEnabled(false);
            holder.cbIsSelected.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
            holder.cbIsSelected.setEnabled(true);
        }
        int section = getSectionForPosition(position);
        //如果当前位置等于该分组需要显示的位置，则显示该分组首字母
        if (getPositionForSection(section) == position) {
                holder.showLetter.setVisibility(View.VISIBLE);
                holder.showLetter.setText(item.getFirstLetter());
        } else {
                holder.showLetter.setVisibility(View.GONE);
        }
        // With a position line, the name is capped at 14 ems. Without one, the width limit is
        // lifted so the name can use the freed space.
        if (!TextUtils.isEmpty(item.getPosition())) {
            holder.username.setMaxEms(14);
            holder.position.setVisibility(View.VISIBLE);
        } else {
            holder.username.setMaxWidth(Integer.MAX_VALUE);
            holder.position.setVisibility(View.GONE);
        }
        holder.position.setText(item.getPosition());
        // The robot account from the current user gets a bundled image instead of a network load.
        if (Objects.equals(item.getImUserName(), UserService.getInstance().getCurrentUser().getImRobotName())) {
            holder.userFace.setImageResource(R.drawable.xiaohui_assistant);
        } else {
            // The default avatar covers the loading state, a failed load, and a null URL.
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context).asBitmap().load(item.getAvatarUrl()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar);
            if(UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                glideRequest.into(holder.userFace);
            } else {
                glideRequest.into(new CircleBitmapTarget(holder.userFace));
            }
        }
        holder.cbIsSelected.setTag(item);
        holder.cbIsSelected.setChecked(item.isChecked());

        // The click is on the whole row, not only the checkbox. A disabled row ignores clicks, so
        // users that cannot be checked are not toggled here.
        holder.itemView.setOnClickListener(v -> {
            if (item.isChecked()) {
                item.setChecked(false);
                holder.cbIsSelected.setChecked(false);
            } else {
                item.setChecked(true);
                holder.cbIsSelected.setChecked(true);
            }
            if (caculateTotalListener != null) {
               // Always reports 1, since each row is one user, together with the new state.
               caculateTotalListener.caculateTotal(1, item.isChecked());
            }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvLetter)
        TextView showLetter;
        @BindView(R.id.cbCheck)
        CheckBox cbIsSelected;
        @BindView(R.id.ivAvatar)
        ImageView userFace;
        @BindView(R.id.tvMemberName)
        TextView username;
        @BindView(R.id.tvPosition)
        TextView position;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @Override
    public Object[] getSections() {
        // The set removes duplicate section codes, so the returned array holds each letter code
        // once, in no fixed order.
        Set<Integer> intSet = new HashSet<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Integer s = getSectionForPosition(i);
                intSet.add(s);
            }
        }
        return intSet.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns -1 for an empty list or when no user's first letter starts with that code. For
        // example, section 65 returns the index of the first user whose letter starts with 'A'.
        if (data == null || data.size() == 0)
            return -1;
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getFirstLetter()) && data.get(i).getFirstLetter().charAt(0) == sectionIndex)
                return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // With data present, a missing first letter gives section 0. With no data, 0 is returned
        // without reading the list.
        char  first='\0';
        if (null != data && data.size() > 0) {
            first = !TextUtils.isEmpty(data.get(position).getFirstLetter()) ? data.get(position).getFirstLetter().charAt(0) : '\0';
        } else
            return 0;
        return first;

    }
    /**
     * Replaces the inherited data list without refreshing any rows.
     */
    public void setList(List<BranchUser> list) {
        this.data = list;
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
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
