/*
 * Orders conversations newest first by their time. A conversation with a null time counts as 0, so
 * undated ones sink to the end of an ascending sort.
 */
package zenmeto.cn.xiaohui.im;

import java.util.Comparator;
import java.util.Date;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;

public class ConversationAutoSortedComparator implements Comparator<Conversation> {
    /**
     * The comparator keeps no state, so this one shared instance can serve every sort.
     */
    public static ConversationAutoSortedComparator CONVERSATION_COMPARATOR = new ConversationAutoSortedComparator();

    @Override
    public int compare(Conversation o1, Conversation o2) {
        Date time1 = o1.getTime();
        Date time2 = o2.getTime();
        long time1Long = 0;
        long time2Long = 0;
        if (time1 != null) {
            time1Long = time1.getTime();
        }
        if (time2 != null) {
            time2Long = time2.getTime();
        }
        // The arguments are swapped to sort in descending order. For example, with o1 at 2000 and
        // o2 at 1000, Long.compare(1000, 2000) returns −1, so the newer o1 comes first.
        return Long.compare(time2Long, time1Long);
    }


}
