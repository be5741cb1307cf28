/*
 * Shows a list of meeting invitees in a RecyclerView. Each row has an avatar and a name, and,
 * depending on the kind of entry, invite, delete and join-status controls. Entries are
 * InviterCommon objects, appended through addMemberBean or through the list returned by getList.
 * onBindViewHolderSafe picks one layout for invited users, split into temporary and non-temporary,
 * and another for invited chat groups. The host flag, the meeting-end flag and the click listener
 * are read only at bind time, so rows that are already bound keep their old state until they are
 * bound again.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;

public class JoinMeetingMemberAdapter extends RecyclerAdapterSafe<JoinMeetingMemberAdapter.MemberViewHolder> {
	/**
	 * Package-visible and handed out mutably by getList. None of the adders in this class call a
	 * notify method, so the caller has to refresh the RecyclerView after changes.
	 */
	List<InviterCommon> list = new ArrayList<>();
	/**
	 * Shared by the re-invite, delete and official-invite icons. Each shown icon carries its
	 * InviterCommon as its tag, so the handler can tell which entry was clicked.
	 */
	private View.OnClickListener mReInviteClickListener;
	/**
	 * When true, binding hides every invite and delete icon in all three branches, even for the
	 * host.
	 */
	private boolean isMeetingEnd = false;
	private boolean isHost = false;

	public void setReInviteClickListener(View.OnClickListener reInviteClickListener) {
		mReInviteClickListener = reInviteClickListener;
	}

	public void setMeetingEnd(boolean meetingEnd) {
		isMeetingEnd = meetingEnd;
	}
	public void setHost(boolean host) {
		isHost = host;
	}

	public List<InviterCommon> getList() {
		return list;
	}

	@NonNull
	@Override
	public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.item_joinmeeting_member, parent, false);
		return new MemberViewHolder(view);
	}

	@Override
	public void onBindViewHolderSafe(@NonNull MemberViewHolder holder, int position) {
		InviterCommon inviterCommon = list.get(position);
		if (inviterCommon instanceof VideoMeetingBean.InvitedUserBean) {
			VideoMeetingBean.InvitedUserBean userBean = (VideoMeetingBean.InvitedUserBean)inviterCommon;
			//非应用内用户
			if (userBean.isTemporary()) {
				holder.tvTemporaryAccount.setVisibility(View.VISIBLE);
				holder.tvTemporaryInfo.setVisibility(View.VISIBLE);

				if (isHost) {
					holder.ivInviteTemporaryStatus.setVisibility(View.VISIBLE);
					holder.ivDeleteTemporaryAccount.setVisibility(View.VISIBLE);
				}else {
					holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
					holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
				}
				holder.ivInviteOfficial.setVisibility(View.GONE);
				holder.tvMeetingJoinStatus.setVisibility(View.VISIBLE);

				holder.tvTemporaryAccount.setText(userBean.getMobile());
				// Once isSend is true, the re-invite icon is disabled. ivInviteOfficial is given
				// the same enabled state even though it is hidden in this branch.
				holder.ivInviteTemporaryStatus.setEnabled(!userBean.isSend());
				holder.ivInviteOfficial.setEnabled(!userBean.isSend());
				holder.tvMeetingJoinStatus.setText(userBean.getMeetingJoinStatus());
				holder.tvMeetingJoinStatus.setTextColor(userBean.getMeetingJoinColor());
				// Temporary rows cap the name at 6 ems; the other two branches allow 10.
				holder.tvUserName.setMaxEms(6);

				holder.ivInviteTemporaryStatus.setTag(inviterCommon);
				holder.ivDeleteTemporaryAccount.setTag(inviterCommon);
				holder.ivInviteTemporaryStatus.setOnClickListener(mReInviteClickListener);
				holder.ivDeleteTemporaryAccount.setOnClickListener(mReInviteClickListener);
				// This check comes after the isHost choice, so an ended meeting hides both icons
				// even when isHost is true.
				if (isMeetingEnd){
					holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
					holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
				}
			}else {
				// Non-temporary users: every temporary-only view is hidden, and the join status
				// text and colour still come from the bean.
				holder.tvTemporaryAccount.setVisibility(View.GONE);
				holder.tvTemporaryInfo.setVisibility(View.GONE);
				holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
				holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
				holder.ivInviteOfficial.setVisibility(View.VISIBLE);
				holder.tvMeetingJoinStatus.setVisibility(View.VISIBLE);
				holder.tvMeetingJoinStatus.setText(userBean.getMeetingJoinStatus());
				holder.tvMeetingJoinStatus.setTextColor(userBean.getMeetingJoinColor());
				holder.ivInviteTemporaryStatus.setEnabled(!userBean.isSend());
				holder.ivInviteOfficial.setEnabled(!userBean.isSend());
				holder.tvUserName.setMaxEms(10);

				// Example: isCurrentUser false and isMeetingEnd false shows the icon and attaches
				// the tag and listener. If either is true, the icon is hidden and its tag and
				// listener are left as they were.
				if (inviterCommon.isCurrentUser() || isMeetingEnd){
					holder.ivInviteOfficial.setVisibility(View.GONE);
				}else {
					holder.ivInviteOfficial.setVisibility(View.VISIBLE);
					holder.ivInviteOfficial.setTag(inviterCommon);
					holder.ivInviteOfficial.setOnClickListener(mReInviteClickListener);
				}
			}
			// The avatar is loaded as a circular bitmap. The default avatar is shown while
			// loading, when the load fails, and when the URL is null.
			GlideApp.with(holder.ivUserIcon)
					.asBitmap()
					.load(inviterCommon.getImageUrl())
					.error(R.drawable.default_normal_avator)
					.fallback(R.drawable.default_normal_avator)
					.placeholder(R.drawable.default_normal_avator)
					.circleCrop()
					.into(new CircleBitmapTarget(holder.ivUserIcon));
		}else if(inviterCommon instanceof VideoMeetingBean.InvitedChatGroupBean){
			// Chat groups hide the join status and all temporary views and keep only the official
			// invite icon. The group icon is used as the image default.
			VideoMeetingBean.InvitedChatGroupBean userBean = (VideoMeetingBean.InvitedChatGroupBean)inviterCommon;
			holder.tvTemporaryAccount.setVisibility(View.GONE);
			holder.tvTemporaryInfo.setVisibility(View.GONE);
			holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
			holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
			holder.ivInviteOfficial.setVisibility(View.VISIBLE);
			holder.tvMeetingJoinStatus.setVisibility(View.GONE);
			holder.ivInviteOfficial.setEnabled(!userBean.isSend());
			holder.tvUserName.setMaxEms(10);

			if (inviterCommon.isCurrentUser() || isMeetingEnd){
				holder.ivInviteOfficial.setVisibility(View.GONE);
			}else {
				holder.ivInviteOfficial.setVisibility(View.VISIBLE);
				holder.ivInviteOfficial.setTag(inviterCommon);
				holder.ivInviteOfficial.setOnClickListener(mReInviteClickListener);
			}

			GlideApp.with(holder.ivUserIcon)
					.asBitmap()
					.load(inviterCommon.getImageUrl())
					.error(R.drawable.icon_meeting_invite_group)
					.fallback(R.drawable.icon_meeting_invite_group)
					.placeholder(R.drawable.icon_meeting_invite_group)
					.circleCrop()
					.into(new CircleBitmapTarget(holder.ivUserIcon));
		}
		// Runs for every entry, whatever its type.
		holder.tvUserName.setText(inviterCommon.getName());
	}

	/**
	 * Adds a single entry to the end of the list; RecyclerView is not notified.
	 */
	public void addMemberBean(InviterCommon list) {
		this.list.add(list);
	}

	@Override
	public int getItemCount() {
		// list is package-visible and can be reassigned, so a null list counts as zero rows.
		return list != null ? list.size() : 0;
	}

	/**
	 * Its fields are filled by ButterKnife.bind in the constructor through the generated binding
	 * class.
	 */
	class MemberViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.ivUserIcon)
		ImageView ivUserIcon;
		@BindView(zenmeto.cn.xiaohui.rc.R.id.tvUserName)
		TextView tvUserName;
		@BindView(R.id.tvTemporaryAccount)
		TextView tvTemporaryAccount;
		@BindView(R.id.tvMeetingJoinStatus)
		TextView tvMeetingJoinStatus;
		@BindView(R.id.tvTemporaryInfo)
		TextView tvTemporaryInfo;
		@BindView(R.id.ivInviteTemporaryStatus)
		ImageView ivInviteTemporaryStatus;
		@BindView(R.id.ivDeleteTemporaryAccount)
		ImageView ivDeleteTemporaryAccount;
		@BindView(R.id.ivInviteOfficial)
		ImageView ivInviteOfficial;

		public MemberViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Common view of an invited user or chat group. getAcceptedStr, isInvitedByHost and setSend
	 * are not called in this file.
	 */
	public interface InviterCommon {
		String getImageUrl();
		String getName();
		String getAcceptedStr();
		boolean isSend();
		boolean isTemporary();
		boolean isCurrentUser();
		boolean isInvitedByHost();
		void setSend(boolean send);
	}
}
