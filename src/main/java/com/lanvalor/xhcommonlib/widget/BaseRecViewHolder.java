/*
 * get looks the id up in a per-holder SparseArray and calls findViewById only on a miss, so later
 * binds of a recycled holder reuse the views it found. The typed getters are unchecked casts of
 * that same lookup, so asking for the wrong type fails at the caller with a ClassCastException.
 */
package com.lanvalor.xhcommonlib.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder that finds the item's child views by id once and keeps them.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Holds the same view as itemView.
     */
    public View convertView;

    public BaseRecViewHolder(@NonNull View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // SparseArray.get also returns null for a stored null, so an id missing from the
            // layout is searched for again on every call.
            views.put(id, view);
        }
        return (T) view;
    }

    public View getView(int id) {
        return get(id);
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }

    public CheckBox getCheckBox(int id) {
        return get(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return get(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return get(id);
    }

    /**
     * Null text clears the view.
     */
    public TextView setTextView(int id, CharSequence text) {
        TextView view = getTextView(id);
        // A missing id leaves the view null; nothing is set and null is returned.
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
        return view;
    }
}
