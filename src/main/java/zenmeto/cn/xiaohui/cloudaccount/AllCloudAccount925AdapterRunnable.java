/*
 * Holds one row's adapter, item, list, position, container layout and avatar view, so that the
 * adapter's bind work for that row can run later on whatever thread or queue executes this
 * Runnable. Nothing is computed here: all inputs are captured once and passed back to the adapter
 * unchanged.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final  class AllCloudAccount925AdapterRunnable implements Runnable {
    private final AllCloudAccount925Adapter adapter ;
    private final AllCloudAccount925Adapter.CloudAccount925Info info ;
    private final RecyclerView recyclerView ;
    private final int position ;
    private final ConstraintLayout constraintLayout ;
    private final ImageView avatarImg ;

    public AllCloudAccount925AdapterRunnable(AllCloudAccount925Adapter adapter, AllCloudAccount925Adapter.CloudAccount925Info info,
                                             RecyclerView recyclerView, int position,
                                             ConstraintLayout constraintLayout, ImageView avatarImg) {
        this.adapter = adapter;
        this.info = info;
        this.recyclerView = recyclerView;
        this.position = position;
        this.constraintLayout = constraintLayout;
        this.avatarImg = avatarImg;
    }

    @Override
    public final void run() {
        // All fields are final, so this passes the values from construction time; a position that
        // has changed since then is not refreshed here.
        adapter.onBindViewHolderSafeAction(info,recyclerView,position,constraintLayout,avatarImg);
    }
}
