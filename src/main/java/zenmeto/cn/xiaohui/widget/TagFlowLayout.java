/*
 * Builds one tag view per adapter item, keeps the selected positions in a set, and mirrors that
 * set onto each child's selected state. setAdapter rebuilds the views, seeding the set from the
 * adapter's setSelected answers, and does so again whenever the adapter reports a data change. A
 * tap goes through toggle, which applies the count limit, refreshes the children and hands a copy
 * of the set to OnSelectListener before OnTagClickListener hears of the tap.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from an AbstractTagAdapter, which the user can tap to select. Up to
 * maxSelectCount tags are selected at once (0 means none can be, -1 means no limit); with a limit
 * of 1, tapping another tag moves the selection to it. A selected tag's view is in the selected
 * state, so its drawables show it.
 */
public class TagFlowLayout extends FlowLayout {

    private AbstractTagAdapter adapter;
    private int maxSelectCount = -1;
    /**
     * Child indexes of the selected tags; cleared whenever the views are rebuilt.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;
    private OnTagLongClickListener onTagLongClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnTagLongClickListener {
        boolean onTagLongClick(View view, int position, FlowLayout parent);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        onTagLongClickListener = listener;
    }

    public AbstractTagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AbstractTagAdapter adapter) {
        this.adapter = adapter;
        selected.clear();
        // A data change drops the old selection before rebuilding, since the positions may no
        // longer name the same items.
        adapter.setOnDataChangedListener(() -> {
            selected.clear();
            changeAdapter();
        });
        changeAdapter();
    }

    public void setMaxSelectCount(int count) {
        // Going below the current selection clears it rather than choosing which tags to keep; -1
        // (no limit) never clears.
        if (count >= 0 && selected.size() > count) {
            selected.clear();
        }
        maxSelectCount = count;
        refreshSelection();
    }

    /**
     * Selects the tags at these positions, in place of the current selection.
     */
    public void setDefaultSelected(int... positions) {
        selected.clear();
        for (int position : positions) {
            // Positions are checked against the current children, so this must come after
            // setAdapter; any others are dropped.
            if (position >= 0 && position < getChildCount()) {
                selected.add(position);
            }
        }
        refreshSelection();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // The adapter decides each tag's initial selection; since setAdapter and data changes
            // clear the set first, only these positions end up selected.
            if (adapter.setSelected(i, adapter.getItem(i))) {
                selected.add(i);
            }
            tag.setOnClickListener(v -> {
                toggle(position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, this);
                }
            });
            // Without a listener the long click is not consumed, so the view's normal long-press
            // handling goes on.
            tag.setOnLongClickListener(v -> onTagLongClickListener != null
                    && onTagLongClickListener.onTagLongClick(v, position, this));
            addView(tag);
        }
        refreshSelection();
    }

    private void toggle(int position) {
        // With limit 3 and tags {0, 2} selected, tapping 4 adds it and tapping 0 removes it; with
        // {0, 2, 4} tapping 5 changes nothing and notifies no one. Limit 0 ignores every tap on an
        // unselected tag.
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelectCount == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
        } else {
            return;
        }
        refreshSelection();
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }
}
