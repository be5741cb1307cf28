/*
 * Runs a customer-service consultation chat screen in one of two modes, picked by the
 * "isConsulter" intent extra. In consulter mode the title shows the room's natural name and the
 * link to the other party is hidden. Otherwise the room's consulter member is looked up so the
 * title row can open that person's contact page. The locally stored room entity decides whether
 * the input bar is enabled. On resume, on room-control messages and on a local "group.statechange"
 * broadcast, the room is fetched again over the network on an IO thread and the result is applied
 * on the main thread.
 */
package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.TimeUtils;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.customerservice.ConsultantServiceConversationService;
import zenmeto.cn.xiaohui.im.customerservice.ConsulterMsgAdapter;
import zenmeto.cn.xiaohui.im.customerservice.ServantMsgAdapter;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.ResultCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.jetbrains.annotations.NotNull;

@Route(path = "/im/ConsulterChatActivity")
public class ConsulterChatActivity extends AbstractChatActivity {
	private static final String TAG = "ConsulterChatActivity";

	private final GroupChatService groupChatService = GroupChatService.getInstance();
	/**
	 * Room entity read from IMChatDataDao in initData; it stays null when the room is not stored
	 * locally. It is replaced only by a successful fetch in loadGroupChatData, and updateGroupView
	 * reads its group state to pick the disabled hint.
	 */
	@Nullable
	private ChatRoomEntity chatRoom;
	private GroupMessageService groupMessageService;
	private GroupStateChangeReceiver receiver;
	/**
	 * Boxed and starting at -1; initData overwrites it from the intent (-1 if the extra is
	 * missing) and initGroupData overwrites it from the room entity.
	 */
	private Long subjectId = -1L;
	protected long companyId;
	private String subject;
	/**
	 * Chooses the message adapter, the title source, whether the info link is shown and whether a
	 * consulter is looked up.
	 */
	private boolean isConsulterMode;
	@Nullable
	private RoomMember consulter;
	private String roomAvatar;
	/**
	 * This field and consulterImUser are used only by ServantMsgAdapter, on the non-consulter
	 * side.
	 */
	private String consulterAvatar;
	private String consulterImUser;
	@BindView(R.id.li_toTargetInfo)
	LinearLayout liToTargetInfo;
	@BindView(R.id.ll_chat_container)
	LinearLayout llChatContainer;

	@Override
	public int getLayoutId() {
		return R.layout.activity_consulter_chat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message service is built from subjectId and subject as initData left them.
		// initGroupData, which runs next, may change the fields afterwards.
		String chattingRoomAtDomain = getChattingTargetAtDomain();
		groupMessageService = new GroupMessageService(chattingRoomAtDomain, subjectId, subject);
		// Applies the cached room before any network refresh. With a null room, initGroupData
		// returns at once and updateGroupView shows the destroyed hint with the bottom bar
		// disabled.
		initGroupData(chatRoom);
		updateGroupView(chatRoom);
		initMsgView();
		initMsgData();
		// Rounds the chat container's corners by 12dp, converted to pixels.
		ClipViewCornerUtil.clipViewCornerByDp(llChatContainer, DensityUtils.dp2px(12.0F));
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		subjectId = intent.getLongExtra("subjectId", -1);
		companyId = intent.getLongExtra("companyId", -1);
		subject = intent.getStringExtra("conTitle");
		roomAvatar = intent.getStringExtra("roomAvatar");
		isConsulterMode = intent.getBooleanExtra("isConsulter", false);
		consulterAvatar = intent.getStringExtra("consulter_avatar");
		consulterImUser = intent.getStringExtra("consulter_im_user");
		// The intent subject is shown first; in consulter mode initGroupData and
		// updateToGroupInfoView later replace it with the room's natural name.
		conTitle.setText(subject);
		this.chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
		// The consulter is only needed for the info link, which exists only on the servant side.
		if (!isConsulterMode && chatRoom != null) {
			consulter = IMChatDataDao.getInstance().findConsulter(chatRoom);
		}
	}

	@Override
	public void initMsgView() {
		super.initMsgView();
		receiver = new GroupStateChangeReceiver();
		// Registered here and unregistered in onDestroy; the action string must match the one the
		// broadcaster sends.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("zenmeto.xiaohui.group.statechange"));
		if (isConsulterMode) {
			liToTargetInfo.setVisibility(View.GONE);
		} else {
			liToTargetInfo.setVisibility(View.VISIBLE);
			// On the servant side the title's end margin is cleared, but only when its params are
			// LinearLayout params; other param types are left as they are.
			ViewGroup.LayoutParams layoutParams = conTitle.getLayoutParams();
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) layoutParams).setMarginEnd(0);
				conTitle.setLayoutParams(layoutParams);
			}
		}

	}

	@Override
	protected List<ChatkitViewBean> getCacheChatkits() {
		return ChatletService.getInstance().getAllChatkits(ChatType.user);
	}

	@Override
	protected ChatType getChatType() {
		return ChatType.group;
	}

	@Override
	@OnClick({R.id.back_btn, R.id.li_toTargetInfo})
	public void onClicks(View v) {
		// The info-link case never falls through to super. It does nothing in consulter mode,
		// without a room, or without a resolved consulter.
		switch (v.getId()) {
			case R.id.li_toTargetInfo:
				if (isConsulterMode) {//咨询者
					return;
				}
				if (chatRoom == null) return;
				if (consulter != null) {
					String targetUserName = consulter.getImUserName();
					// Public users go to the IM contact page; others go to the enterprise contact
					// page, with the consulter's IM user name passed twice.
					if (UserService.getInstance().getCurrentUser().isPublic()) {
						ImContactInfoActivity.goActivity(this, "", targetUserName, true, true, true, false);
					} else {
						EnterpriseContactDetailActivity.goActivity(this, true, false, "", targetUserName, targetUserName, null);
					}
				}
				return;
			default:
				super.onClicks(v);
				break;
		}
	}

	public boolean isNormal() {
		return groupChatService.isNormal(getChattingTargetAtDomain());
	}

	/**
	 * Called from the broadcast receiver, message handling and network error paths, so the view
	 * update is posted to the UI thread when it is not already on the main looper.
	 */
	private void updateGroupState() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			updateGroupView();
		} else {
			runOnUiThread(this::updateGroupView);
		}
	}

	/**
	 * Re-reads the room from the local store instead of using the chatRoom field, and does not
	 * update that field.
	 */
	private void updateGroupView() {
		ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
		updateGroupView(chatRoom);
	}

	/**
	 * A missing or quit room disables input. The hint comes from the chatRoom field, not from the
	 * argument: for example, a cached room in group state 3 gives the disabled hint even when the
	 * argument is null. Any other state, or no cached room, gives the destroyed hint.
	 */
	private void updateGroupView(ChatRoomEntity chatRoomEntity) {
		if (chatRoomEntity == null || chatRoomEntity.getIsQuit()) {
			if (chatRoom != null) {
				if (chatRoom.getGroupState() == 3) {
					msgInput.setHint(R.string.user_im_customer_service_disabled);
				} else {
					msgInput.setHint(R.string.user_im_customer_service_destroyed);
				}
			} else {
				msgInput.setHint(R.string.user_im_customer_service_destroyed);
			}
			showCustomMsgView.setEnabled(false);
			setBottomBarEnable(false);
			return;
		}
		// An active room gets the standard hint with the subject filled into the format.
		String hint = getResources().getString(R.string.msg_input_hint, subject);
		msgInput.setHint(hint);
		showCustomMsgView.setEnabled(true);
		setBottomBarEnable(true);
	}

	@Override
	AbstractChatMsgAdapter newMsgAdapter() {
		// The consulter adapter gets the subject and room avatar; the servant adapter gets the
		// consulter's avatar and IM user.
		return isConsulterMode ? new ConsulterMsgAdapter(this, compositeDisposable, subject, roomAvatar)
				: new ServantMsgAdapter(this, compositeDisposable, consulterAvatar, consulterImUser);
	}

	@Override
	public AbstractIMMessageService getMessageService() {
		return groupMessageService;
	}

	@Override
	public int getMultiChatState() {
		return -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume applies room changes that happened while the screen was
		// hidden.
		loadGroupChatData();
	}

	public long getCompanyId() {
		return companyId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public String getGroupName() {
		return subject;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private void loadGroupChatData() {
		// Offline, nothing is fetched and the state set up in onCreate stays.
		if (!XiaohuiApp.getApp().isConnected()) {
			return;
		}
		String chattingRoomAtDomain = getChattingTargetAtDomain();
		// Wraps the callback-style fetch. On success it refreshes the chat user cache, tries to
		// join the room, replaces chatRoom and emits. A null entity becomes
		// ERROR_NO_CHATROOM_FOUND and an API failure becomes ERROR_API_FAILED.
		Disposable disposable = Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) observer ->
				groupChatService.getSingleChatRoomFromNet(chattingRoomAtDomain, null, chatRoomEntity -> {
					if (chatRoomEntity != null) {

						ChatUserService.getInstance().updateChatUserCache(chatRoomEntity);
						getMessageService().tryJoin(chattingRoomAtDomain);
						chatRoom = chatRoomEntity;
						observer.onNext(chatRoomEntity);
						observer.onComplete();
					} else {
						observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
					}
				}, (code, msg) -> {
					observer.onError(new XiaohuiException(ErrorCode.ERROR_API_FAILED));
					Log.e(TAG, "getChatRoomByRoomAtDomain failed," + "CODE:" + code + " MSG:" + msg);
				}))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(chatRoomEntity -> {
					// Subject, title and @ button are refreshed only for rooms not quit;
					// updateGroupView still runs and disables input for quit rooms.
					if (!chatRoomEntity.getIsQuit()) {
						initGroupData(chatRoomEntity);
					}
					updateGroupView(chatRoomEntity);
				}, throwable -> {
					if (throwable instanceof XiaohuiException) {
						ErrorCode errorCode = ((XiaohuiException) throwable).getErrorCode();
						// On an API failure the locally stored room decides the state; a missing
						// room is shown as destroyed. Any other error is ignored.
						if (errorCode == ErrorCode.ERROR_API_FAILED) {
							updateGroupState();
						} else if (errorCode == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
							updateGroupView(null);
						}
					}
				});
		// Kept in compositeDisposable along with the other subscriptions of this screen.
		compositeDisposable.add(disposable);

	}

	/**
	 * A null entity is ignored. Room types 2 and 3 hide the @ button; other types leave it as it
	 * is.
	 */
	private void initGroupData(ChatRoomEntity chatRoomEntity) {
		if (chatRoomEntity == null) return;
		subjectId = chatRoomEntity.getSubjectId();
		subject = chatRoomEntity.getSubjectName();
		if (isConsulterMode) {
			conTitle.setText(chatRoomEntity.getNaturalName());
		}
		if (chatRoomEntity.getRoomType() == 2 || chatRoomEntity.getRoomType() == 3) {
			ivAt.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result of the share-cloud-account picker. desktopType picks the send method, and a
			// type that matches none of the branches sends nothing.
			case 21:
				if (data == null) {
					Log.e(TAG, "no share cloudaccount selected");
					break;
				}
				String desktopName = data.getStringExtra("desktopName");
				// shareSeconds defaults to 0 and desktopType to -1 when the extras are missing.
				long shareSeconds = data.getLongExtra("desktopShareSeconds", 0L);
				String businessId = data.getStringExtra("businessId");
				String remark = data.getStringExtra("remark");
				int desktopType = data.getIntExtra("desktopType", -1);
				boolean allowShare = data.getBooleanExtra("allowShare", false);
				String permissionStr = data.getStringExtra("permissonStr");
				String topic = data.getStringExtra("topic");

				String isOpenSecondVirify = data.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDVIRIFY);
				String isOpenSecondConfirm = data.getStringExtra(ShareCloudAccountActivity.ISOPENSECONDCONFIRM);

			if (desktopType == CloudAccountType.DESKTOP.value()) {
				sendShareDesktop(businessId, desktopName, shareSeconds,allowShare,isOpenSecondVirify,isOpenSecondConfirm,permissionStr,remark);
			} else if (desktopType == CloudAccountType.DESKTOP_GROUP.value()) {
				sendShareDesktopGroup(businessId, desktopName, shareSeconds,remark);
			} else if (desktopType == CloudAccountType.SITE_ACCOUNT.value()) {
				sendShareSiteAccount(businessId, desktopName, shareSeconds,remark);
			} else if (desktopType == CloudAccountType.DESKTOP_FILE.value()) {
				sendShareDesktopFile(businessId,desktopName,shareSeconds,allowShare,remark);
			}else if (desktopType == CloudAccountType.DESKTOP_LIVE.value()){
				sendShareDesktopLive(businessId,desktopName,remark,topic);
			}else if (desktopType == CloudAccountType.SSH_DESKTOP.value()){
				// SSH and VNC shares first refresh a QR code with Integer.MAX_VALUE as the third
				// argument. The message is sent only from the success callback, with the returned
				// uuid and validity, and failures go to handleBizError.
				ShareSshDesktopService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE,
						remark, allowShare,null ,(uuid, validUtil)->
						sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.SSH_DESKTOP.value(), validUtil,remark) , this::handleBizError);
			}else if (desktopType == CloudAccountType.VNC_DESKTOP.value()){
				VncDesktopService.getInstance().refreshQRCode(businessId, shareSeconds, Integer.MAX_VALUE,
						remark, allowShare,null ,(uuid, validUtil)->
								sendShareCloudAccountMsg(uuid, businessId, desktopName, CloudAccountType.VNC_DESKTOP.value(), validUtil,remark) , this::handleBizError);
			}
				break;
			case 111:
				// Closes the chat when the returned screen reports the group dismissed or quit.
				if (resultCode == ResultCode.DISMISS_GROUP || resultCode == ResultCode.QUIT_GROUP) {
					finish();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down is routed to onBackPressed and consumed; auto-repeats go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.d("CDA", "onKeyDown Called");
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveMessage(AbstractIMMessage message) {
		// Only messages for this room that have not been withdrawn are checked for control types.
		String roomAtDomain = message.getTargetAtDomain();
		if (TextUtils.equals(roomAtDomain, getChattingTargetAtDomain())
				&& !IMMessageStatus.withdrawed.equals(message.getStatus())) {
			AbstractIMMessageContent content = message.getContent();
			if (content != null) {
				String type = content.getStringExtra("type");
				if (!StringUtils.isBlank(type) && "kick_room".equals(type)) {
					// Kick, dismiss and invite messages both refetch the room and re-evaluate it
					// from local storage, so the view may update twice; a rename only refetches.
					updateToGroupInfoView();
					updateGroupState();
				}
				if (!StringUtils.isBlank(type) && ("dismiss_group".equals(type) || "dismiss_room".equals(type))) {
					updateToGroupInfoView();
					updateGroupState();
				}
				if (!StringUtils.isBlank(type) && "add_invited".equals(type)) {
					updateToGroupInfoView();
					updateGroupState();
				}
				if (!StringUtils.isBlank(type) && "group_rename".equals(type)) {
					updateToGroupInfoView();
				}
			} else {
				Log.w(TAG, "AbstractIMMessageContent is null");
			}
		}
		// Runs for every message, not just this room's. On the servant side, a message whose room
		// matches the cached room's refImRoomId also triggers a refetch.
		if (!isConsulterMode && chatRoom != null) {
			if (IMChatDataDao.getInstance().roomEquals(roomAtDomain, chatRoom.getRefImRoomId())) {
				updateToGroupInfoView();
			}
		}
	}

	/**
	 * 从网络获取房间信息
	 */
	private void updateToGroupInfoView() {
		// Unlike loadGroupChatData, it leaves the chatRoom field, the chat user cache and the room
		// join untouched, and ignores API failures apart from logging them.
		String chattingRoomAtDomain = getChattingTargetAtDomain();
		Disposable disposable = Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) observer -> groupChatService.getSingleChatRoomFromNet(chattingRoomAtDomain, null, chatRoomEntity -> {
			if (chatRoomEntity != null) {
				observer.onNext(chatRoomEntity);
				observer.onComplete();
			} else {
				observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
			}
		}, (code, msg) -> {
			Log.e(TAG, "CODE:" + code + " MSG:" + msg);
			observer.onError(new XiaohuiException(ErrorCode.ERROR_API_FAILED));
		}))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(chatRoom -> {
					if (isConsulterMode) {
						conTitle.setText(chatRoom.getNaturalName());
					}
					updateGroupView(chatRoom);
				}, throwable -> {
					if (throwable instanceof XiaohuiException) {
						ErrorCode errorCode = ((XiaohuiException) throwable).getErrorCode();
						if (errorCode == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
							updateGroupView(null);
						}
					}
				});
		compositeDisposable.add(disposable);

	}

	@Override
	protected AbstractIMMessage sendFileMessage(File file) {
		// The sent message is returned at once; the callback only shows a toast when it gets a
		// positive resource id.
		return getMessageService().sendFileMessage(file, null, (resId, message) -> {
			if (resId > 0) {
				displayToast(resId);
			}
		});
	}

	@Override
	protected AbstractIMMessage setImageMessage(File picFile, boolean sendSourceImg) {
		// Same flow as file sending; sendSourceImg is passed through to the service, and the
		// callback result is logged.
		return getMessageService().sendImageMessage(picFile, null, sendSourceImg, null,
				(resId, message) -> {
					LogUtils.v(TAG, "callback message:" + message);
					if (resId > 0) {
						displayToast(resId);
					}
				});
	}

	@Override
	public void withdrawMessage(AbstractIMMessage currentmsg) {
		// A result of 0 means the withdrawal succeeded and updates the message in place; any other
		// value is shown as a toast.
		if (groupMessageService != null) {
			groupMessageService.withdrawMessage(currentmsg, getGroupName(), getSubjectId(), this.getChattingTargetAtDomain(),
					(resId, imMessage) -> {
						if (resId == 0) {
							updateWithdrawedMessage(imMessage);
						} else {
							displayToast(resId);
						}
					});
		}
	}

	@Override
	public void onSyncDeleteMessage(List<AbstractIMMessage> message) {
		super.onSyncDeleteMessage(message);
		// The current IM user is read before the asynchronous call so the callback can delete
		// cached history for that user.
		User currentUser = UserService.getInstance().getCurrentUser();
		String userName = currentUser.getImUser();
		groupMessageService.syncDeleteMessage(message, getGroupName(), getSubjectId(), getChattingTargetAtDomain(),
				new AbstractIMMessageService.MessagesResultListener() {
					@Override
					public void callback(int resId, List<AbstractIMMessage> imMessage) {
						// The callback may arrive off the main thread, so list and adapter changes
						// are posted to the UI thread. On success each message is removed from the
						// history cache, msgList and its linked web message, followed by one full
						// refresh.
						HandlerThreadUtils.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if (resId == 0) {
									for (AbstractIMMessage message : imMessage) {
										//需要去掉聊天缓存中的记录
										IMChatDataDao.getInstance().deleteOneMsgHistory(message.getHistoryId(), userName, message.getTargetAtDomain());
										msgList.remove(message);
										chatMsgAdapter.deleteAssosiationWebMsg(message);
									}
									chatMsgAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.getInstance().showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail));
								}
							}
						});
					}
				});
	}

	@Override
	protected long getTotalUnReadCount() {
		// Unread count comes from the conversation keyed by the room's refImRoomId, and is 0 while
		// no room is cached.
		return chatRoom != null ? new ConsultantServiceConversationService(chatRoom.getRefImRoomId()).unReadCount() : 0;
	}

	@Override
	public String getTargetNameParam() {
		String chattingTargetAtDomain = getChattingTargetAtDomain();
		String targetName = StringUtils.getTargetName(chattingTargetAtDomain);
		// Builds a query parameter from the target name derived from the room address.
		return "target_im_room=" + targetName;
	}

	@Override
	protected FastAdapterItemChildClickListener getSlideBarOnClickListener() {
		// The overload that takes an Object extra does nothing; the Bundle overload handles the
		// taps. Chatkit items go to handleCustomItemClick, search and settings names are matched
		// but do nothing, and "自定义" opens the user-define screen with 3.
		FastAdapterItemChildClickListener onClickListener = new FastAdapterItemChildClickListener() {
			@Override
			public void onItemChildClick(int viewType, int position, @NotNull IItem<?, ?> adapterItem,
					@NotNull View triggerView, @NotNull View itemView, @org.jetbrains.annotations.Nullable Object extra) {

			}

			@Override
			public void onItemChildClick(int viewType, int position, @NotNull IItem<?, ?> adapterItem,
					@NotNull View triggerView, @NotNull View itemView, @org.jetbrains.annotations.Nullable Bundle extra) {

				if (adapterItem instanceof ChatSlideBarItemViewModel) {
					String itemName = ((ChatSlideBarItemViewModel) adapterItem).getName();
					ChatkitViewBean chatKit = ((ChatSlideBarItemViewModel) adapterItem).getChatKitViewBean();
					boolean isChatKitItem = chatKit != null;
					if (isChatKitItem) {
						handleCustomItemClick(chatKit);
					} else if ("搜索".equals(itemName)) {
					} else if ("设置".equals(itemName) || "个人设置".equals(itemName)) {
					} else if ("自定义".equals(itemName)) {
						openUserDefineActivity(3);
					}
				}
			}

		};
		return onClickListener;
	}

	@Override
	protected boolean isActualGroupChat() {
		// Reports false even though getChatType returns group.
		return false;
	}

	@Override
	void realPushScreenShotService() {
		// Reports a screenshot with type 2, the title as currently shown and the current time
		// string.
		IntegralToolRouteServiceImpl
				.newInstance()
				.portUserScreenShot(2, conTitle.getText().toString(), TimeUtils.getNowString());
	}

	/**
	 * Reacts only when the broadcast's roomAtDomain extra equals this chat's address; a missing
	 * extra never matches.
	 */
	private class GroupStateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.v(TAG, "GroupStateChangeReceiver onReceive.");
			if (intent != null) {
				String roomAtDomain = intent.getStringExtra("roomAtDomain");
				LogUtils.v(TAG, "GroupStateChangeReceiver onReceive roomAtDomain:" + roomAtDomain);
				String chattingRoomAtDomain = getChattingTargetAtDomain();
				// The call is made on the current address, so getChattingTargetAtDomain must not
				// be null here.
				if (chattingRoomAtDomain.equals(roomAtDomain)) {
					updateGroupState();
				}
			}
		}
	}
}
