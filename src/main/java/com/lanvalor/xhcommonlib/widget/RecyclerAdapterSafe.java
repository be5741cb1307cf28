/*
 * Base adapter that binds an item only while the item view's Activity is alive and the position is
 * below getItemCount(), and logs anything the bind throws instead of letting it propagate.
 * Subclasses bind in onBindViewHolderSafe. The payload version by default falls back through
 * RecyclerView.Adapter to the plain onBindViewHolder here, which repeats the checks.
 */
package com.lanvalor.xhcommonlib.widget;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * 防闪退Adapter
 */
public abstract class RecyclerAdapterSafe<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
	private static final String TAG = "RecyclerAdapterSafe";

	@Override
	public void onBindViewHolder(@NonNull T holder, int position) {
		Context context = holder.itemView.getContext();
		if(context == null){
			return;
		}
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(activity.isFinishing() || activity.isDestroyed()){
				return;
			}
		}

		// Skips positions at or past the end, for example position 5 when there are 5 items.
		if(position > getItemCount() - 1){
			return;
		}
		try {
			onBindViewHolderSafe(holder, position);
		}catch (Exception e) {
			LogUtils.e(TAG, e);
		} catch (OutOfMemoryError e) {
			LogUtils.e(TAG, e);
			// After logging, an OutOfMemoryError only requests a GC. The bind is abandoned, so the
			// holder keeps its previous content.
			System.gc();
		} catch (Error error) {
			LogUtils.e(TAG, error);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
		Context context = holder.itemView.getContext();
		if(context == null){
			return;
		}
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(activity.isFinishing() || activity.isDestroyed()){
				return;
			}
		}

		if(position > getItemCount() - 1){
			return;
		}
		try {
			onBindViewHolderSafe(holder, position, payloads);
		}catch (Exception e) {
			LogUtils.e(TAG, e);
		} catch (OutOfMemoryError e) {
			LogUtils.e(TAG, e);
			System.gc();
		} catch (Error error) {
			LogUtils.e(TAG, error);
		}
	}

	public void onBindViewHolderSafe(@NonNull T holder, int position){}

	public void onBindViewHolderSafe(@NonNull T holder, int position, @NonNull List<Object> payloads){
		super.onBindViewHolder(holder, position, payloads);
	}
}
