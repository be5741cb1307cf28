/*
 * Binds a caller-supplied ContactImInfo list to rows, and each bind also reads the previous
 * contact to decide whether to show the header. Neither setter notifies the adapter, so after
 * setDatas or setType the caller must call a notify method for the rows to change.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.GlideApp;

/**
 * The user's IM contacts, in the order given, with a letter header above the first contact of each
 * first letter. A tap opens the contact's info; type (IMContactsWithoutNFActivity.FROM_IM_CONTACT or
 * FROM_IM_CHAT) tells where the list was opened from.
 */
public class IMContactsAdapter extends RecyclerView.Adapter<IMContactsAdapter.ContactHolder> {

    /**
     * Starts empty, so getItemCount is 0 before setDatas. The given list is kept by reference, so
     * later changes the caller makes to it appear at the next bind.
     */
    private List<ContactImInfo> datas = new ArrayList<>();
    /**
     * Only FROM_IM_CHAT changes what a click does; any other value behaves like this default.
     */
    private int type = IMContactsWithoutNFActivity.FROM_IM_CONTACT;

    public void setDatas(List<ContactImInfo> datas) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never meet null.
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        ContactImInfo info = datas.get(position);
        String remark = info.getRemark();
        holder.name.setText(TextUtils.isEmpty(remark) ? info.getNickName() : remark);
        String letter = info.getFirstLetter();
        // A header goes on the first row or on a row whose letter differs from the row above. For
        // letters A, A, B, headers appear at positions 0 and 2. TextUtils.equals counts two nulls
        // as equal.
        boolean firstOfLetter = position == 0 || !TextUtils.equals(letter, datas.get(position - 1).getFirstLetter());
        // Both branches set visibility because holders are recycled. An empty or null letter hides
        // the header, and GONE leaves no gap.
        holder.letter.setVisibility(firstOfLetter && !TextUtils.isEmpty(letter) ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        GlideApp.with(holder.avatar).load(info.getAvatar()).placeholder(R.drawable.default_avatar).into(holder.avatar);
        // The listener is set on every bind so that a recycled row opens the contact it now shows.
        // The sixth argument is true only when the list was opened from a chat.
        holder.itemView.setOnClickListener(v -> ImContactInfoActivity.goActivity(v.getContext(),
                v.getContext().getString(R.string.user_im_contact_info_title), info.getJgImUsername(), true, false,
                type == IMContactsWithoutNFActivity.FROM_IM_CHAT, false));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final TextView letter;
        final ImageView avatar;
        final TextView name;

        ContactHolder(@NonNull View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.tvContactLetter);
            avatar = itemView.findViewById(R.id.ivContactAvatar);
            name = itemView.findViewById(R.id.tvContactName);
        }
    }
}
