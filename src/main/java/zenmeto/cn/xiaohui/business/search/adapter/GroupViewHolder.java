/*
 * Binds one group-conversation row in search results: the name, a match-count line and an avatar.
 * setData looks up the local chat room for the current user and the bean's target domain, and that
 * room picks between a single circular Glide avatar and a merged image of member avatars. The
 * adapter is kept so the keyword highlighter can read the current search keyword.
 */
package zenmeto.cn.xiaohui.business.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ConversationSearchBean;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class GroupViewHolder extends RecyclerView.ViewHolder {
	@BindView(R.id.siv_conversation_icon)
	SImageView sivConversationIcon;
	@BindView(R.id.tv_groupName)
	TextView tvGroupName;
	@BindView(R.id.tv_groupMsgNum)
	TextView tvMsgNum;

	/**
	 * Read once when the holder is built, so a later skin change does not reach holders that
	 * already exist.
	 */
	private String themeColor = SkinService.getSkinEntity().getTitleBarColor();
	private ConversationSearchAdapter adapter;
	public GroupViewHolder(View itemView, ConversationSearchAdapter adapter) {
		super(itemView);
		this.adapter = adapter;
		ButterKnife.bind(this,itemView);
	}
	public void setData(Context context, ConversationSearchBean conversationSearchBean){
		String targetName = conversationSearchBean.getConversationName();
		// Names longer than 12 characters are cut: a 15-character name passes only its first 12
		// into the groupfilelist_filenamemore format, while 12 or fewer are shown as is.
		tvGroupName.setText(targetName.length() > 12 ? context.getString(R.string.groupfilelist_filenamemore, targetName.substring(0,12)):targetName);
		tvMsgNum.setText(context.getString(R.string.searchresultnum, conversationSearchBean.getMsgNum()));
		String ownerUserName = UserService.getInstance().getCurrentUser().getUserAtDomain();
		String targetDomain = conversationSearchBean.getTargetDomain();
		ChatRoomEntity crE = IMChatDataDao.getInstance().getChatRoomEntity(ownerUserName,targetDomain);
		// A single avatar is used when the bean has a ref IM user name and either no local room
		// exists or its room type is not 5; every other case, a null ref name included, goes to
		// the merged image.
		if(conversationSearchBean.getRefImUserName() != null && (crE == null || crE.getRoomType() != 5)){
			GlideApp.with(context)
					.load(conversationSearchBean.getIconUrl())
					.circleCrop()
					.into(new CustomViewTarget<SImageView, Drawable>(
							sivConversationIcon) {
						@Override
						protected void onResourceCleared(
								@Nullable Drawable placeholder) {
							view.setDrawable(placeholder);
						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							view.setDrawable(errorDrawable);
						}

						@Override
						public void onResourceReady(@NonNull Drawable resource,
													@Nullable Transition<? super Drawable> transition) {
							view.setDrawable(resource);

						}
					});
		}else {
			sivConversationIcon
					.setErrPicResID(R.drawable.default_normal_avator)
					.setLoadingResID(R.drawable.default_avatar)
					.setLayoutManager(new WeChatLayoutManager(context))
					.loadMergedImage(targetDomain, new ImageLoader.AllUrlsLoader() {
						@Override
						public String[] getUrls() {

							// Called by the loader to fetch the URLs, using the owner and domain
							// captured when setData ran.
							return IMChatDataDao.getInstance().getFirst9MembersAvatars(ownerUserName, targetDomain);
						}
					});
		}
	}
	// 关键字高亮显示
	private void setSearchMsgKeyWordHighLight(CharSequence text,TextView mTextView) {
		if(adapter.getKeyWord() == null){
			return;
		}
		String keyWord = adapter.getKeyWord();
		int color = CommonUtils.parseColor(themeColor);
		String regex = keyWord;
		// The keyword is compiled as a regular expression, and every match found gets its own span
		// in the theme colour.
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(text);
		Spannable span = Spannable.Factory.getInstance().newSpannable(text);
		while (matcher.find()) {
			int startPos = matcher.start();
			int endPos = matcher.end();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			span.setSpan(colorSpan, startPos, endPos,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mTextView.setText(span);
	}
}
