/*
 * Binds a list of SortModel contacts to RecyclerView rows showing the account, a display name and
 * a short avatar text. It also maps between list positions and first-letter sections for a side
 * index. getSectionForPosition and getPositionForSection are paired by character code, so the list
 * is expected to be sorted by letters. updateList swaps the whole backing list and redraws.
 */
package zenmeto.cn.powerbabe.mail.utils.sort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class SortAdapter extends RecyclerAdapterSafe<SortAdapter.ViewHolder> {

    private List<SortModel> mData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public SortAdapter(Context context, List<SortModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.email = view.findViewById(R.id.email);
        viewHolder.tvName = view.findViewById(R.id.name);
        viewHolder.photo = view.findViewById(R.id.photo);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, final int position) {

        // The listener is attached at bind time, so rows bound before setOnItemClickListener have
        // no click handler until they are rebound. The lambda reports the position captured at
        // that bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(mData.get(position).account, position));
        }
        holder.email.setText(mData.get(position).account);
        if (TextUtils.isEmpty(mData.get(position).name)) {
            holder.tvName.setText(mData.get(position).account);
            String emailName = EmailUtils.getEmailName(mData.get(position).account);
            holder.photo.setText(emailName.substring(0, Math.min(2, emailName.length())));
        } else {
            holder.tvName.setText(mData.get(position).name);
            holder.photo.setText(mData.get(position).name.substring(0, Math.min(2, mData.get(position).name.length())));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the code of the first letters character, for example 65 for "A". Returns 0 when
        // the list is empty or letters is empty.
        return mData != null && mData.size() > 0 ? TextUtils.isEmpty(mData.get(position).letters) ? 0 : mData.get(position).letters.charAt(0) : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView photo;
        TextView tvTag;
        TextView tvName;
        TextView email;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).letters;
            // Upper-casing here means a section of 65 matches letters starting with "a" or "A".
            // The scan returns the first match, or -1.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String str, int position);
    }

    public void updateList(List<SortModel> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }
}
