package zenmeto.com.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecentMailInfo implements Serializable {
    public String account; // 账号
    public String avatar;
    public int unreadNum; // 未读数量
    public long updateAt; // 列表排序时间
    public LastMessage lastMessage;
    public Data data;

    public static class LastMessage implements Serializable{
        public String sendFrom; // 人
        public String id;
        public String sendTime; // 时间
        public String contentText; // 内容

        /**
         * Same "yyyy-MM-dd HH:mm" format as NewMailInfo. Seconds are not kept, and a parse failure
         * gives 0.
         */
        public long getSendTimeLong(){
            // A new formatter per call keeps SimpleDateFormat state unshared.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                Date date = sdf.parse(sendTime);
                return date == null ? 0 : date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    public static class Data implements Serializable{
        public String id;
        public long chatserverId;
        public String mailAccount;
        public String imUserName;
    }
}
