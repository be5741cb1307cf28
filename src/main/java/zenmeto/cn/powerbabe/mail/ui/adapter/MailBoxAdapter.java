/*
 * Shows MailBox rows with item_maillist and passes each holder's long-click and click events on to
 * listeners stored on the adapter. Every holder made in getHolder gets this adapter as both of its
 * listeners. The adapter then forwards each event to whichever outer listener is stored when the
 * event fires, so listeners can be set or replaced after holders exist.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.MailBoxHolder;

public class MailBoxAdapter extends BaseDefaultAdapter<MailBox> implements MailBoxHolder.OnItemClickListener,BaseHolder.OnViewClickListener {
    /**
     * Outer receiver for long clicks; while it is null, long clicks are dropped.
     */
    private MailBoxHolder.OnItemClickListener onItemLangClickListener;
    private BaseHolder.OnViewClickListener onItemClickListener;

    public MailBoxAdapter(List<MailBox> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<MailBox> getHolder(View v, int viewType) {
        // A new holder is made for each created row, and each one reports back to this adapter,
        // not to the outer listeners directly.
        MailBoxHolder mailBoxHolder = new MailBoxHolder(v);
        mailBoxHolder.setOnItemLongClickListener(this);
        mailBoxHolder.setOnClickListener(this);
        return mailBoxHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_maillist;
    }

    public void setOnItemLongClickListener(MailBoxHolder.OnItemClickListener onItemClickListener) {
        this.onItemLangClickListener=onItemClickListener;
    }

    public void setOnClickListener(BaseHolder.OnViewClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    @Override
    public void onItemLongClick(View view, int position) {
        // The check runs at event time, not at holder creation, so a listener set late still gets
        // events from rows that already exist.
        if(this.onItemLangClickListener!=null) {
            this.onItemLangClickListener.onItemLongClick(view, position);
        }
    }
    @Override
    public void onViewClick(View view, int position) {
        if(this.onItemClickListener!=null) {
            this.onItemClickListener.onViewClick(view, position);
        }
    }
}
