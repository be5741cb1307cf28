/*
 * Binds RoomOriginMember rows in alphabetical groups, with a circular avatar and a check icon
 * driven by each member's isCheckUser flag. A letter header appears only on the first row of each
 * first-letter group. Grouping comes from the SectionIndexer methods, where a section number is
 * the character code of the first character of getFirstLetter(). Clicks on the logged-in user's
 * own row are ignored. Other clicks pass the bound position and member to the listener, if one is
 * set.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.bean.RoomOriginMember;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class NewGroupAdminOriginAdapter extends BaseRecyclerAdapter<RoomOriginMember> implements SectionIndexer {
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void callBack(int position, RoomOriginMember roomMember);
    }


    public NewGroupAdminOriginAdapter(Context context, int resourceId, List<RoomOriginMember> dataList) {
        super(context, resourceId, dataList);

    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, final int position) {
        final RoomOriginMember roomMember = list.get(position);
        // A row heads its group when it is the first row with the same first character. For
        // letters A, A, B, positions 0 and 2 map back to themselves and get headers, and position
        // 1 maps to 0 and hides its header.
        int section = getSectionForPosition(position);
        int currPosition = getPositionForSection(section);
        // A row with an empty letter has section 0, and getPositionForSection skips empty letters,
        // returning -1. Such rows therefore never show a header.
        if (currPosition == position) {
            holder.getTextView(R.id.show_letter).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.show_letter, roomMember.getFirstLetter());
        } else {
            holder.getTextView(R.id.show_letter).setVisibility(View.GONE);
        }
        holder.setTextView(R.id.username, roomMember.getTrueName());
        ImageView userFace = holder.getImageView(R.id.user_face);
        GlideApp.with(mContext)
                .load(roomMember.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_normal_avator)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userFace);
        ImageView ivCheck = holder.getImageView(R.id.iv_check);
        // Visibility is set in both branches because recycled views keep the state of the row they
        // showed before.
        if (roomMember.isCheckUser()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Compares the current user's getImUser() with the member's IM user name, so your own
            // row can't be picked.
            if (Objects.equals(UserService.getInstance().getCurrentUser().getImUser(), roomMember.getImUserName())) {
                return;
            }
            if (itemClickListener != null) {
                // The position is the one captured at bind time, not a fresh adapter lookup.
                itemClickListener.callBack(position, roomMember);
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object[] getSections() {
        // Collects the distinct character codes as Integers; HashSet iteration gives no
        // alphabetical order. A null or empty list yields an empty array.
        Set<Integer> intSet = new HashSet<Integer>();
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
        // A linear scan returns the first index whose first character equals sectionIndex,
        // compared as an int. It returns -1 when nothing matches or the list is null or empty.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getFirstLetter()) &&
                        list.get(i).getFirstLetter().charAt(0) == sectionIndex) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }


    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for a null or empty list; an out-of-range position still reaches list.get.
        if (list == null || list.size() <= 0) {
            return 0;
        }
        char firstChar = 0;
        // TextUtils.isEmpty covers both null and "", so such rows fall into section 0. A letter
        // "B" gives 66.
        if (!TextUtils.isEmpty(list.get(position).getFirstLetter())) {
            firstChar = list.get(position).getFirstLetter().charAt(0);
        }
        return firstChar;
    }
}
