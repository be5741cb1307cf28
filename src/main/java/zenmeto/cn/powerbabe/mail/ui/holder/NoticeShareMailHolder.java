/*
 * Binds one mail account row with a checkbox and keeps at most one account selected in the list.
 * The shared state is the select flag on each Mail in the adapter's list, handed in through
 * setSomeData. setSomeData must be called before a tap can select a row, because selecting walks
 * localData and asks the adapter to redraw changed rows.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.adapter.NoticeShareMailAdapter;

public class NoticeShareMailHolder extends BaseHolder<Mail> {
    private CheckBox cbSelect;
    private TextView tvMail;
    private LinearLayout llItem;
    private NoticeShareMailAdapter noticeShareMailAdapt;
    private List<Mail> localData;

    @SuppressLint("InvalidR2Usage")
    public NoticeShareMailHolder(View itemView) {
        super(itemView);
        cbSelect = itemView.findViewById(R.id.cbSelect);
        tvMail = itemView.findViewById(R.id.tvMail);
        llItem = itemView.findViewById(R.id.llItem);
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void setData(Mail data, int position) {
        tvMail.setText(data.mailAccount);
        // The checkbox mirrors the model flag, so a recycled row shows this item's state.
        cbSelect.setChecked(data.select);
        llItem.setOnClickListener(v -> {
            // Tapping a selected row only clears it and touches no other row.
            if (data.select) {
                data.select = false;
                cbSelect.setChecked(false);
            } else {
                data.select = true;
                cbSelect.setChecked(true);
                // single choice: clear any other selected item
                for (int i = 0; i < localData.size(); i++) {
                    Mail mailInnot = localData.get(i);
                    if (mailInnot.select) {
                        if (i == position) {
                            continue;
                        }
                        mailInnot.select = false;
                        noticeShareMailAdapt.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    /**
     * Keeps references to the adapter and its list, which are used only inside the row's click
     * handler.
     */
    public void setSomeData(NoticeShareMailAdapter noticeShareMailAdapter, List<Mail> localData) {
        noticeShareMailAdapt = noticeShareMailAdapter;
        this.localData = localData;
    }
}
