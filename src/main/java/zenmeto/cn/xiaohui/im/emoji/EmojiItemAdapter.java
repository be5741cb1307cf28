/*
 * Feeds a grid of emoji cells from a list of EmojiItemInfo, choosing for each item between a plain
 * cell and an edit cell with a checkmark according to the item's stored type. The full bind loads
 * the picture and wires click listeners. The payload bind only updates the checkmark, which fits
 * the activity's notifyItemChanged call with a payload after each toggle. Taps on a cell or its
 * checkmark go to one registered listener, which tells them apart by view id. Callers read and
 * change the live list from getData and must call a notify method afterwards.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;

public class EmojiItemAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns the type stored on each item; 1 selects the edit layout, and any
     * other value selects the plain layout.
     */
    public static final int RECY_COMMON_TYPE = 0;
    public static final int RECY_EDIT_TYPE = 1;
    private Context mContext;
    /**
     * Owned by the adapter: setData fills it and getData exposes it.
     */
    private List<EmojiItemInfo> emojiList;
    private onItemClickLinstener linstener;

    public EmojiItemAdapter(Context context) {
        this.mContext = context;
        emojiList = new ArrayList<>();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any type other than RECY_EDIT_TYPE falls through to the plain cell.
        if (viewType == RECY_EDIT_TYPE) {
            View editView = LayoutInflater.from(mContext).inflate(R.layout.emoji_collect_item_edit, null);
            return new EmojiEditItemHolder(editView);
        } else {
            View commonView = LayoutInflater.from(mContext).inflate(R.layout.emoji_packet_detail_item, null);
            return new EmojiItemHolder(commonView);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int idx, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, idx, payloads);

        // Reads only the edit and check flags; an item that is not in edit mode has its check icon
        // hidden.
        EmojiItemInfo emojiItemInfo = emojiList.get(idx);
        if (holder instanceof EmojiEditItemHolder) {
            EmojiEditItemHolder emojiEditItemHolder = (EmojiEditItemHolder) holder;
            if (emojiItemInfo.isEdit()) {
                emojiEditItemHolder.checkIv.setVisibility(View.VISIBLE);
                if (emojiItemInfo.isCheck()) {
                    emojiEditItemHolder.checkIv.setImageResource(R.mipmap.emoji_check);
                } else {
                    emojiEditItemHolder.checkIv.setImageResource(R.mipmap.emoji_uncheck);
                }
            } else {
                emojiEditItemHolder.checkIv.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int idx) {
        super.onBindViewHolderSafe(holder, idx);
        EmojiItemInfo emojiItemInfo = emojiList.get(idx);
        String temp;
        // An empty remote url falls back to the local url.
        if (TextUtils.isEmpty(emojiItemInfo.getUrl())) {
            temp = emojiItemInfo.getLocalUrl();
        } else {
            temp = emojiItemInfo.getUrl();
        }

        // A nonzero resource id wins over both urls and skips Glide. The cast works for both
        // holder kinds because the edit holder extends EmojiItemHolder.
        if (emojiItemInfo.getResId() != 0) {
            ((EmojiItemHolder) holder).emojiItemIv.setImageResource(emojiItemInfo.getResId());
        } else {
            // The placeholder shows while loading or on failure, and RoundedCorners rounds the
            // corners with a 20-pixel radius.
            Glide.with(mContext).load(temp).placeholder(R.drawable.icon_chat_404)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(((EmojiItemHolder) holder).emojiItemIv);
        }

        if (holder instanceof EmojiEditItemHolder) {
            ImageView checkIv = ((EmojiEditItemHolder) holder).checkIv;
            // Forwards the checkmark view itself, so the listener can match its check_iv id.
            checkIv.setOnClickListener(v -> {
                if (linstener != null) {
                    linstener.onItemClick(v, idx);
                }
            });
        }
        // Cell-body taps are forwarded too; the activity ignores every id except check_iv.
        holder.itemView.setOnClickListener(v -> {
            if (linstener != null) {
                linstener.onItemClick(v, idx);
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // The type comes from the item, so the same list can mix plain and edit cells.
        EmojiItemInfo emojiItemInfo = emojiList.get(position);
        return emojiItemInfo.getItemType();
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    public void setData(List<EmojiItemInfo> emojiDetailsList) {
        // Copies the caller's items, so later changes to the caller's list do not affect the grid.
        emojiList.clear();
        emojiList.addAll(emojiDetailsList);
    }

    public List<EmojiItemInfo> getData() {
        // Returns the live list rather than a copy; any change must be followed by a notify call.
        return emojiList;
    }

    class EmojiItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.emoji_item_iv)
        ImageView emojiItemIv;

        public EmojiItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class EmojiEditItemHolder extends EmojiItemHolder {
        /**
         * Shadows the parent's field of the same name; the two bindings set both fields to the
         * same view.
         */
        @BindView(R.id.emoji_item_iv)
        ImageView emojiItemIv;
        @BindView(R.id.check_iv)
        ImageView checkIv;

        public EmojiEditItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onItemClickLinstener {
        void onItemClick(View view, int position);
    }

    /**
     * Counts checked items in a full pass over the list each time it is called.
     */
    public int getCheckSize() {
        int checkSize = 0;
        for (EmojiItemInfo datum : emojiList) {
            if (datum.isCheck()) {
                checkSize++;
            }
        }
        return checkSize;
    }

    /**
     * Only one listener is held; setting another replaces it, and with null set, taps are ignored.
     */
    public void setOnItemClickLinstener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }


}
