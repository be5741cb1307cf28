/*
 * Checks microphone permission and, for video calls, camera permission before a call proceeds.
 * When one is missing it posts an explanatory dialog to the UI thread, rejects the call through
 * the listener held by AbstractAVCallActivity, and returns true so the caller can stop.
 */
package zenmeto.cn.xiaohui.calling;

import android.app.Activity;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xhpermission.PermissionRequest;
import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.view.PermissionDialog;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.dialog.NoticeDialog;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.org.jitsi.meet.mysdk.RejectListener;

public class AVCallPermissionHelper {
	private static final String TAG = "AVCallPermissionHelper";

	/**
	 * @param activity
	 * @param callExtra
	 * @return true, 没有权限
	 */
	public static boolean checkCallNoPermission(Activity activity, CallExtra callExtra) {
		// Any status other than 103 counts as no permission; the microphone is checked first, so a
		// call lacking both shows only the microphone dialog.
		boolean noMicPermission = (PermissionRequest.checkPermissionStatus(activity, PermissionType.MICROPHONE) != 103);
		if (noMicPermission) {
			// The dialog is posted to the UI thread, while the rejection runs at once on the
			// current thread.
			HandlerThreadUtils.runOnUIThread(() -> showMicPermissionDialog(activity));
			rejectCall(callExtra);
			return true;
		}
		//视频检测摄像头
		if (!callExtra.isAudio()) {
			boolean noCameraPermission = (PermissionRequest.checkPermissionStatus(activity, PermissionType.CAMERA) != 103);
			if (noCameraPermission) {
				HandlerThreadUtils.runOnUIThread(() -> showCameraPermissionDialog(activity));
				rejectCall(callExtra);
				return true;
			}
		}
		return false;
	}

	private static void rejectCall(CallExtra callExtra) {
		RejectListener rejectListener = AbstractAVCallActivity.Companion.getRejectListener();
		// With no listener registered, the call is only logged and not rejected, though the check
		// still returns true.
		if (rejectListener == null) {
			LogUtils.e(TAG, "rejectListener is null");
			return;
		}
		rejectListener.callback(callExtra, null);
	}

	private static void showMicPermissionDialog(Activity activity) {
		String tip = Cxt.getStr(R.string.av_call_no_mic_dialog_tip);
		String content = Cxt.getStr(R.string.av_call_no_mic_dialog_content);
		String cancel = Cxt.getStr(R.string.cancel);
		String confirm = Cxt.getStr(R.string.av_call_no_mic_dialog_positive);
		NoticeDialog noticeDialog = new NoticeDialog(activity, tip, content, cancel, confirm);
		noticeDialog.show();
		// Confirming sends the user to the system settings through PermissionDialog, where the
		// permission can be granted.
		noticeDialog.setConfirmListener(() -> PermissionDialog.gotoSystemSetting(activity));
	}

	private static void showCameraPermissionDialog(Activity activity) {
		// Reuses the microphone dialog's title and confirm strings; only the body text differs.
		String tip = Cxt.getStr(R.string.av_call_no_mic_dialog_tip);
		String content = Cxt.getStr(R.string.av_call_no_camera_dialog_content);
		String cancel = Cxt.getStr(R.string.cancel);
		String confirm = Cxt.getStr(R.string.av_call_no_mic_dialog_positive);
		NoticeDialog noticeDialog = new NoticeDialog(activity, tip, content, cancel, confirm);
		noticeDialog.show();
		noticeDialog.setConfirmListener(() -> PermissionDialog.gotoSystemSetting(activity));
	}
}
