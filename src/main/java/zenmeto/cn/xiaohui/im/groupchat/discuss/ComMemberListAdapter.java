/*
 * Shows group members as rows with avatar, nickname and checkbox, and keeps the list of picked
 * members for the caller. The character code of each member's first letter serves as its section
 * number, and a letter header shows only on the first row with that code. Callers supply the
 * members, the already-picked list and a list of locked members. A row click adds or removes its
 * member and reports the new count through the listener, with members matched by equals.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

public class ComMemberListAdapter extends RecyclerAdapterSafe<ComMemberListAdapter.MemberViewHolder> implements SectionIndexer{
	private List<ComMemberListItem> list;
	/**
	 * Live selection handed to callers by getCheckItemList; contains and remove match items by IM
	 * name.
	 */
	private List<ComMemberListItem> checkItemList = new ArrayList<>();//选中项集合
	private List<ComMemberListItem> checkItemNotClickList = new ArrayList<>();//不允许选中项集合
	private CaculateTotalListener caculateTotalListener;
	public interface CaculateTotalListener{
		void caculateTotal(int total);
	}
	@Override
	public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_commember_list, parent, false);

		return new MemberViewHolder(convertView);
	}
	@Override
	public void onBindViewHolderSafe(final MemberViewHolder holder, int position) {
		ComMemberListItem member = list.get(position);
		holder.username.setText(member.getNickName());
		// Example with rows A-Ann, A-Amy, B-Bob: row 1 has section 65, whose first row is 0, so
		// its header is hidden; row 2 has section 66, first found at row 2, so "B" shows. One
		// header per letter holds only if the list is sorted by letter.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			holder.showLetter.setVisibility(View.VISIBLE);
			holder.showLetter.setText(member.getFirstLetter());
		} else {
			holder.showLetter.setVisibility(View.GONE);
		}

		RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(),holder.userFace, member.getHead());
		// A disabled row view does not fire its click listener, so locked or unselectable members
		// keep their state.
		if (checkItemNotClickList.contains(member)||!member.isCanSelected()) {
			holder.itemView.setEnabled(false);
			holder.cbIsSelected.setEnabled(false);
		}else {
			holder.itemView.setEnabled(true);
			holder.cbIsSelected.setEnabled(true);
		}
		holder.cbIsSelected.setTag(member);

		if(checkItemList != null){
			// A member that is in the selection still shows unchecked if it cannot be selected.
			holder.cbIsSelected.setChecked(checkItemList.contains(member) && member.isCanSelected());
		}else{
			holder.cbIsSelected.setChecked(false);
		}
		//列表的点击事件
		holder.itemView.setOnClickListener(v -> {
			// The checkbox state, not the list, decides whether this click removes or adds; the
			// tag holds this same member.
			if(holder.cbIsSelected.isChecked()){
				//取消
				if(checkItemList.contains(holder.cbIsSelected.getTag())){
					checkItemList.remove(member);
					holder.cbIsSelected.setChecked(false);
				}
			}else{
				//选中
				if(!checkItemList.contains(holder.cbIsSelected.getTag())){
					checkItemList.add(member);
					holder.cbIsSelected.setChecked(true);
				}
			}
			if (caculateTotalListener!=null){
				caculateTotalListener.caculateTotal(checkItemList.size());
			}
		});
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object[] getSections() {
		// Holds distinct section codes, returned in HashSet order, which is not alphabetical.
		Set<Integer> intSet = new HashSet<Integer>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Integer s = getSectionForPosition(i);
				intSet.add(s);
			}
		}
		return intSet.toArray();
	}
	@Override
	public int getPositionForSection(int sectionIndex) {
		//[ One indication the data has not been loaded yet.]
		if (list == null || list.size() == 0) return -1;
		for (int i = 0; i < list.size(); i++) {
			// Compares the char code with sectionIndex and returns -1 when no row starts with it.
			// Rows without a first letter are skipped, so they never show a header.
			if (!TextUtils.isEmpty(list.get(i).getFirstLetter()) && list.get(i).getFirstLetter().charAt(0) == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Gives 0 for an empty list or for a row with no first letter.
		if (list != null && list.size() > 0) {
			return !TextUtils.isEmpty(list.get(position).getFirstLetter()) ? list.get(position).getFirstLetter().charAt(0) : 0;
		}
		return 0;
	}

	public void setMemberList(List<ComMemberListItem> list) {
		this.list = list;
	}
     public List<ComMemberListItem> getCheckItemList(){
		return checkItemList;
	 }
	public void setCheckItemList(List<ComMemberListItem> checkItemList) {
		//checkItemList里在checkItemNotClickList中的数据不能要
		if (checkItemNotClickList!=null&&checkItemNotClickList.size()>0){
			checkItemList.removeAll(checkItemNotClickList);
		}
		//删除不能选择的成员
		List<ComMemberListItem> deleteList = new ArrayList<>();
		for(ComMemberListItem cm :checkItemList){
			if (!cm.isCanSelected()){
				deleteList.add(cm);
			}
		}
		checkItemList.removeAll(deleteList);
		this.checkItemList = checkItemList;
	}

	public void setCheckItemListNotOnclic(List<ComMemberListItem> checkItemNotClickList) {
		this.checkItemNotClickList = checkItemNotClickList;
	}

	public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
		this.caculateTotalListener = caculateTotalListener;
	}

	class MemberViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.show_letter)
		 TextView showLetter;
		@BindView(R.id.user_face)
		 ImageView userFace;
		@BindView(R.id.username)
		 TextView username;
		@BindView(R.id.cb_isSelected)
		 CheckBox cbIsSelected;
		public MemberViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
	
}
