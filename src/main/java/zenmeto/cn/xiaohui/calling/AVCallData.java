/*
 * Caches call extras and cancelled room ids in static memory in front of AVCallDataHelper, which
 * holds the persistent copy. Writes go to both, and reads check memory before the helper.
 */
package zenmeto.cn.xiaohui.calling;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.calling.data.AVCallDataHelper;
import zenmeto.com.xhbizlib.model.call.CallExtra;

public class AVCallData {

	private static final Map<String, CallExtra> CALL_EXTRA_MAP = new HashMap<>();
	private static final Set<String> CANCELED_CALL_MAP = new HashSet<>();

	public static void putCallExtra(@NonNull CallExtra callExtra) {
		String currentImUserName =callExtra.getCurrentImUserName();
		// Keys join user and room, e.g. user a and room r give calling_a_r, so one room id stays
		// separate per user.
		String callingKey = getCallingKey(currentImUserName, callExtra.getKey());
		CALL_EXTRA_MAP.put(callingKey, callExtra);
		AVCallDataHelper.getInstance().saveCallExtra(callExtra);
	}

	public static CallExtra getCallExtra(String currentImUserName, String roomId) {
		CallExtra callExtra = CALL_EXTRA_MAP.get(getCallingKey(currentImUserName, roomId));
		if (callExtra == null) {
			callExtra = AVCallDataHelper.getInstance().getCallExtra(currentImUserName,roomId);
			// Whatever the helper returns is stored, null included; a null entry reads as a miss
			// next time, so the helper is asked again.
			CALL_EXTRA_MAP.put(getCallingKey(currentImUserName, roomId), callExtra);
		}
		return callExtra;
	}

	@NonNull
	private static String getCallingKey(String currentImUserName, String roomId) {
		return "calling_" + currentImUserName + "_" + roomId;
	}
	public static void addCanceledCall(String roomId){
		CANCELED_CALL_MAP.add(roomId);
		AVCallDataHelper.getInstance().saveCancelCall(roomId);
	}
	public static boolean isCanceledCall(String roomId){
		// Only a positive answer from the helper is cached, so a room that was not cancelled is
		// looked up in the helper on every call.
		if(!CANCELED_CALL_MAP.contains(roomId)){
			boolean haveCanceled = AVCallDataHelper.getInstance().isCancelCall(roomId);
			if(haveCanceled){
				CANCELED_CALL_MAP.add(roomId);
				return haveCanceled;
			}
		}else {
			return CANCELED_CALL_MAP.contains(roomId);
		}
		return false;
	}
}
