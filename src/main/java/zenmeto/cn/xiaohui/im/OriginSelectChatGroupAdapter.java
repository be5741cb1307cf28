/*
 * Shows the user's chat groups as a pick list, one row per room with merged member avatars, name,
 * last activity time and a check box. Rows are read from a SortedList set by the caller, and the
 * selection lives in checkList, matched by room id rather than by object. Two optional id lists
 * lock rooms as checked or unchecked, and onlySelectSingle makes a tap replace the selection. Each
 * tap edits checkList, rebinds every row and reports the new selection size to the listener.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

/**
 * Lists the user's chat groups with a check box each. The checked rooms are kept in checkList,
 * matched by room id. Rooms in checkUnEnableList stay checked and rooms in unCheckUnEnableList stay
 * unchecked; both ignore taps. With onlySelectSingle a tap replaces the selection.
 */
public class OriginSelectChatGroupAdapter extends RecyclerAdapterSafe<OriginSelectChatGroupAdapter.ViewHolder> {

    /**
     * Supplied by the caller; while null the list shows no rows.
     */
    private SortedList<ChatRoomEntity> list;
    /**
     * Rooms locked as checked are drawn checked without being added here, so the reported total
     * does not include them.
     */
    private List<ChatRoomEntity> checkList = new ArrayList<>();
    private List<Integer> checkUnEnableList;
    private List<Integer> unCheckUnEnableList;
    private boolean onlySelectSingle;
    private boolean forward;
    private CaculateTotalListener caculateTotalListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_origin_selectgroup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        ChatRoomEntity item = list.get(position);
        holder.tvGroupName.setText(item.getNaturalName());
        holder.tvCreateByMe.setVisibility(View.GONE);
        // The current user must be set, since the result of getCurrentUser is dereferenced here
        // and again for the avatar shape.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        String targetAtDomain = item.getImRoomName() + "@" + item.getMucName();
        // The merged icon is keyed by the room's address; the lambda that fetches up to nine
        // member avatars is passed to the image view, not called here.
        holder.sivConversationIcon.setErrPicResID(R.drawable.default_normal_avator)
                .setLoadingResID(R.drawable.default_avatar)
                .setDisplayShape(UserService.getInstance().getCurrentUser().isUserHeadShape() ? 1 : 0)
                .setLayoutManager(new WeChatLayoutManager(holder.itemView.getContext()))
                .loadMergedImage(targetAtDomain, (ImageLoader.AllUrlsLoader) () -> IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain, targetAtDomain));
        // Date reads getRoomActiveAt as epoch milliseconds; the humanised time is then placed into
        // the final_activitytime format string.
        String timeString = TimeFormatUtil.formatTimeHumanly(new Date(item.getRoomActiveAt()), true);
        holder.tvTime.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.final_activitytime), timeString));

        // Narrowed to int because both lock lists hold Integer: contains boxes its argument, and a
        // boxed Long never equals an Integer of the same value.
        int roomId = (int) item.getImRoomId();
        boolean lockedChecked = checkUnEnableList != null && checkUnEnableList.contains(roomId);
        boolean lockedUnchecked = unCheckUnEnableList != null && unCheckUnEnableList.contains(roomId);
        // A room locked as checked shows as checked even when it is absent from checkList.
        holder.cbIsSelected.setChecked(lockedChecked || indexOfChecked(item) >= 0);
        holder.cbIsSelected.setEnabled(!lockedChecked && !lockedUnchecked);
        // A new listener is set on each bind and captures this row's item, so a recycled row acts
        // only on the item it now shows.
        holder.itemView.setOnClickListener(v -> {
            // Rooms in either lock list have a disabled box, and taps on their rows are ignored.
            if (!holder.cbIsSelected.isEnabled()) {
                return;
            }
            int index = indexOfChecked(item);
            if (index >= 0) {
                checkList.remove(index);
            } else {
                // Example with onlySelectSingle: checkList holds room 5, and tapping room 7 clears
                // it and adds 7, leaving one entry; tapping 7 again removes it, so the totals
                // reported are 1 and then 0.
                if (onlySelectSingle) {
                    checkList.clear();
                }
                checkList.add(item);
            }
            // Every row is rebound so that in single mode the row that lost its check also
            // redraws.
            notifyDataSetChanged();
            if (caculateTotalListener != null) {
                caculateTotalListener.caculateTotal(checkList.size());
            }
        });
    }

    /**
     * Linear scan by room id, so a different ChatRoomEntity object for the same room, such as one
     * passed to setCheckItemList, still counts as checked; returns -1 when the room is absent.
     */
    private int indexOfChecked(ChatRoomEntity room) {
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i).getImRoomId() == room.getImRoomId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Does not refresh the view; the caller must notify the adapter.
     */
    public void setList(SortedList<ChatRoomEntity> list) {
        this.list = list;
    }

    /**
     * The live selection: callers may change it and then notify the adapter.
     */
    public List<ChatRoomEntity> getCheckList() {
        return checkList;
    }

    /**
     * The given list is kept by reference, so later taps change the caller's list; null starts an
     * empty selection.
     */
    public void setCheckItemList(List<ChatRoomEntity> checkList) {
        this.checkList = checkList == null ? new ArrayList<>() : checkList;
    }

    public void setCheckUnEnableList(List<Integer> checkUnEnableList) {
        this.checkUnEnableList = checkUnEnableList;
    }

    public void setUnCheckUnEnableList(List<Integer> unCheckUnEnableList) {
        this.unCheckUnEnableList = unCheckUnEnableList;
    }

    public void setOnlySelectSigle(boolean onlySelectSingle) {
        this.onlySelectSingle = onlySelectSingle;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    /**
     * Called after each tap with the size of checkList.
     */
    public interface CaculateTotalListener {
        void caculateTotal(int selectedSize);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final SImageView sivConversationIcon;
        final TextView tvGroupName;
        final TextView tvTime;
        final TextView tvCreateByMe;
        final CheckBox cbIsSelected;

        ViewHolder(View itemView) {
            super(itemView);
            sivConversationIcon = itemView.findViewById(R.id.siv_conversation_icon);
            tvGroupName = itemView.findViewById(R.id.tv_groupName);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCreateByMe = itemView.findViewById(R.id.tv_createByMe);
            cbIsSelected = itemView.findViewById(R.id.cb_isSelected);
        }
    }
}
