/*
 * Orders objects with a Collator for Locale.CHINA; Collator.compare casts both arguments to
 * String, so non-String elements throw ClassCastException.
 */
package zenmeto.cn.xiaohui.videomeeting.base.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        Collator myCollator = Collator.getInstance(Locale.CHINA);
        // The collator's result is narrowed to exactly -1, 0 or 1.
        if (myCollator.compare(o1, o2) < 0)
            return -1;
        else if (myCollator.compare(o1, o2) > 0)
            return 1;
        else
            return 0;
    }

}
