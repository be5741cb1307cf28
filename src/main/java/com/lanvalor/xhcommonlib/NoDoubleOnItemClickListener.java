/*
 * Filters RecyclerView item clicks with a 500 ms window: onItemClickDeal forwards to onItemClick
 * only if 500 ms have passed since the last forwarded click.
 */
package com.lanvalor.xhcommonlib;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

/**
 * @Description: recyclerview外层点击双重监听
 */
public abstract class NoDoubleOnItemClickListener {
    private long lastClickTime = 0;

    public void onItemClickDeal(BaseRecViewHolder holder, int position) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            /**不执行点击响应**/
            return;
        }
        // The first call always passes because lastClickTime starts at zero. Unlike
        // NoDoubleClickListener, this method is not synchronized.
        lastClickTime = currentTime;
        onItemClick(holder, position);
    }

    public abstract void onItemClick(BaseRecViewHolder holder, int position);
}
