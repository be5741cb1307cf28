package zenmeto.cn.xiaohui.upcoming;

import java.util.List;

/**
 * What the to-do and task lists tell their screen: a row was opened, checked (done), deleted or
 * forwarded, the done section was folded or unfolded, or a task was made from a to-do.
 */
public interface ItemHandleListener {

    void itemClicked(Object obj);

    void itemCheck(Object obj, List<Object> mDataArrayList);

    void deleteUpcoming(Object obj, List<Object> mDataArrayList);

    void forwardUpcoming(Object obj);

    void onSectionStateChanged();

    void addTaskWithTodo(UpcomingTaskBean item);
}
