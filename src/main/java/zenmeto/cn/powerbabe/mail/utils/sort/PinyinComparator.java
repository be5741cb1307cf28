/*
 * Orders SortModel items by their letters string, with "@" sorted before everything else and "#"
 * after everything else.
 */
package zenmeto.cn.powerbabe.mail.utils.sort;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {


    @Override
    public int compare(SortModel o1, SortModel o2) {
        if ((("@").equals(o1.letters) || ("#").equals(o1.letters)) && o1.letters.equals(o2.letters)) {
            return 0;
        } else if (("@").equals(o1.letters) || ("#").equals(o2.letters)) {
            return -1;
        } else if (("#").equals(o1.letters) || ("@").equals(o2.letters)) {
            return 1;
        } else {
            return o1.letters.compareTo(o2.letters);
        }
    }
}
