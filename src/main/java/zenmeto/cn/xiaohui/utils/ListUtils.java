/*
 * Null-tolerant list helpers that treat a null list as empty and copy varargs into a new
 * ArrayList.
 */
package zenmeto.cn.xiaohui.utils;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {

    public static <T> ArrayList<T> asArrayList(T... t) {
        // A null array, as from passing null as the only argument, and a call with no arguments
        // both give an empty list of capacity 0.
        if (t == null || t.length == 0) {
            return new ArrayList<>(0);
        }
        ArrayList<T> list = new ArrayList<>(t.length);
        Collections.addAll(list, t);
        return list;
    }

    public static int size(List list) {
        return list != null ? list.size() : 0;
    }

    public static boolean isEmpty(SortedList sortedList) {
        return sortedList == null || sortedList.size() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
