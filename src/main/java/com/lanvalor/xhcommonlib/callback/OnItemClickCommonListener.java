package com.lanvalor.xhcommonlib.callback;

/**
 * A click on an item of a list, with the item and its position.
 */
public interface OnItemClickCommonListener<T> {
    void onClick(T item, int position);
}
