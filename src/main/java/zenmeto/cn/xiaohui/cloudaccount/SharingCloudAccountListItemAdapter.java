/*
 * Feeds a RecyclerView with rows of shared cloud accounts, each showing the nickname, a circular
 * avatar, a check box and a validity time. The caller supplies the list of selected ids at
 * construction and replaces the rows through setList, which also empties that selection list. A
 * row tap is passed by position to the listener set through setCommentAdapterClickListener.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.impl.CommentAdapterClickListener;
import zenmeto.cn.xiaohui.utils.GlideApp;

/**
 * 共享云电脑item
 */
public class SharingCloudAccountListItemAdapter extends RecyclerAdapterSafe<SharingCloudAccountListItemAdapter.ViewHolder> {

	private CommentAdapterClickListener listener;
	/**
	 * Owned by the caller and shared by reference, so clearing it here is seen by whoever passed
	 * it in.
	 */
	private final List<String> selectedIds;
	private List<SharedCloudAccount> list;

	public SharingCloudAccountListItemAdapter(List<String> selectedIds) {
		this.selectedIds = selectedIds;
		// Starts empty so getItemCount returns zero before the first setList.
		list = Collections.emptyList();
	}

	public void setList(List<SharedCloudAccount> list) {
		this.list = list;
		// Selection from the previous data is dropped whenever the rows are replaced.
		selectedIds.clear();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.listitem_sharing_desktop, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolderSafe(ViewHolder holder, final int position) {
		final Context context = holder.itemView.getContext();
		SharedCloudAccount desktop = this.list.get(position);
		holder.mobile.setText(desktop.getNickName());
		GlideApp.with(context)
				.load(desktop.getAvatar())
				.placeholder(R.drawable.default_normal_avator)
				.circleCrop()
				.into(holder.ivUser);
		// The box follows the item's own check flag, not selectedIds, so a recycled row is always
		// reset to this item's state.
		if(desktop.isCheck()){
			holder.checkbox.setChecked(true);
		}else {
			holder.checkbox.setChecked(false);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		// A zero validUntil or a null date both show a dash. Otherwise the date is printed with
		// the yyyy-MM-dd HH:mm pattern in 24-hour form.
		if(desktop.getValidUntil()==0 || desktop.getValidUntilDate()==null){
			holder.validTime.setText("-");
		}else {
			String date = formatter.format(desktop.getValidUntilDate());
			holder.validTime.setText(date);
		}
		// The position reported is the one this row was bound with. With no listener set, the tap
		// does nothing.
		holder.itemView.setOnClickListener(v -> {
			if(listener!=null){
				listener.change(position);
			}
		});

	}

	@Override
	public int getItemCount() {
		return this.list.size();
	}

	public void setCommentAdapterClickListener(CommentAdapterClickListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		CheckBox checkbox;
		ImageView ivUser;
		TextView mobile;
		TextView validTime;

		public ViewHolder(View itemView) {
			super(itemView);
			checkbox = itemView.findViewById(R.id.cb_check);
			ivUser = itemView.findViewById(R.id.iv_user);
			mobile = itemView.findViewById(R.id.mobile);
			validTime = itemView.findViewById(R.id.desktop_valid_until);
		}
	}

}
