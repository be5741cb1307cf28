/*
 * Shows room members as rows with a name, a circular avatar and a checkbox, and keeps at most one
 * selected member, chosen once in the constructor from the members flagged as current. Each bind
 * enables the checkbox for everyone except the logged-in user. The later selection check alone
 * decides whether a box is ticked. A row click hands its member to the registered listener.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class NewGroupAdminAdapter extends BaseRecyclerAdapter<RoomMember> {
    /**
     * Null when the list is null or no member is flagged current; only the constructor assigns it,
     * and callers read it through the getter.
     */
    @Nullable
    private RoomMember currSelectRoomMember;
    /**
     * 6dp converted to pixels for this context's screen density, computed once at construction.
     */
    private final int dp6;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void callBack(RoomMember roomMember);
    }


    public NewGroupAdminAdapter(Context context, int resourceId, List<RoomMember> dataList) {
        super(context, resourceId, dataList);
        if (dataList != null) {
            // the last member flagged as current becomes the selection
            for (RoomMember roomMember : dataList) {
                if (roomMember.getCurrent()) {
                    this.currSelectRoomMember = roomMember;
                }
            }
        }
        dp6 = DensityUtils.dp2px(context, 6.0F);
    }

    @Nullable
    public RoomMember getCurrSelectRoomMember() {
        return currSelectRoomMember;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, final int position) {
        final RoomMember roomMember = list.get(position);
        holder.setTextView(R.id.username,roomMember.getTrueName());
        ImageView userFace=holder.getImageView(R.id.user_face);
        CheckBox checkBox =holder.getCheckBox(R.id.cb_isSelected);
        GlideApp.with(mContext)
                .load(roomMember.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error (R.drawable.default_normal_avator)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userFace);

        // Matches the logged-in user by IM user name; Objects.equals also counts two nulls as a
        // match.
        if(Objects.equals(UserService.getInstance().getCurrentImUserName(),roomMember.getImUserName())){
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
        }else{
            checkBox.setEnabled(true);
        }
        // Compares ids rather than references, so a rebuilt RoomMember with the same id still
        // shows ticked; with no selection every box ends unticked.
        checkBox.setChecked(currSelectRoomMember != null && Objects.equals(currSelectRoomMember.getId(), roomMember.getId()));
        // The listener is called without a null check, so setItemClickListener must run before
        // rows can be clicked.
        holder.itemView.setOnClickListener(v -> itemClickListener.callBack(roomMember));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
