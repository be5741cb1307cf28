/*
 * Binds Mail items to a RecyclerView, one MyMailHolder per row inflated from item_mymail.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.holder.MyMailHolder;

public class MyMailAdapter extends BaseDefaultAdapter<Mail> {

    public MyMailAdapter(List<Mail> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<Mail> getHolder(View v, int viewType) {
        // No listeners are wired here.
        return new MyMailHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_mymail;
    }
}
