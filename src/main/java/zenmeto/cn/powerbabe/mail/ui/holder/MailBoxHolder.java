/*
 * Binds one mail summary into a mailbox list row: subject, a preview of at most 120 characters of
 * body text, the sender or recipient name and address, a friendly time, attachment count, an
 * unread marker colour and a star. Two values from the process-wide memory cache steer each bind.
 * A non-empty "search" string shows subject and preview as plain text with every case-insensitive
 * match coloured blue. An "mType" of "2" or "3" shows the receive address instead of the sender.
 * Long clicks go to the OnItemClickListener set through setOnItemLongClickListener and plain
 * clicks to the MailBoxAdapter set through setOnClickListener; either may be null.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class MailBoxHolder extends BaseHolder<MailBox> {
    private AppComponent mAppComponent;
    private ImageLoader   mImageLoader;
    private TextView maillist_tv_name, maillist_tv_time, maillist_tv_title, maillist_tv_content, maillist_send_email, maillist_tv_fj;
    private ImageView maillist_iv_fj, maillist_iv_star;
    private LinearLayout ll_fj;
    private View viewNotRead;

    /**
     * Set through setOnItemLongClickListener. While it is null, long presses are still consumed
     * but do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Set through setOnClickListener. When present, its onViewClick receives taps on the whole
     * row.
     */
    private MailBoxAdapter     mItemClickListener;

    public MailBoxHolder(View itemView) {
        super(itemView);
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        maillist_tv_name = itemView.findViewById(R.id.maillist_tv_name);
        maillist_tv_time = itemView.findViewById(R.id.maillist_tv_time);
        maillist_iv_fj = itemView.findViewById(R.id.maillist_iv_fj);
        maillist_tv_fj = itemView.findViewById(R.id.maillist_tv_fj);
        maillist_iv_star = itemView.findViewById(R.id.maillist_iv_star);
        maillist_tv_title = itemView.findViewById(R.id.maillist_tv_title);
        maillist_tv_content = itemView.findViewById(R.id.maillist_tv_content);
        maillist_send_email = itemView.findViewById(R.id.maillist_send_email);
        ll_fj = itemView.findViewById(R.id.ll_fj);
        viewNotRead = itemView.findViewById(R.id.view_not_read);
    }

    public void setOnItemLongClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setData(MailBox data, int position) {

        // The cache is read on every bind, so a new search term only shows on rows as they are
        // rebound.
        String search = CacheMemoryUtils.getInstance().get("search", "");
        if (!search.isEmpty()) {
            // A null subject is replaced by an empty string because matcherSearchTitle lowercases
            // its input.
            maillist_tv_title.setText(matcherSearchTitle(Color.BLUE, data.subject == null ? "" : data.subject, search));
            String contentText = data.contentText;
            if (TextUtils.isEmpty(contentText)) {
                contentText = "";
            } else {
                // Keeps at most the first 120 characters. For example, a 500-character body keeps
                // indices 0 to 119, while a 50-character body is kept whole.
                contentText = contentText.substring(0, Math.min(contentText.length(), 120));

            }
            // In search mode the preview is plain text with highlight spans, whereas the branch
            // below parses it as HTML.
            maillist_tv_content.setText(matcherSearchTitle(Color.BLUE, contentText, search));
        } else {
            maillist_tv_title.setText(data.subject);
            String contentText = data.contentText;
            if (TextUtils.isEmpty(contentText)) {
                contentText = "";
                maillist_tv_content.setText(contentText);

            } else {
                contentText = contentText.substring(0, Math.min(contentText.length(), 120));
                // The truncated text is parsed as HTML, so markup in the preview is rendered
                // rather than shown literally.
                maillist_tv_content.setText(Html.fromHtml(contentText));

            }
        }
        // mType falls back to "1" when unset. Only "2" and "3" switch the row to the receive
        // address; any other value shows the sender.
        String mType = CacheMemoryUtils.getInstance().get("mType", "1");
        if ("3".equals(mType) || "2".equals(mType)) {
            maillist_tv_name.setText(EmailUtils.getEmailName(data.receiveAddress));
            maillist_send_email.setText(EmailUtils.getEmail(data.receiveAddress));
            String emailName = EmailUtils.getEmailName(data.receiveAddress);
        } else {
            maillist_tv_name.setText(EmailUtils.getEmailName(data.sendFrom));
            maillist_send_email.setText(EmailUtils.getEmail(data.sendFrom));
            String emailName = EmailUtils.getEmailName(data.sendFrom);
        }
        // createTime is parsed with this year-month-day hour:minute pattern and shown as a span
        // relative to now. An empty createTime leaves the time blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        maillist_tv_time.setText(TextUtils.isEmpty(data.createTime) ? "" : TimeUtils.getFriendlyTimeSpanByNow(data.createTime, sdf));
        //false表示无附件
        if (!data.containAttach) {
            ll_fj.setVisibility(View.GONE);
            maillist_iv_fj.setVisibility(View.GONE);
            maillist_tv_fj.setVisibility(View.GONE);
        } else {
            ll_fj.setVisibility(View.VISIBLE);
            maillist_iv_fj.setVisibility(View.VISIBLE);
            maillist_tv_fj.setVisibility(View.VISIBLE);
            // The badge counts fileList entries. It shows "0" when the list is null even though
            // containAttach is true.
            maillist_tv_fj.setText(data.fileList == null ? "0" : String.valueOf(data.fileList.size()));
        }
        //true未读邮件
        if (data.typeNew) {
            // Both branches set the colour because a recycled row would otherwise keep the marker
            // of the item it showed before.
            viewNotRead.setBackgroundColor(viewNotRead.getContext().getResources().getColor(R.color.color_EE4320));
        } else {
            viewNotRead.setBackgroundColor(viewNotRead.getContext().getResources().getColor(R.color.color_dddddd));
        }
        //true代表星标邮件
        if (!data.sign) {
            // Visibility is set in both branches for the same reason: a reused row would otherwise
            // keep the previous star state.
            maillist_iv_star.setVisibility(View.GONE);
        } else {
            maillist_iv_star.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the long press, so the plain click listener does not also fire
        // for the same gesture.
        itemView.setOnLongClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(itemView, position);
            }
            return true;
        });
        itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                this.mItemClickListener.onViewClick(itemView, position);
            }
        });
    }


    /**
     * 搜索框模糊搜索文字变色
     */
    private static SpannableString matcherSearchTitle(int color, String str, String prestr) {
        // Matching runs on lowercased copies while spans go on the original text, using the same
        // start and end indices. Pattern.quote makes the term literal, so '.' or '*' match
        // themselves. For example, str "Hello hello" with prestr "HELLO" colours 0..5 and 6..11.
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
     * Parses only month and day. Using a ParsePosition makes unparseable input return null instead
     * of throwing.
     */
    private static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    @Override
    protected void onRelease() {
        // Drops the references this holder keeps once the framework releases it.
        this.mAppComponent = null;
        this.mImageLoader = null;
    }

    public interface OnItemClickListener {
        void onItemLongClick(View view, int position);

    }

    /**
     * Stores the adapter whose onViewClick handles row taps; the view listener itself is attached
     * in setData.
     */
    public void setOnClickListener(MailBoxAdapter mailBoxAdapter) {
        mItemClickListener=mailBoxAdapter;
    }
}
