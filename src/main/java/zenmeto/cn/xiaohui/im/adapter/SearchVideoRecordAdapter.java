/*
 * Shows video search results as date headers and video thumbnails with durations. An item counts
 * as a header when it is an IMVideoSearchContent, and content rows reuse the image-search holders
 * with the video item layout. Tapping a content row gives the listener the bound IMVideoContent.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupseach.SearchImgContentItemHolder;
import zenmeto.cn.xiaohui.im.groupseach.SearchImgTitleItemHolder;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoSearchContent;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class SearchVideoRecordAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private List<IMVideoContent> list;
    private Context mContext;
    public static final int TITLE = 1;
    public static final int CONTENT = 2;

    public SearchVideoRecordAdapter(Context context, List<IMVideoContent> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // IMVideoSearchContent items stand in the IMVideoContent list as header rows, so the type
        // test alone decides the row kind.
        if (list.get(position) instanceof IMVideoSearchContent) {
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
            return new SearchImgContentItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_video, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchImgTitleItemHolder) {
            // The cast matches getItemViewType, which returns TITLE only for IMVideoSearchContent
            // items.
            IMVideoSearchContent imContent = (IMVideoSearchContent) list.get(position);
            bindTitleItem((SearchImgTitleItemHolder) holder, imContent);
        } else {
            IMVideoContent imContent = list.get(position);
            // The position passed on is always 1, so listeners tell items apart by the
            // IMVideoContent they receive.
            bindContentItem((SearchImgContentItemHolder) holder, imContent, 1);
        }
    }

    void bindTitleItem(SearchImgTitleItemHolder holder, IMVideoSearchContent imContent) {
        holder.title.setText(imContent.getImgTime());
    }


    void bindContentItem(SearchImgContentItemHolder holder, IMVideoContent imContent, int position) {
        // Loads the video's cover from getPhotoUrl, showing icon_img_lost if that fails.
        GlideApp.with(mContext).load(imContent.getPhotoUrl()).error(R.drawable.icon_img_lost).into(holder.ivSearch);
        // Relies on the item_search_video layout providing tvTimeDuration, which
        // SearchImgContentItemHolder exposes.
        holder.tvTimeDuration.setText(imContent.getVideoTime());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The listener is read when the row is tapped, so one set after binding still
                // applies, and a null listener makes taps do nothing.
                itemClickListener.callBack(imContent, position);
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
    public void setList(List<IMVideoContent> list) {
        this.list = list;
    }


    public interface ItemClickListener {
        void callBack(IMVideoContent imContent, int position);
    }

}
