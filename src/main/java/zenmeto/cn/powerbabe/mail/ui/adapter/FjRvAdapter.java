/*
 * Binds a list of MailBox.FileListBean entries to a RecyclerView through the base adapter. Each
 * row inflates item_fjav and is filled by an FjAvHolder.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.FjAvHolder;

public class FjRvAdapter extends BaseDefaultAdapter<MailBox.FileListBean> {

    public FjRvAdapter(List<MailBox.FileListBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<MailBox.FileListBean> getHolder(View v, int viewType) {
        // The holder gets no listeners, so this adapter wires no row callbacks.
        return new FjAvHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_fjav;
    }
}
