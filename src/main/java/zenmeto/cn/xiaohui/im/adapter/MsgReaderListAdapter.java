/*
 * Shows who read a message as RecyclerView rows, each with a circular avatar, a nickname and a
 * read time. setData replaces the rows, and onCreateViewHolder and onBindViewHolderSafe build and
 * fill MsgReadListHolder rows from that list.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.bean.MsgReaderBean;

public class MsgReaderListAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    private Activity mActivity;

    private List<MsgReaderBean> data = new ArrayList<>();

    /**
     * Read times are shown as, for example, "2023-05-01 14:30". One formatter is shared by every
     * bind on this adapter.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MsgReaderListAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root layout attributes of the item XML are not applied to the
        // row.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.msg_reader_adapter_item_view, null);

        return new MsgReadListHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);

        // Every holder this adapter creates is a MsgReadListHolder, so the cast below holds.
        MsgReaderBean msgReaderBean = data.get(position);

        MsgReadListHolder msgReadListHolder = (MsgReadListHolder) holder;

        // An empty URL, an empty name or a zero read time clears that view, so a recycled row
        // shows nothing from its previous item.
        if (!TextUtils.isEmpty(msgReaderBean.getHeadUrl())) {

            Glide.with(mActivity).load(msgReaderBean.getHeadUrl()).circleCrop().into(msgReadListHolder.headIv);
        } else {
            Glide.with(mActivity).clear(msgReadListHolder.headIv);
        }

        if (!TextUtils.isEmpty(msgReaderBean.getNickName())) {
            msgReadListHolder.readUserName.setText(msgReaderBean.getNickName());
        } else {
            msgReadListHolder.readUserName.setText("");
        }

        if (msgReaderBean.getReadTime() != 0){

            // DateFormat.format takes the long value as milliseconds since the epoch.
            msgReadListHolder.readTime.setText(simpleDateFormat.format(msgReaderBean.getReadTime()));
        } else {
            msgReadListHolder.readTime.setText("");
        }

    }

    /**
     * Copies the given items into the adapter's own list and redraws everything. The argument must
     * not be null, because addAll would throw.
     */
    public void setData(List<MsgReaderBean> data) {
        this.data.clear();
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
