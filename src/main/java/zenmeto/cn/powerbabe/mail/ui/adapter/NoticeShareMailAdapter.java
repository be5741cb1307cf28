/*
 * Binds Mail items to a RecyclerView with item_notice_board_mail rows, giving each holder access
 * to the adapter and its data list.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.holder.NoticeShareMailHolder;

public class NoticeShareMailAdapter extends BaseDefaultAdapter<Mail> {

    public NoticeShareMailAdapter(List<Mail> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<Mail> getHolder(View v, int viewType) {
        NoticeShareMailHolder noticeShareMailHolder=new NoticeShareMailHolder(v);
        // Each holder receives the adapter itself and its backing list from getInfos(), so a
        // holder can reach the whole data set, not just its own row.
        noticeShareMailHolder.setSomeData(this,getInfos());
        return noticeShareMailHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_notice_board_mail;
    }
}
