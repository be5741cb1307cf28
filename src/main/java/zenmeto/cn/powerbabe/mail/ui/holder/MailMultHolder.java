/*
 * Binds one mail summary into a row with a selection checkbox. The row shows subject, body text,
 * name and address, a friendly time, attachment count, star and unread marker, and the checkbox
 * mirrors the item's select flag. Search highlighting and the switch between sender and recipient
 * follow the "search" and "mType" values in the shared memory cache, as in the mailbox row. Taps
 * go to mOnViewClickListener from BaseHolder, with the bound position.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class MailMultHolder extends BaseHolder<MailBox> {
    private AppComponent mAppComponent;
    private ImageLoader   mImageLoader;
    private TextView maillist_tv_name, maillist_send_email, maillist_tv_time, maillist_tv_title, maillist_tv_content, maillist_tv_fj;
    private ImageView maillist_iv_fj, maillist_iv_star;
    /**
     * Set from data.select on every bind. Nothing in this class writes the checked state back to
     * the item.
     */
    private CheckBox cb_choose;
    private View iv_not_read;
    private LinearLayout ll_fj;

    public MailMultHolder(View itemView) {
        super(itemView);
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        maillist_tv_name = itemView.findViewById(R.id.maillist_tv_name);
        maillist_tv_time = itemView.findViewById(R.id.maillist_tv_time);
        maillist_iv_fj = itemView.findViewById(R.id.maillist_iv_fj);
        maillist_iv_star = itemView.findViewById(R.id.maillist_iv_star);
        maillist_tv_title = itemView.findViewById(R.id.maillist_tv_title);
        maillist_tv_content = itemView.findViewById(R.id.maillist_tv_content);
        cb_choose = itemView.findViewById(R.id.cb_choose);
        iv_not_read = itemView.findViewById(R.id.view_not_read);

        maillist_send_email = itemView.findViewById(R.id.maillist_send_email);
        ll_fj = itemView.findViewById(R.id.ll_fj);
        maillist_tv_fj = itemView.findViewById(R.id.maillist_tv_fj);
    }

    @Override
    public void setData(MailBox data, int position) {
        String search = CacheMemoryUtils.getInstance().get("search", "");
        if (!search.isEmpty()) {
            maillist_tv_title.setText(matcherSearchTitle(Color.BLUE, data.subject == null ? "" : data.subject, search));
            // contentText goes to matcherSearchTitle whole, without the 120-character cut used
            // elsewhere. Because that method lowercases it, contentText must be non-null in search
            // mode.
            maillist_tv_content.setText(matcherSearchTitle(Color.BLUE, data.contentText, search));
        } else {
            maillist_tv_title.setText(data.subject);
            // Without a search, the body is shown as plain text, not parsed as HTML.
            maillist_tv_content.setText(data.contentText);
        }
        String mType = CacheMemoryUtils.getInstance().get("mType", "1");
        if ("3".equals(mType) || "2".equals(mType)) {
            maillist_tv_name.setText(EmailUtils.getEmailName(data.receiveAddress));
            maillist_send_email.setText(EmailUtils.getEmail(data.receiveAddress));
        } else {
            maillist_tv_name.setText(EmailUtils.getEmailName(data.sendFrom));
            maillist_send_email.setText(EmailUtils.getEmail(data.sendFrom));
        }

        // Setting the state on every bind keeps a recycled row from showing the previous item's
        // selection.
        cb_choose.setChecked(data.select);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // createTime must follow the year-month-day hour:minute pattern to produce a relative
        // time. An empty createTime shows nothing.
        maillist_tv_time.setText(TextUtils.isEmpty(data.createTime) ? "" : TimeUtils.getFriendlyTimeSpanByNow(data.createTime, sdf));
        //false表示无附件
        if (!data.containAttach) {
            maillist_iv_fj.setVisibility(View.GONE);
            ll_fj.setVisibility(View.GONE);
        } else {
            maillist_iv_fj.setVisibility(View.VISIBLE);
            ll_fj.setVisibility(View.VISIBLE);
            // Only the icon and its container are toggled here; the count view follows ll_fj's
            // visibility.
            maillist_tv_fj.setText(data.fileList == null ? "0" : String.valueOf(data.fileList.size()));
        }
        //true代表星标邮件
        if (!data.sign) {
            maillist_iv_star.setVisibility(View.GONE);
        } else {
            maillist_iv_star.setVisibility(View.VISIBLE);
        }
        //true未读邮件
        if (data.typeNew) {
            // Both colours are set explicitly so a reused row does not keep the unread marker of
            // its earlier item.
            iv_not_read.setBackgroundColor(iv_not_read.getContext().getResources().getColor(R.color.color_EE4320));
        } else {
            iv_not_read.setBackgroundColor(iv_not_read.getContext().getResources().getColor(R.color.color_dddddd));
        }

        // This row has no long-click handling; a tap anywhere on it goes to the inherited
        // listener.
        itemView.setOnClickListener(view -> {
            if (mOnViewClickListener!=null) {
                this.mOnViewClickListener.onViewClick(view, position);
            }
        });
    }

    /**
     * 搜索框模糊搜索文字变色
     */
    private static SpannableString matcherSearchTitle(int color, String str, String prestr) {
        // Match positions from the lowercased copy are applied to the original text. For example,
        // str "Re: Mail" with prestr "mail" colours indices 4 to 8.
        String string = str.toLowerCase();
        String key = prestr.toLowerCase();
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(string);
        SpannableString spannableString = new SpannableString(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Reads only month and day. Input that cannot be parsed yields null instead of an exception.
     */
    private static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    @Override
    protected void onRelease() {
        // Clears the references kept by the holder when it is released.
        this.mAppComponent = null;
        this.mImageLoader = null;
    }


}
