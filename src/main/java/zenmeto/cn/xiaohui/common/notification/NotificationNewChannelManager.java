/*
 * Keeps the app's three notification channels (IM messages, calls, keep-alive) in static fields,
 * built by NotificationChannelCreator. It manages channels through the system NotificationManager
 * on Android 8.0 and later. init first deletes existing channels, sparing vendor push channels on
 * Xiaomi and Huawei/Honor devices, then recreates the app's own channels; the getters rebuild all
 * three from Cxt.get() if a field is still null. During an audio/video call, disableChannel
 * deletes message channels chosen by vendor, and on Harmony it starts a work-thread loop that
 * keeps deleting push agent channels each second until the call ends.
 */
package zenmeto.cn.xiaohui.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.common.notification.creator.NotificationChannelCreator;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.NotificationChannelConstant;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class NotificationNewChannelManager {
	private static final String TAG = "NotificationChannel>>NotificationNewChannelManager";
	private static final String HUAWEI_OS = "huawei";
	private static final String HARMONY_OS = "harmony";
	private static final String XIAOMI_OS = "xiaomi";
	private static final String HONOR_PRODUCT = "honor";
	/**
	 * Delay in milliseconds between repeated Harmony channel deletions while a call lasts, so 1000
	 * means about once a second.
	 */
	private static final int HUAWEI_PUSH_INTERVAL = 1000;
	private static NotificationChannelCreator creator;
	private static NotificationChannel imMsgNotificationChannel;
	private static NotificationChannel callMsgNotificationChannel;
	private static NotificationChannel keepAliveNotificationChannel;
	/**
	 * A single shared instance, so the same Runnable can be posted and later removed from the
	 * global work thread; disableHarmonyNotification reposts it, which forms the repeat loop.
	 */
	private static Runnable harmonyCloseRunnable=() -> {
		disableHarmonyNotification();
	};

	/**
	 * Clearing runs before registering so the app's own channels are recreated after the sweep.
	 * Any exception is logged and swallowed, which can leave the fields unset until a getter
	 * rebuilds them.
	 */
	public static void init(Context appContext) {
		if (appContext == null) {
			return;
		}
		try {
			clearAllChannel();
			registerNotificationChannel(appContext);
		}catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG,e);
		}
	}

	/**
	 * Replaces the creator and all three cached channels on every call, so a getter that finds one
	 * field null refreshes all three.
	 */
	public static void registerNotificationChannel(Context appContext) {
		creator = new NotificationChannelCreator(appContext);
		imMsgNotificationChannel = creator.getImMsgNotificationChannel();
		callMsgNotificationChannel = creator.getCallMsgNotificationChannel();
		keepAliveNotificationChannel = creator.getKeepAliveNotificationChannel();
	}


	/**
	 * Acts only on API 26+. It deletes every channel except those whose id contains xiaomi or
	 * mipush on Xiaomi devices, or huawei on Huawei/Honor devices; on other devices nothing is
	 * kept. Xiaomi is checked first, so a device matching both keeps only the Xiaomi set.
	 */
	private static void clearAllChannel(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = Cxt.get().getApplicationContext().getSystemService(NotificationManager.class);
			if (notificationManager == null) {
				return;
			}
			try{
				LogUtils.v(TAG,"start clear channel function");
				List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
				
				for (NotificationChannel channel : notificationChannels) {
					LogUtils.v(TAG, "clear custom channel:" + channel.getId()+ "---name:"+channel.getName());
					if(isXiaomiOs()){
						if(channel.getId().contains(XIAOMI_OS)||channel.getId().contains("mipush")){
							continue;
						}
					}else if(isHuaWeiOs()){
						if(channel.getId().contains(HUAWEI_OS)){
							continue;
						}
					}
					notificationManager.deleteNotificationChannel(channel.getId());
				}
			}catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(TAG, "clear Channel Error:" + e.getMessage());
				// If listing or deleting fails, all posted notifications are cancelled instead,
				// and channels already deleted stay deleted.
				notificationManager.cancelAll();
				LogUtils.v(TAG, "clear All Notification---");
			}
		}
	}

	/**
	 * Does nothing unless the device is on API 26+ and a call is in progress. The device checks
	 * run in the same order as in clearAllChannel: Xiaomi ids from NotificationChannelConstant
	 * first, then fixed ids for Huawei/Honor, then the fixed IM ids for any other device.
	 */
	public static void disableChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (AudioVideoCallContext.Companion.isCallingNow()) {// 开启音视频通话时，关闭 xiaohui消息和 xiaohui音视频消息通道
				NotificationManager notificationManager = Cxt.get().getApplicationContext().getSystemService(NotificationManager.class);
				if (notificationManager == null) {
					return;
				}
				try{
					LogUtils.v(TAG,"start disable channel function");
					if(isXiaomiOs()){
						notificationManager.deleteNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_MSG_VIRTUAL_CHANNEL_ID);
						notificationManager.deleteNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_VIRTUAL_CHANNEL_ID);
						notificationManager.deleteNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_MSG_CHANNEL_ID);
						notificationManager.deleteNotificationChannel(NotificationChannelConstant.XIAO_MI_PUSH_AV_CALL_MSG_CHANNEL_ID);
						LogUtils.v(TAG,"Disable Xiao mi Channel");
					}else if(isHuaWeiOs()){
						notificationManager.deleteNotificationChannel("com.huawei.android.pushagent");
						notificationManager.deleteNotificationChannel("IM_MSG_CHANNEL");
						notificationManager.deleteNotificationChannel("IM_AV_CALL_MSG_CHANNEL");
						LogUtils.v(TAG,"Disable HuaWei Channel");

						// On Harmony, every channel whose id merely contains the push agent name
						// is deleted as well, not just the exact id above.
						if(isHarmonyOs()){
							LogUtils.v(TAG,"disableChannel----harmony os");
							List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
							for(NotificationChannel channel:notificationChannels){
								if(channel==null||channel.getId()==null){
									continue;
								}
								if(channel.getId().contains("com.huawei.android.pushagent")){
									notificationManager.deleteNotificationChannel(channel.getId());
								}
							}
							LogUtils.v(TAG,"disableChannel----deleteChannel");
							// The call state is checked again here. While the call lasts, the
							// runnable is posted and keeps reposting itself; otherwise any pending
							// run is removed.
							if (AudioVideoCallContext.Companion.isCallingNow()) {
								HandlerThreadUtils.runOnGlobalWorkThread(harmonyCloseRunnable);
								LogUtils.i(TAG,"disableChannel----post---harmonyCloseRunnable");
							}else{
								HandlerThreadUtils.removeOnGlobalWorkThread(harmonyCloseRunnable);
								LogUtils.i(TAG,"disableChannel----remove---harmonyCloseRunnable");
							}
						}

					}else{
						notificationManager.deleteNotificationChannel("IM_MSG_CHANNEL");
						notificationManager.deleteNotificationChannel("IM_AV_CALL_MSG_CHANNEL");
						LogUtils.v(TAG,"Disable Other Channel");
					}
				}catch (Exception e){
					e.printStackTrace();
					LogUtils.e(TAG,"Disable Channel Error:"+e.getMessage());
					notificationManager.cancelAll();
					LogUtils.v(TAG,"Cancel All Notification---");
				}
			}
		}
	}

	/**
	 * Body of harmonyCloseRunnable, running on the global work thread. Each run deletes the push
	 * agent channels and reschedules itself after HUAWEI_PUSH_INTERVAL while the call lasts. The
	 * loop stops when the call ends, or without a repost when the device is not Harmony, the
	 * manager is null, or an exception is caught and logged.
	 */
	private static void disableHarmonyNotification(){
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (AudioVideoCallContext.Companion.isCallingNow()) {
					NotificationManager notificationManager = Cxt.get().getApplicationContext().getSystemService(NotificationManager.class);
					if (notificationManager == null) {
						return;
					}
					if(isHarmonyOs()){
						List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
						for(NotificationChannel channel:notificationChannels){
							if(channel==null||channel.getId()==null){
								continue;
							}
							if(channel.getId().contains("com.huawei.android.pushagent")){
								notificationManager.deleteNotificationChannel(channel.getId());
							}
						}
						LogUtils.v(TAG,"disableHarmonyNotification----deleteChannel");
						if (AudioVideoCallContext.Companion.isCallingNow()) {
							// repeat the deletion while the call lasts
							HandlerThreadUtils.runOnGlobalWorkThreadDelay(harmonyCloseRunnable,HUAWEI_PUSH_INTERVAL);
							LogUtils.i(TAG,"disableHarmonyNotification----post--harmonyCloseRunnable");
						}else{
							LogUtils.i(TAG,"disableHarmonyNotification----remove--harmonyCloseRunnable");
							HandlerThreadUtils.removeOnGlobalWorkThread(harmonyCloseRunnable);
						}
					}
				}else{
					LogUtils.i(TAG,"disableHarmonyNotification----AudioVideoCall is stop.remove--harmonyCloseRunnable");
					HandlerThreadUtils.removeOnGlobalWorkThread(harmonyCloseRunnable);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			LogUtils.e(TAG,"disableHarmonyNotification--Error:"+e.getMessage());
		}
	}

	/**
	 * Returns false if the channel was never registered or the API is below 26; otherwise it
	 * checks the cached channel's id through isNotificationChannelEnabled.
	 */
	public static boolean isImNotificationChannelEnabled(Context context) {
		if (imMsgNotificationChannel == null || context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return isNotificationChannelEnabled(context.getApplicationContext(), imMsgNotificationChannel.getId());
		}
		return false;
	}

	public static boolean isKeepAliveNotificationChannelEnabled(Context context) {
		if (keepAliveNotificationChannel == null || context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return isNotificationChannelEnabled(context.getApplicationContext(), keepAliveNotificationChannel.getId());
		}
		return false;
	}

	public static boolean isCallNotificationChannelEnabled(Context context) {
		if (callMsgNotificationChannel == null || context == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return isNotificationChannelEnabled(context.getApplicationContext(), callMsgNotificationChannel.getId());
		}
		return false;
	}

	/**
	 * True only when app notifications are on overall and, on API 26+, the channel exists with
	 * importance above zero. Below API 26, an enabled app counts as enabled for any non-empty id.
	 */
	public static boolean isNotificationChannelEnabled(Context context, String channelId) {
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(channelId)) {
			return false;
		}
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
		boolean notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
		if (!notificationsEnabled) {
			return false;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager == null) {
					return false;
				}
				notificationManager.getNotificationChannels();
				NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
				if (notificationChannel == null) {
					return false;
				}
				int importance = notificationChannel.getImportance();
				// Importance 0 is NotificationManager.IMPORTANCE_NONE, meaning the channel is
				// blocked.
				if (importance == 0) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * A null field makes registerNotificationChannel run with Cxt.get(), which rebuilds all three
	 * channels rather than only this one.
	 */
	public static NotificationChannel getImMsgNotificationChannel() {
		if (imMsgNotificationChannel == null) {
			registerNotificationChannel(Cxt.get());
		}
		return imMsgNotificationChannel;
	}

	public static NotificationChannel getCallMsgNotificationChannel() {
		if (callMsgNotificationChannel == null) {
			registerNotificationChannel(Cxt.get());
		}
		return callMsgNotificationChannel;
	}

	public static NotificationChannel getKeepAliveNotificationChannel() {
		if (keepAliveNotificationChannel == null) {
			registerNotificationChannel(Cxt.get());
		}
		return keepAliveNotificationChannel;
	}

	/**
	 * Returns null rather than an empty list when the context is null, app notifications are off,
	 * the API is below 26, or no channels exist. Otherwise it returns one entry per existing
	 * channel.
	 */
	public static List<NotificationChannelInfo> getAllNotificationChannelInfo(Context context) {
		if (context == null) {
			return null;
		}
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
		boolean notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
		if (!notificationsEnabled) {
			return null;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager == null) {
					return null;
				}
				List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
				if (CommonUtils.isListEmpty(notificationChannels)) {
					return null;
				}
				List<NotificationChannelInfo> notificationChannelInfos = new ArrayList<>();
				for (NotificationChannel notificationChannel : notificationChannels) {
					NotificationChannelInfo notificationChannelInfo = new NotificationChannelInfo();
					// On Huawei/Honor, every entry gets the IM channel's id and the same fixed
					// description, whatever channel is being iterated; other devices copy each
					// channel's own id and description.
					if (isHuaWeiOs()) {
						notificationChannelInfo.setChannelId(imMsgNotificationChannel.getId());
						notificationChannelInfo.setChannelDes("普通消息、文本消息的提醒");
					} else if (isXiaomiOs()) {
						notificationChannelInfo.setChannelId(notificationChannel.getId());
						notificationChannelInfo.setChannelDes(notificationChannel.getDescription());
					} else {
						notificationChannelInfo.setChannelId(notificationChannel.getId());
						notificationChannelInfo.setChannelDes(notificationChannel.getDescription());
					}
					notificationChannelInfos.add(notificationChannelInfo);
				}
				return notificationChannelInfos;
			} else {
				return null;
			}
		}
	}

	/**
	 * Falls back to an empty string below API 26 or when no channel is available. The getter call
	 * may register the channels as a side effect.
	 */
	public static String getImMsgNotificationChannelId() {
		String channelId = "";
		NotificationChannel notificationChannel = getImMsgNotificationChannel();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel != null) {
			channelId = notificationChannel.getId();
		}
		return channelId;
	}

	public static String getKeepAliveNotificationChannelId() {
		String channelId = "";
		NotificationChannel notificationChannel = getKeepAliveNotificationChannel();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel != null) {
			channelId = notificationChannel.getId();
		}
		return channelId;
	}

	/**
	 * Matches Huawei by manufacturer or Honor by brand, using a lowercased substring check; for
	 * example, manufacturer HUAWEI becomes huawei and matches.
	 */
	public static boolean isHuaWeiOs() {
		String product = Build.MANUFACTURER;
		String brand = Build.BRAND;
		return ((StringUtils.isNotBlank(product) && product.toLowerCase().contains(HUAWEI_OS))
				||(StringUtils.isNotBlank(brand) && brand.toLowerCase().contains(HONOR_PRODUCT)));
	}

	/**
	 * Looks up a Huawei system class by reflection. Where the class is absent, Class.forName
	 * throws, and the error is logged and false is returned.
	 */
	public static boolean isHarmonyOs(){
		String buildExClass = "com.huawei.system.BuildEx";
		try {
			Class<?> buildExClassClass = Class.forName(buildExClass);
			Method method = buildExClassClass.getMethod("getOsBrand");
			if (method == null) {
				return false;
			}
			// The class object is passed as the receiver, which is ignored if getOsBrand is
			// static. Only a result equal to the exact string harmony returns true.
			Object systemBrand = method.invoke(buildExClassClass);
			return HARMONY_OS.equals(systemBrand);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG,"isHarmonyOs Error:"+e.getMessage());
		}
		return false;
	}

	/**
	 * A lowercased substring match on the manufacturer only; unlike isHuaWeiOs, the brand is not
	 * consulted.
	 */
	private static boolean isXiaomiOs() {
		String product = Build.MANUFACTURER;
		return StringUtils.isNotBlank(product) && product.toLowerCase().contains(XIAOMI_OS);
	}
}
