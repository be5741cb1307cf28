/*
 * Serializable mail record whose getters read from the nested value and fall back to empty text,
 * zero or a fixed default string when it is null. getSendTime turns the text send time into epoch
 * milliseconds.
 */
package zenmeto.com.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewMailInfo implements Serializable {
    public String id;
    public EmailVal value;

    public String getSend(){
        return value == null ? "" : value.sendFrom;
    }

    public long getSendTime(){
        // A missing value, a missing time and unparseable text all return 0, so callers cannot
        // tell these cases apart from the epoch itself.
        if (value == null || value.sendTime == null)return 0;
        // Parses in the device's default time zone; Locale.CHINA only sets formatting symbols.
        // Text after a matching "yyyy-MM-dd HH:mm" prefix, such as seconds, is ignored because
        // parse reads only the leading match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date date = sdf.parse(value.sendTime);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getContentTxt(){
        return value == null ? "" : value.subject;
    }

    public String getSendEmailStr(){
        // A null value and a null or empty sendTime both return the same fixed default string.
        return value == null ? "2019-12-19 00:00" : TextUtils.isEmpty(value.sendTime) ? "2019-12-19 00:00" : value.sendTime;
    }

    public String getAccount(){
        // Always returns an empty string; no field here holds an account.
        return "";
    }

    public String getEmailId(){
        return id;
    }

    /**
     * Plain field holder with no logic; getSendTime expects sendTime in the pattern it parses.
     */
    public static class EmailVal implements Serializable{
        public String id;
        public int type;
        public boolean containAttach;
        public boolean sign;
        public boolean replySign;
        public boolean typeNew;
        public String receiveAddress;
        public String sendFrom;
        public String subject;
        public String content;
        public String contentText; // 内容
        public String copy; // 抄送人
        public String darkCopy; //密送人
        public String sendTime; //时间
        public String createTime;
        public String confId;
    }
}
