/*
 * Caches child views of one root view by id, so repeated lookups avoid findViewById. It also
 * carries per-holder data: the last item and a string-keyed parameter map. The root comes either
 * from inflating a layout id or from a view the caller supplies. All child getters share one
 * SparseArray cache, and showText and setOnClickListener build on those getters.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用ViewHolder
 */
public class GenericViewHolder {

    /**
     * Keyed by view id. A missing id stores null, which reads back as a miss, so that id is
     * searched for again on every call.
     */
    private SparseArray<View> views = new SparseArray<>();
    public View rootView;
    //最后一次设置的对象
    public Object lastItem;

    public Map<String, Object> params = new HashMap<>();

    public GenericViewHolder(Context context, int layoutId) {
        this.views = new SparseArray<>();
        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied.
        this.rootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public GenericViewHolder(View rootView) {
        this.views = new SparseArray<>();
        this.rootView = rootView;
    }

    public <T extends View> T child(int childId) {
        // The cast is unchecked; asking for a cached id as a different view type fails with
        // ClassCastException at the caller's assignment.
        T view = (T) views.get(childId);
        if (view == null) {
            view = rootView.findViewById(childId);
            views.put(childId, view);
        }
        return view;
    }

    public TextView getChildTextView(int childId) {
        TextView view = (TextView) views.get(childId);
        if (view == null) {
            view = rootView.findViewById(childId);
            views.put(childId, view);
        }
        return view;
    }

    public TextView getReportTextView(int childId) {
        TextView view = (TextView) views.get(childId);
        if (view == null) {
            view = rootView.findViewById(childId);
            views.put(childId, view);
        }
        return view;
    }

    public View getChildView(int childId) {
        View view = views.get(childId);
        if (view == null) {
            view = rootView.findViewById(childId);
            views.put(childId, view);
        }
        return view;
    }

    public ImageView getChildImageView(int childId) {
        ImageView view = (ImageView) views.get(childId);
        if (view == null) {
            view = rootView.findViewById(childId);
            views.put(childId, view);
        }
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Replacing the root keeps views already cached from the old root, and later lookups of those
     * ids return them.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }


    /**
     * 内容为文字的控件
     *
     * @param textViewChildId 控件ID
     * @param strResId        字符串ID
     */
    public TextView showText(int textViewChildId, int strResId) {
        return showText(textViewChildId, Cxt.getStr(strResId));
    }

    public TextView showText(int textViewChildId, int strResId, Object... fmtArgs) {
        return showText(textViewChildId, Cxt.getStr(strResId, fmtArgs));
    }

    public TextView showText(int textViewChildId, CharSequence content) {
        TextView tvChild = getChildTextView(textViewChildId);
        if (tvChild != null) {
            // Null content clears the text rather than being passed to setText; a view that is not
            // found is returned as null without error.
            if (content != null) {
                tvChild.setText(content);
            } else tvChild.setText("");
        }
        return tvChild;
    }

    /**
     * 设置子控件的点击事件
     */
    public View setOnClickListener(int childViewId, View.OnClickListener listener) {
        View item = child(childViewId);
        // child() yields null for an id that is not in the layout, so this line then throws
        // NullPointerException.
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * 获取最后一次设置的item
     */
    public <T> T getItem() {
        // Returns whatever is in the public lastItem field, cast to the caller's type without a
        // check.
        return (T) lastItem;
    }

    /**
     * 设置参数
     */
    public void setParam(String key, Object object) {
        params.put(key, object);
    }

    /**
     * 获取参数
     */
    public <T> T getParam(String key, T defaultValue) {
        Object value = params.get(key);
        // An absent key and a key stored with null both give defaultValue; for example,
        // setParam("k", null) followed by getParam("k", 5) returns 5.
        return value != null ? (T) value : defaultValue;
    }
}
