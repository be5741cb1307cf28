/*
 * Integer codes in three nested groups: the kind of a reminder, whether it is finished, and how it
 * relates to the current user. Each group restarts at 1, so a code means something only with its
 * group.
 */
package zenmeto.cn.xiaohui.upcoming.constant;

public class UpcomingConstants {

    public class Type {
        // 普通的提醒 属于日历部分
        public static final int COMMON = 1;
        // 属于提醒是由聚合产生的，所以这部分提醒需要跳转到聊天界面
        public static final int CHATLET = 2;
        // 其他一些未知的类型
        public static final int OTHER = 3;
    }

    public class Status {
        // 未完成
        public static final int UNFINISH = 1;
        // 已完成
        public static final int FINISH = 2;
    }

    public class Action {
        // 由自己发出的提醒
        public static final int ASOGNED_BY_ME = 1;
        // 指派给我的提醒
        public static final int ASIGNED_TO_ME = 2;
        // 抄送 需要不属于自己的提醒
        public static final int COPY_TO_ME = 3;
    }
}
