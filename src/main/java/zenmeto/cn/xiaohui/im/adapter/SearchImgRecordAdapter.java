/*
 * Shows image search results as a grid of date headers and thumbnails. getItemViewType picks a
 * header or content row from each item's isTitle flag, onCreateViewHolder inflates the matching
 * layout, and binding sets the header text or loads the thumbnail. A tap on a thumbnail passes its
 * ImageView and original position to the ItemClickListener.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupseach.SearchImgContentItemHolder;
import zenmeto.cn.xiaohui.im.groupseach.SearchImgTitleItemHolder;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class SearchImgRecordAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private List<IMImageContent> list;
    private Context mContext;
    public static final int TITLE = 1;
    public static final int CONTENT = 2;

    public SearchImgRecordAdapter(Context context, List<IMImageContent> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 are the only ones returned, so the null branch in onCreateViewHolder is
        // never taken for them.
        if (list.get(position).isTitle()) {
            return TITLE;
        } else {
            return CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            return new SearchImgTitleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_img_title, parent, false));
        } else if (viewType == CONTENT) {
            return new SearchImgContentItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_img, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMImageContent imContent = list.get(position);
        // Rows that are not headers are cast to SearchImgContentItemHolder, which matches what
        // onCreateViewHolder builds for CONTENT.
        if (holder instanceof SearchImgTitleItemHolder) {
            bindTitleItem((SearchImgTitleItemHolder) holder, imContent);
        } else {
            // The click position is the item's getOriPosition value, not its adapter position, so
            // header rows do not shift the index the listener gets.
            bindContentItem((SearchImgContentItemHolder) holder, imContent, imContent.getOriPosition());
        }
    }

    void bindTitleItem(SearchImgTitleItemHolder holder, IMImageContent imContent) {
        holder.title.setText(imContent.getImgTime());
    }


    void bindContentItem(SearchImgContentItemHolder holder, IMImageContent imContent, int position) {
        // A thumbnail path that fails to load shows icon_img_lost instead.
        GlideApp.with(mContext).load(imContent.getLocalThumbnailPath()).error(R.drawable.icon_img_lost).into(holder.ivSearch);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The ImageView is passed so the listener can use the tapped thumbnail view
                // itself.
                itemClickListener.callBack(holder.ivSearch, position);
            }
        });
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the adapter.
     */
    public void setList(List<IMImageContent> list) {
        this.list = list;
    }


    public interface ItemClickListener {
        void callBack(ImageView ivSearch, int position);
    }

}
