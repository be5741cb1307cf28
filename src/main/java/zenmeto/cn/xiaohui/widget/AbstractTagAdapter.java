package zenmeto.cn.xiaohui.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item, and which items start selected.
 */
public abstract class AbstractTagAdapter<T> {

    private final List<T> list;
    private Runnable onDataChangedListener;

    public AbstractTagAdapter(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Whether the item starts selected; none does unless a subclass says so.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /**
     * Rebuilds the tags from the list.
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.run();
        }
    }

    void setOnDataChangedListener(Runnable listener) {
        onDataChangedListener = listener;
    }
}
