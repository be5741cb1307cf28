/*
 * Orders conversations in three tiers: CobotConversation entries first, then pinned (isTop) ones,
 * then the rest. Within a tier the newer time comes first, a null time counts as 0, and equal
 * times fall back to pinyin order of the titles.
 */
package zenmeto.cn.xiaohui.im;

import java.util.Comparator;
import java.util.Date;

import zenmeto.cn.xiaohui.business.conversation.bean.CobotConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class ConversationWithTopAutoSortedComparator implements Comparator<Conversation> {
    public static ConversationWithTopAutoSortedComparator ConversationWithTopAutoSortedComparator = new ConversationWithTopAutoSortedComparator();

    @Override
    public int compare(Conversation o1, Conversation o2) {
        // When both or neither are CobotConversation, neither check fires and the pinned test
        // decides.
        if(o1 instanceof CobotConversation && !(o2 instanceof CobotConversation)){
            return -1;
        }
        if(o2 instanceof CobotConversation && !(o1 instanceof CobotConversation)){
            return  1;
        }
        if(o1.isTop()&&!o2.isTop()){
            return -1;
        }
        if(!o1.isTop()&&o2.isTop()){
            return 1;
        }
        return timeCompare(o1,o2);
    }

    private int timeCompare(Conversation o1, Conversation o2){
        Date date1 = o1.getTime();
        Date date2 = o2.getTime();
        long time1 = 0;
        long time2 = 0;
        if(date1!=null){
            time1 =  date1.getTime();
        }
        if(date2!=null){
            time2 =  date2.getTime();
        }
        // Equal times, including two null times that both read as 0, are ordered by title, so ties
        // still get a fixed order.
        if(time1==time2){
            return OcPinYinUtil.ocPinYinCompare(o1.getTitle(),o2.getTitle());
        }
        // For example, with time1 at 5000 and time2 at 3000 the result is −1, so o1 sorts first.
        // This line never returns 0, because ties are handled above.
        return time2 < time1 ? -1 : 1;
    }
}
