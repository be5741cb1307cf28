/*
 * Binds a SortedList of conversations to check-box rows and keeps the checked ones in checkList.
 * Each bind works out the box state from the four fixed lists and checkList, then installs fresh
 * listeners. A row tap flips the box when it is enabled, and the box listener updates checkList
 * before it calls the outer listener. Matching goes through isSameTarget, so a different
 * Conversation object for the same room or address still counts as checked. The lists come in
 * through setters before the rows are shown.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;

/**
 * The recent conversations with a check box each, for sharing or inviting. The checked list is
 * the caller's own list object: a tap adds or removes the row's conversation there, then the
 * caller's listener runs. Contacts are matched by their address (or its name part), groups by
 * their room id. Preselected targets show checked and fixed; filtered ones unchecked and fixed.
 */
public class ShareConversationAdapter extends RecyclerAdapterSafe<ShareConversationAdapter.ViewHolder> {

    private final CompositeDisposable compositeDisposable;
    /** True for the share list, false for the meeting invitations; both rows look the same. */
    private final boolean forShare;
    private boolean fromForwarding;
    /** The signed-in user's address on the other domain, when the list is that domain's (across-file sharing). */
    private String acrossUserAtDomain;
    /**
     * Not owned here: setList stores the caller's SortedList, and getItemCount reports 0 until it
     * is set.
     */
    private SortedList<Conversation> list;
    /**
     * setCheckList replaces this with the caller's own object, so checks made here appear in the
     * caller's list and the other way round. Null becomes a new empty list.
     */
    private List<Conversation> checkList = new ArrayList<>();
    /**
     * Addresses shown checked and disabled. They are compared with sameAddress, so a full address
     * and its name-only form both match.
     */
    private List<String> checkUnEnableList = new ArrayList<>();
    /**
     * Room ids shown checked and disabled.
     */
    private List<Integer> checkGroupUnEnableList = new ArrayList<>();
    /**
     * Addresses shown unchecked and disabled. This state overrides any check, including
     * checkUnEnableList.
     */
    private List<String> selectUnEnableUnSelectList = new ArrayList<>();
    private List<Integer> selectUnEnableUnSelectGroupList = new ArrayList<>();
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * One options object serves every avatar: the default avatar while loading and on error,
     * cropped to a circle.
     */
    private final RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circleCrop();

    public ShareConversationAdapter(CompositeDisposable compositeDisposable) {
        // Sets forShare to true.
        this(compositeDisposable, true);
    }

    public ShareConversationAdapter(CompositeDisposable compositeDisposable, boolean forShare) {
        this.compositeDisposable = compositeDisposable;
        this.forShare = forShare;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_conversation, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // Reads from the SortedList, so position must be below getItemCount.
        Conversation con = list.get(position);
        // Only a non-group conversation can be the assistant. It gets a fixed name and picture
        // instead of the conversation's own.
        boolean isAssistant = !(con instanceof AbstractGroupConversation) && AssistantUtils.isXiaohuiAssistant(con);
        holder.tvName.setText(isAssistant ? holder.itemView.getContext().getString(R.string.user_im_robot_title) : con.getTitle());
        if (isAssistant) {
            holder.ivHead.setImageResource(R.drawable.xiaohui_assistant);
        } else {
            Glide.with(holder.ivHead).load(con.getIconUrl()).apply(avatarOptions).into(holder.ivHead);
        }
        boolean fixedChecked;
        boolean fixedUnchecked;
        if (con instanceof AbstractGroupConversation) {
            int roomId = ((AbstractGroupConversation) con).getImRoomId();
            fixedChecked = checkGroupUnEnableList.contains(roomId);
            fixedUnchecked = selectUnEnableUnSelectGroupList.contains(roomId);
        } else {
            fixedChecked = containsAddress(checkUnEnableList, con.getTargetAtDomain());
            fixedUnchecked = containsAddress(selectUnEnableUnSelectList, con.getTargetAtDomain());
        }
        // The old listener is removed first. This holder may be reused for another row, and
        // setChecked would otherwise fire that listener and change checkList for the wrong
        // conversation.
        holder.cbSelected.setOnCheckedChangeListener(null);
        // Fixed-unchecked wins, then fixed-checked, then checkList. For example, a contact in both
        // checkUnEnableList and selectUnEnableUnSelectList shows unchecked and disabled.
        holder.cbSelected.setChecked(!fixedUnchecked && (fixedChecked || isChecked(con)));
        holder.cbSelected.setEnabled(!fixedChecked && !fixedUnchecked);
        holder.itemView.setEnabled(!fixedChecked && !fixedUnchecked);
        // Tapping the row flips the box, which runs the box listener below; a disabled row does
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (holder.cbSelected.isEnabled()) {
                holder.cbSelected.setChecked(!holder.cbSelected.isChecked());
            }
        });
        holder.cbSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Every entry matching this target is removed first, so checkList never holds the same
            // room or address twice. Then this row's object is added if the box is checked.
            removeChecked(con);
            if (isChecked) {
                checkList.add(con);
            }
            // The outer listener runs after checkList is updated, so it can read the new
            // selection.
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private boolean isChecked(Conversation con) {
        for (Conversation checked : checkList) {
            if (isSameTarget(checked, con)) {
                return true;
            }
        }
        return false;
    }

    private void removeChecked(Conversation con) {
        Iterator<Conversation> iterator = checkList.iterator();
        while (iterator.hasNext()) {
            if (isSameTarget(iterator.next(), con)) {
                iterator.remove();
            }
        }
    }

    /**
     * The same object matches at once. A group matches only another group with the same room id,
     * and a contact matches only a contact whose address matches under sameAddress. A contact with
     * a null address matches nothing but itself.
     */
    private static boolean isSameTarget(Conversation a, Conversation b) {
        if (a == b) {
            return true;
        }
        if (a instanceof AbstractGroupConversation || b instanceof AbstractGroupConversation) {
            return a instanceof AbstractGroupConversation && b instanceof AbstractGroupConversation
                    && ((AbstractGroupConversation) a).getImRoomId() == ((AbstractGroupConversation) b).getImRoomId();
        }
        return a.getTargetAtDomain() != null && sameAddress(a.getTargetAtDomain(), b.getTargetAtDomain());
    }

    /** "u1@domain" and "u1" name the same contact. */
    private static boolean sameAddress(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        // When the full strings differ, this compares what CommonUtils.subStringDomain returns for
        // "@" on each side.
        return a.equals(b) || CommonUtils.subStringDomain("@", a).equals(CommonUtils.subStringDomain("@", b));
    }

    /**
     * A linear scan with sameAddress; a null address never matches.
     */
    private static boolean containsAddress(List<String> addresses, String address) {
        for (String item : addresses) {
            if (sameAddress(item, address)) {
                return true;
            }
        }
        return false;
    }

    public void setList(SortedList<Conversation> list) {
        this.list = list;
    }

    /**
     * Returns the live list, not a copy. Changes the caller makes to it show at the next bind.
     */
    public List<Conversation> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<Conversation> checkList) {
        this.checkList = checkList != null ? checkList : new ArrayList<>();
    }

    public void setFromForwarding(boolean fromForwarding) {
        this.fromForwarding = fromForwarding;
    }

    public void setAcrossUserAtDomain(String acrossUserAtDomain) {
        this.acrossUserAtDomain = acrossUserAtDomain;
    }

    /**
     * These four setters turn null into a new empty list, so onBind can always search them. They
     * do not rebind rows, so set them before the list is shown or refresh the list afterwards.
     */
    public void setCheckUnEnableList(List<String> checkUnEnableList) {
        this.checkUnEnableList = checkUnEnableList != null ? checkUnEnableList : new ArrayList<>();
    }

    public void setCheckGroupUnEnableList(List<Integer> checkGroupUnEnableList) {
        this.checkGroupUnEnableList = checkGroupUnEnableList != null ? checkGroupUnEnableList : new ArrayList<>();
    }

    public void setSelectUnEnableUnSelectList(List<String> selectUnEnableUnSelectList) {
        this.selectUnEnableUnSelectList = selectUnEnableUnSelectList != null ? selectUnEnableUnSelectList : new ArrayList<>();
    }

    public void setSelectUnEnableUnSelectGroupList(List<Integer> selectUnEnableUnSelectGroupList) {
        this.selectUnEnableUnSelectGroupList = selectUnEnableUnSelectGroupList != null ? selectUnEnableUnSelectGroupList : new ArrayList<>();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Looks up the three child views once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbSelected;
        final ImageView ivHead;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelected = itemView.findViewById(R.id.cbSelected);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
