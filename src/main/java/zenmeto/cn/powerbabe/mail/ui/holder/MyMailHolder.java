/*
 * Binds one configured mail account (Mail) into a row: an icon loaded from a URL, an account type
 * label, the address, and a send-status text that SendMailManager returns for the account id.
 * Tapping the row opens MailListActivity with the account id and address, then posts
 * EmailItemReadedEvent on EventBus. Tapping the send text opens SendMailActivity. The constructor
 * finds the views by id and gets the manager with the application context.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.coorchice.library.SuperTextView;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.EmailItemReadedEvent;
import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.SendMailActivity;

import org.greenrobot.eventbus.EventBus;

public class MyMailHolder extends BaseHolder<Mail> {
    private AppComponent mAppComponent;
    private ImageLoader mImageLoader;//用于加载图片的管理类
    private View item_v_select;
    private SuperTextView item_stv_photo;
    private TextView item_stv_mail, mymail_tv_sendtime, item_stv_mailname;
    private ConstraintLayout mymail_cl_sel;
    private TextView mymail_tv_send;
    private SendMailManager mailManager;

    @SuppressLint("InvalidR2Usage")
    public MyMailHolder(View itemView) {
        super(itemView);
        item_v_select = itemView.findViewById(R.id.item_v_select);
        item_stv_photo = itemView.findViewById(R.id.item_stv_photo);
        item_stv_mail = itemView.findViewById(R.id.item_stv_mail);
        item_stv_mailname = itemView.findViewById(R.id.item_stv_mailname);
        mymail_tv_send = itemView.findViewById(R.id.mymail_tv_send);
        mymail_cl_sel = itemView.findViewById(R.id.mymail_cl_sel);
        // The application context is passed to the shared manager, so it does not tie itself to
        // this row's activity context.
        mailManager = SendMailManager.getInstance(itemView.getContext().getApplicationContext());
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void setData(Mail data, int position) {
        // The drawable left by an earlier bind is cleared before this row's icon URL loads.
        item_stv_photo.setDrawable(null);
        item_stv_photo.setUrlImage(data.icon);
        // String mailType codes pick a label. An unmatched code leaves the text as it was, and
        // codes "2" and "3" give the same label.
        if ("1".equals(data.mailType)) {
            item_stv_mailname.setText("腾讯邮箱");
        }
        if ("2".equals(data.mailType)) {
            item_stv_mailname.setText("网易邮箱");
        }
        if ("3".equals(data.mailType)) {
            item_stv_mailname.setText("网易邮箱");
        }
        if ("4".equals(data.mailType)) {
            item_stv_mailname.setText("邮箱");
        }
        if ("5".equals(data.mailType)) {
            item_stv_mailname.setText("189邮箱");
        }
        if ("6".equals(data.mailType)) {
            item_stv_mailname.setText("sina邮箱");
        }
        if ("7".equals(data.mailType)) {
            item_stv_mailname.setText("outlook邮箱");
        }
        if ("8".equals(data.mailType)) {
            item_stv_mailname.setText("wo邮箱");
        }
        if ("9".equals(data.mailType)) {
            item_stv_mailname.setText("139邮箱");
        }
        if ("10".equals(data.mailType)) {
            item_stv_mailname.setText("sohu邮箱");
        }
        if ("11".equals(data.mailType)) {
            item_stv_mailname.setText("亦云邮箱");
        }
        if ("0".equals(data.mailType)) {
            item_stv_mailname.setText("其他邮箱");
        }
        // The label shown in the end comes from mailTypeName, which replaces any text the checks
        // above set.
        item_stv_mailname.setText(data.mailTypeName);
        item_stv_mail.setText(data.mailAccount);

        mymail_tv_send.setTextColor(MailApp.getAppThemeColor());
        // The send-status text is looked up afresh on each bind by this account's id.
        mymail_tv_send.setText(mailManager.getSendMailByConfId(data.id));


        // The lambda holds this bind's Mail, and rebinding replaces it, so the intent always
        // carries the account the row shows.
        mymail_cl_sel.setOnClickListener(view -> {
           //click "maillist"
            Intent intent = new Intent(itemView.getContext(), MailListActivity.class);
            intent.putExtra("mailId",data.id);
            intent.putExtra("mailAccount",data.mailAccount);
            ArtUtils.startActivity(intent);
            // The event is posted after the activity starts and carries the same account id as the
            // intent.
            EventBus.getDefault().post(new EmailItemReadedEvent(data.id));
        });

        mymail_tv_send.setOnClickListener(view -> {
            ArtUtils.startActivity(SendMailActivity.class);
        });
    }

    @Override
    protected void onRelease() {
        this.mAppComponent = null;
        this.mImageLoader = null;
    }
}
