package zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter;

/**
 * Bundles six values so the work can be queued as a Runnable. run() passes them in the same order
 * to SelectOrLookCloudAdapter.applyMeasuredRowHeight. position is fixed when this object
 * is built, not when run() executes.
 */
public final class SelectOrLookCloudAdapterRunnable implements Runnable {
    private final SelectOrLookCloudAdapter adapter;
    private final AllCloudAccount925Adapter.CloudAccount925Info cloudAccountInfo;
    private final RecyclerView recyclerView;
    private final int position;
    private final ConstraintLayout constraintLayout;
    private final ImageView imageView;

    public SelectOrLookCloudAdapterRunnable(SelectOrLookCloudAdapter selectOrLookCloudAdapter, AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info, RecyclerView recyclerView, int position, ConstraintLayout constraintLayout, ImageView imageView) {
        this.adapter = selectOrLookCloudAdapter;
        this.cloudAccountInfo = cloudAccount925Info;
        this.recyclerView = recyclerView;
        this.position = position;
        this.constraintLayout = constraintLayout;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        SelectOrLookCloudAdapter.applyMeasuredRowHeight(this.adapter, this.cloudAccountInfo, this.recyclerView, this.position, this.constraintLayout, this.imageView);
    }
}
