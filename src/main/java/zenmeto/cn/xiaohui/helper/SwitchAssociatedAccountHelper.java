/*
 * Routes a push-notification tap or cross-account call to the right chat screen, switching to an
 * associated account first when the message belongs to another chat server. Public entry points
 * compare the push's chat server id and IM user name with the current user: on a match they fetch
 * contact or room details and jump; otherwise they silently switch accounts through
 * AssociateAccountService, then fetch and jump. Failure paths fall back to
 * goToMainOrConversationActivity. Whether the app is in the background decides between starting
 * MainActivity with chat extras and starting the chat activity directly. Tab positions come from
 * the shared MainActivityChameleonTabs state, which tryGetConversationPosition may rebuild from
 * cache.
 */
package zenmeto.cn.xiaohui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.lanvalor.xhbase.helper.ActivityHelper;
import com.lanvalor.xhcommonlib.utils.ActivityUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.UtilsActivityLifecycleImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.business.conversation.ConversationInterface;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPNoticeActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhbizlib.model.call.CallExtra;

public class SwitchAssociatedAccountHelper {
	private static final String TAG = "SwitchAssociatedAccountHelper";

	private static SwitchAssociatedAccountHelper instance;

	private SwitchAssociatedAccountHelper(){
	}

	/**
	 * Returns the single instance, creating it under the class lock on first use; the second null
	 * check inside the lock stops two threads that both saw null from each creating one.
	 */
	public static SwitchAssociatedAccountHelper getInstance() {
		if(instance != null){
			return instance;
		}
		synchronized(SwitchAssociatedAccountHelper.class){
			if(instance == null){
				instance = new SwitchAssociatedAccountHelper();
			}
			return instance;
		}
	}
	/**
	 * Cross-call path: finds the associated account whose IM user equals the call's current IM
	 * user name, switches to it, then opens the chat with the call's target. resultListener only
	 * hears failures; once the switch succeeds, neither the success nor the failure branch of the
	 * user-info lookup calls it.
	 */
	public static void switchAssociateAccountAndGoToOtherCoupleChat(Context context,CallExtra acrossCallExtra, AssociateAccountService.ResultListener resultListener){
		User currentUser = UserService.getInstance().getCurrentUser();
		String userName = acrossCallExtra.getCurrentImUserName();
		String senderUserName = acrossCallExtra.getTargetUserName();
		String senderAvatarURL = acrossCallExtra.getTargetAvatar();
		String senderNickName = acrossCallExtra.getTargetNickName();
		AssociateAccountService associatedService = AssociateAccountService.getInstance();
		associatedService.list(currentUser, (userList, groupId) -> {
			AssociatedUserPo destUser = null;
			// The loop does not stop at a match, so if several accounts share the IM user name the
			// last one in the list is chosen.
			for (AssociatedUserPo user: userList) {
				if(TextUtils.equals(userName, user.getImUser())){
					destUser = user;
				}
			}
			if(destUser != null) {
				associatedService.switchAssociatedAccountSilently(destUser, null, (success, failMessage) -> {
					if (!success) {
						resultListener.callback(false, failMessage);
						return;
					}
					// Read again after the switch instead of reusing currentUser, which was
					// captured before the switch.
					User user = UserService.getInstance().getCurrentUser();
					// On success the chat opens with the target's name, nickname and avatar taken
					// from the call extra; on failure the user is sent to the main or conversation
					// screen for the call's chat server.
					getCoupleChatUserInfo(user.getImUser(),chatUser -> {
						// Turns the bare target user name into the full at-domain address that
						// beginMainToCoupleChat compares with the robot address and passes as the
						// chat username.
						String targetAtDoMain = senderUserName + "@pispower.com";
						LogUtils.i(TAG,"getCoupleChatUserInfo  success");
						beginMainToCoupleChat(context,targetAtDoMain,senderNickName,senderAvatarURL);
					}, (code,msg) -> {
						goToMainOrConversationActivity(context,acrossCallExtra.getChatServerId());
						LogUtils.i(TAG,"getCoupleChatUserInfo info fail..:" + msg);
					});

				});
			}else{
				resultListener.callback(false,"AssociatedUserPo user not found");
			}
		}, (code, msg) ->  {
			LogUtils.e(TAG, "code:" + code + " msg:" + msg);
			resultListener.callback(false,"associatedService get list fail");
		});
	}
	/**
	 * Push path: picks the associated account whose chat server id equals the push's, and hands
	 * the switch result straight to resultListener. Missing account and list failure both report
	 * false, with "destUser == null" or the service's message.
	 */
	private static void switchAssociateAccountAndGoToOtherCoupleChat(final long pushChatServerId, AssociateAccountService.ResultListener resultListener){
		User currentUser = UserService.getInstance().getCurrentUser();

		AssociateAccountService associatedService = AssociateAccountService.getInstance();
		associatedService.list(currentUser, (userList, groupId) -> {
			AssociatedUserPo destUser = null;
			// As above, the last matching account wins if several share the server id.
			for (AssociatedUserPo user: userList) {
				if(pushChatServerId == user.getChatServerId()){
					destUser = user;
				}
			}
			if(destUser != null) {
				associatedService.switchAssociatedAccountSilently(destUser, null, resultListener);
			}else{
				resultListener.callback(false,"destUser == null");
			}
		}, (code, msg) ->  {
			LogUtils.e(TAG, "code:" + code + " msg:" + msg);
			resultListener.callback(false,msg);
		});
	}

	/**
	 * 回到主界面
	 */
	private static void beginMainToCoupleChat(Context context, String targetAtDomain, String nickName, String userAvatar){
		// Deciding this before building the intent picks the title: the robot gets the localized
		// assistant title, anyone else the nickname.
		boolean isXiaoHuiAssistant = targetAtDomain.equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain());
		LogUtils.i(TAG,"App is running background.... switch the main tab" );
		//启动会话聊天框
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TASK empties the whole task so MainActivity starts alone, unlike the CLEAR_TOP
		// used elsewhere in this class.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// A conversation position of -1 sends the home tab position instead, so the tab extra is
		// always a real position.
		if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
			intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
		} else {
			intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
		}
		// These extras carry the chat target for MainActivity to act on after it opens.
		intent.putExtra("isClickFromPush",true);
		intent.putExtra("isToCoupleChat",true);
		intent.putExtra("username",targetAtDomain);

		if(isXiaoHuiAssistant) {
			intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
		} else {
			intent.putExtra("conTitle", nickName);
		}
		intent.putExtra("conIcon", userAvatar);
		// Read at jump time, so after an account switch it is the new account's chat server id.
		intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
		intent.putExtra("isXiaohuiAssistant",isXiaoHuiAssistant);
		LogUtils.i(TAG,"toCoupleChat go to couple chat activity while app is running in background");
		context.startActivity(intent);
		LogUtils.i(TAG,"start activity for MainActivity.3");// 启动了主页
	}

	/**
	 * 回到对应入口
	 */
	public static void goToMainOrConversationActivity(Context context,long receiverChatServerId){
		if (AppUtils.isAppBackground()){
			if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
				//缓存拿到配置
				tryGetConversationPosition(context,receiverChatServerId);
			} else {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
				context.startActivity(intent);
				LogUtils.i(TAG,"start activity for MainActivity.0");// 启动了主页
			}
		}else {
			if (!ActivityUtils.isActivityInStack(MainActivity.class)) {
				// The skin is reloaded for the conversation tab before MainActivity is created, so
				// it starts with that skin.
				XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation");
				LogUtils.i(TAG,"start activity for MainActivity.1");// 启动了主页
				Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			} else {
				ConversationInterface conversationInterface = getConversationInterface();
				if(conversationInterface != null){
					// Starting MainActivity waits for the completion callback, so it comes forward
					// only after the conversation list has been fully updated.
					conversationInterface.updateConversationCompletely(() -> {
						XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation");
						Activity activity = ActivityHelper.getActivity(MainActivity.class);
						// The primary colour is reapplied only while MainActivity exists and is
						// not destroyed.
						if(activity != null && !activity.isDestroyed()){
							conversationInterface.reloadPrimaryColor();
						}else{
							LogUtils.w(TAG,"activity is destroyed without loading dialog close.");
						}
						LogUtils.i(TAG,"start activity for MainActivity.2");// 启动了主页
						Intent i = new Intent(context, MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					});
				}
			}

		}

	}
	/**
	 * 从缓存读取底部标签配置后跳转
	 */
	private static void tryGetConversationPosition(Context context, long receiverChatServerId) {
		// Loads the cached bottom-tab configuration on the IO scheduler and decides on the main
		// thread, so the intents are built only after MainActivityChameleonTabs has been rebuilt.
		// receiverChatServerId is compared with 2 as it stands: when the rebuilt tabs still have
		// no conversation tab, 2 opens only the home tab, and any other id also opens
		// ConversationActivity on top.
		ResourcePanelsRepository resourcePanelsRepository = ResourcePanelsRepository.get(context);
		CompositeDisposable compositeDisposable = new CompositeDisposable();
		Disposable cacheDisposable = resourcePanelsRepository.loadAppTabsFromCacheByRx()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(tabs -> {
					LogUtils.i(TAG,"loadBottomTabStyle from cache , tabs view model : " + tabs);
					// Rebuilds the shared tab state, so later calls in this class see positions
					// from the cached configuration.
					MainActivityChameleonTabs.INSTANCE.build(tabs);
					if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
						if (receiverChatServerId == 2L){
							Intent intent = new Intent(context, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
							context.startActivity(intent);
							LogUtils.i(TAG,"start activity for MainActivity.6");// 启动了主页
						} else {
							// startActivities builds a back stack: ConversationActivity is shown,
							// and going back lands on MainActivity at the home tab.
							Intent[] intents = new Intent[2];
							intents[0] = new Intent(context, MainActivity.class);
							intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
							intents[1] = new Intent(context, ConversationActivity.class);
							intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivities(intents);
							LogUtils.i(TAG,"start activities for MainActivity and ConversationActivity.");// 启动了主页
						}
					} else {
						Intent intent = new Intent(context, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
						context.startActivity(intent);
						LogUtils.i(TAG,"start activity for MainActivity.5");// 启动了主页
					}

        }, throwable -> {
					LogUtils.i(TAG,"loadBottomTabStyle from cache onError and start MainActivity.7");
					Intent intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
					context.startActivity(intent);

				});
		compositeDisposable.add(cacheDisposable);

	}
	/**
	 * 跳转单用户对话框
	 */
	private static void jumpCoupleChat(Context context,String targetAtDomain, String nickName, String userAvatar){
		// Background taps go through MainActivity with the chat details as extras, like
		// beginMainToCoupleChat but with CLEAR_TOP and an extra YesPMP flag. In the foreground the
		// chat or notice screen is started directly.
		boolean isXiaohuiAssistant = targetAtDomain.equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain());
		// Compared with the fixed identity that goToYesPMPAssistantChatActivity passes in.
		boolean isYesPMPAssistant = "YesPMPAssistantIdentity".equals(targetAtDomain);
		if (AppUtils.isAppBackground()) {
			LogUtils.i(TAG,"App is running background.... switch the main tab" );
			//启动会话聊天框
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
				intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
			} else {
				intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
			}
			intent.putExtra("isClickFromPush",true);
			intent.putExtra("isToCoupleChat",true);
			intent.putExtra("username",targetAtDomain);

			if(isXiaohuiAssistant) {
				intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
			} else {
				intent.putExtra("conTitle", nickName);
			}
			intent.putExtra("conIcon", userAvatar);
			intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
			intent.putExtra("isXiaohuiAssistant",isXiaohuiAssistant);
			intent.putExtra("isYesPMPAssistant",isYesPMPAssistant);
			LogUtils.i(TAG,"toCoupleChat go to couple chat activity while app is running in background");
			context.startActivity(intent);
			LogUtils.i(TAG,"start activity for MainActivity.3");// 启动了主页
		}else{
			// The YesPMP assistant opens its notice screen; an existing YesPMPNoticeActivity is
			// finished first so only one instance is on the stack. Any other target opens its chat.
			if (isYesPMPAssistant && ActivityUtils.isActivityInStack(YesPMPNoticeActivity.class)) {
				AppManager.getInstance().finishActivity(YesPMPNoticeActivity.class);
			}
			Intent intent = new Intent(context, isYesPMPAssistant ? YesPMPNoticeActivity.class : CoupleChatActivity.class);
			intent.putExtra("username",targetAtDomain);
			// Same title rule as the background branch: the robot gets the localized assistant
			// title, anyone else the nickname.
			intent.putExtra("conTitle", isXiaohuiAssistant ? XiaohuiApp.getApp().getString(R.string.user_im_robot_title) : nickName);
			intent.putExtra("conIcon", userAvatar);
			intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
			intent.putExtra("isXiaohuiAssistant",isXiaohuiAssistant);
			context.startActivity(intent);
			LogUtils.i(TAG,"start activity for " + (isYesPMPAssistant ? "YesPMPNoticeActivity." : "CoupleChatActivity."));
			// When called from an Activity, that Activity is finished so the chat screen replaces
			// it in the stack.
			if (context instanceof Activity){
				((Activity) context).finish();
			}
		}
	}
	/**
	 * 跳转群对话框
	 */
	private static void jumpGroupChat(Context context, String topicName, String targetRoomAtDomain){
		// This checks "not foreground" rather than isAppBackground as the couple-chat paths do.
		if (!AppUtils.isAppForeground()) {
			LogUtils.i(TAG,"go to group...App is running and is in background status");
			//启动会话聊天框
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
				intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
			} else {
				intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
			}
			intent.putExtra("isClickFromPush",true);
			intent.putExtra("isToGroupChat",true);
			// The title extra is left out when the topic is empty, which is what
			// getGroupInfoAndJumpChat passes when the room lookup found no entry.
			if(!TextUtils.isEmpty(topicName)) {
				intent.putExtra("conTitle", topicName);
			}
			intent.putExtra("username",targetRoomAtDomain);
			intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
			context.startActivity(intent);
			LogUtils.i(TAG,"start activity for MainActivity.4");// 启动了主页
		} else {
			LogUtils.i(TAG,"go to group...App is running and stay foreground, go to group chat activity directly");
			// The chat server id comes from the current user, which is the switched-to account
			// when a switch happened.
			ChatGroupActivity.goActivity(context,targetRoomAtDomain,topicName,null,UserService.getInstance().getCurrentUser().getChatServerId(),null,null);
			LogUtils.i( TAG,"start activity for ChatGroupActivity.");
		}
	}
	/**
	 * 在已打开的页面中查找会话列表 Fragment
	 */
	private static ConversationInterface getConversationInterface(){
		// Scans activities in list order and returns the first fragment implementing
		// ConversationInterface. Only fragments attached directly to each activity's support
		// FragmentManager are checked, not nested child fragments. Returns null when the list is
		// null or empty or nothing matches.
		List<Activity> activityList = UtilsActivityLifecycleImpl.INSTANCE.getActivityList();
		if(activityList!=null&&!activityList.isEmpty()){
			for(int i = 0; i < activityList.size(); i++){
				Activity activity = activityList.get(i);
				if(activity instanceof FragmentActivity) {
					List<Fragment> fragmentList = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
					if (CommonUtils.isListNotEmpty(fragmentList)) {
						for (int j = 0; j < fragmentList.size(); j++) {
							if (fragmentList.get(j) instanceof ConversationInterface)
								return (ConversationInterface) fragmentList.get(j);
						}
					}
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * True only when both the chat server id and the IM user name match the current user. A null
	 * name gives false. Example: current user on server 5 as "u1": (5, "u1") is true, (5, "u2") is
	 * false, (7, "u1") is false.
	 */
	private static boolean isSameDomain(User currentUser, long pushChatServerId, String pushImUserName){
		boolean isSame = false;
		if(pushImUserName == null){
			return false;
		}
		String currentImUserName = currentUser.getImUser();
		if(pushChatServerId == currentUser.getChatServerId() && pushImUserName.equals(currentImUserName)){
			isSame = true;
		}
		return isSame;
	}

	/**
	 * pushImUserName is the chat partner and receiverImUserName the account that received the
	 * push. Same account: fetch the partner and jump. Different server: switch accounts, then
	 * fetch and jump, or fall back if the switch fails. Same server but a different IM user: fall
	 * back without switching.
	 */
	public static void goToCoupleChatActivity(Context context,long receiverChatServerId,String pushImUserName,String receiverImUserName) {
		User currentUser = UserService.getInstance().getCurrentUser();
		if(isSameDomain(currentUser,receiverChatServerId,receiverImUserName)){
			LogUtils.i(TAG,"goToCoupleChatActivity isSameDomain, try get user info");
			getCoupleInfoAndJumpChat(context,receiverChatServerId,pushImUserName);
		} else {
			if(receiverChatServerId != currentUser.getChatServerId()) {
				switchAssociateAccountAndGoToOtherCoupleChat(receiverChatServerId, (success,failMessage) -> {
					LogUtils.i(TAG,"goToCoupleChatActivity not sameDomain, switch domain success=" + success);
					if(success){
						getCoupleInfoAndJumpChat(context,receiverChatServerId,pushImUserName);
					}else{
						LogUtils.i(TAG,"goToCoupleChatActivity not sameDomain, switch domain failMessage:" + failMessage);
						goToMainOrConversationActivity(context,receiverChatServerId);
					}
				});
			}else{
				goToMainOrConversationActivity(context,receiverChatServerId);
			}
		}
	}
	/**
	 * Passes empty nickname and avatar, so the title and icon extras are empty strings.
	 */
	public static void goToYesPMPAssistantChatActivity(Context context) {
		jumpCoupleChat(context,"YesPMPAssistantIdentity", "", "");
	}

	/**
	 * Every user-info lookup in this class goes through here to ChatUserService.
	 */
	private static void getCoupleChatUserInfo(String pushImUserName,ChatUserService.ChatUserListener chatUserListener,BizFailListener failListener){
		ChatUserService.getInstance().getChatUser(pushImUserName, chatUserListener, failListener);
	}
	/**
	 * The displayed name prefers the contact's remark and falls back to the true name. Example:
	 * remark "" and true name "Li" gives "Li"; remark "Boss" gives "Boss".
	 */
	public static void getCoupleInfoAndJumpChat(Context context,long receiverChatServerId,String pushImUserName){
		getCoupleChatUserInfo(pushImUserName, chatUser -> {
			// Builds the partner's at-domain address from the bare push name, the same way the
			// cross-call path does.
			String userAtDomain = pushImUserName + "@pispower.com";
			LogUtils.i(TAG,"getCoupleInfoAndJumpChat  get chat user info success");
			String userName;
			if (!TextUtils.isEmpty(chatUser.getRemark())){
				userName = (chatUser.getRemark());
			} else {
				userName = (chatUser.getTrueName());
			}
			jumpCoupleChat(context,userAtDomain,userName,chatUser.getAvatarURL());
		}, (code, msg) -> {
			LogUtils.i(TAG,"getCoupleInfoAndJumpChat  get chat user info fail..:" + msg);
			goToMainOrConversationActivity(context,receiverChatServerId);
		});
	}

	/**
	 * Group counterpart of goToCoupleChatActivity, with the same three cases. It switches accounts
	 * through the same server-id helper, then fetches the room by name.
	 */
	public static void goToGroupChatActivity(Context context,long receiverChatServerId,String receiverImUserName,String roomName) {
		User currentUser = UserService.getInstance().getCurrentUser();
		if(isSameDomain(currentUser,receiverChatServerId,receiverImUserName)){
			LogUtils.i( TAG,"goToGroupChatActivity...isSameDomain");
			getGroupInfoAndJumpChat(context,receiverChatServerId,roomName);
		}else{
			if(receiverChatServerId != currentUser.getChatServerId()){
				switchAssociateAccountAndGoToOtherCoupleChat(receiverChatServerId, (success,failMessage) ->{
					LogUtils.i(TAG,"goToGroupChatActivity not sameDomain, switch domain success=" + success);
					if(success){
						getGroupInfoAndJumpChat(context,receiverChatServerId,roomName);
					}else{
						LogUtils.i(TAG,"goToGroupChatActivity not sameDomain, switch domain failMessage:" + failMessage);
						goToMainOrConversationActivity(context,receiverChatServerId);
					}
				});
			}else{
				goToMainOrConversationActivity(context,receiverChatServerId);//回到主页
			}
		}
	}
	private static void getGroupInfoAndJumpChat(Context context,long receiverChatServerId,String roomName){
		GroupChatService.getInstance().getChatRoomFromNet(roomName, chatRoomMap -> {
			// The room map is keyed by the full conference address, so the bare room name is
			// extended before the lookup.
			String targetRoomAtDomain = roomName + "@conference.pispower.com";
			// Sends this fixed pair of codes to IntegralToolRouteServiceImpl on each successful
			// room fetch, before the jump.
			IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509");
			String topicName = "";
			// The topic stays "" when the map is null or has no entry for this room, so
			// jumpGroupChat leaves the title out.
			if (chatRoomMap != null && chatRoomMap.get(targetRoomAtDomain) != null) {
				topicName = chatRoomMap.get(targetRoomAtDomain).getNatural_name();
			}
			LogUtils.i(TAG,"getGroupInfoAndJumpChat get group info success");
			jumpGroupChat(context, topicName,targetRoomAtDomain);
		}, false, (code,msg) -> {
			LogUtils.i(TAG,"getGroupInfoAndJumpChat get group info fail");
			goToMainOrConversationActivity(context,receiverChatServerId);
		});
	}

	/**
	 * In the background it builds a MainActivity home-tab plus AssociateAccountActivity back
	 * stack, so going back from the accounts screen reaches the main screen. In the foreground
	 * only the accounts screen is started.
	 */
	private static void goToAssociateAccountActivity(Context context){
		if (AppUtils.isAppBackground()){
			LogUtils.i(TAG,"start activities for MainActivity and AssociateAccountActivity");
			Intent[] intents = new Intent[2];
			intents[0] = new Intent(context, MainActivity.class);
			intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intents[0].putExtra("zenmeto.xiaohui.main.changetab",MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
			intents[1] = new Intent(context, AssociateAccountActivity.class);
			intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivities(intents);
		}else {
			LogUtils.i(TAG,"start activity AssociateAccountActivity");
			Intent i = new Intent(context, AssociateAccountActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

}
