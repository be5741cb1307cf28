/*
 * Audio-call screen built on AVCallAudioCallActivity. startActivity opens it with the CallExtra
 * stored under "call_extra", and returns early on a null extra or on a callee who fails the
 * permission check. It then finishes any earlier call or after-call screen left on top. Once a
 * peer joins, personAddSuccess sends the audio call invitation through CallingService on the
 * caller's side.
 */
package zenmeto.cn.xiaohui.calling.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallAudioCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.activity.AfterAVCallActivity;
import zenmeto.cn.xiaohui.calling.AVCallPermissionHelper;
import zenmeto.cn.xiaohui.im.calling.CallingService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog;
import zenmeto.com.xhbizlib.model.call.CallExtra;

public class AudioCallActivity extends AVCallAudioCallActivity {
    public static void startActivity(Context context, final CallExtra callExtra) {
        if (callExtra == null) {
            return;
        }
        Activity topActivity = TopActivityUtils.getTopActivity();
        // The host (caller) skips the permission check. For a callee, a true result from
        // checkCallNoPermission stops the screen from opening.
        if (!callExtra.isHost() && AVCallPermissionHelper.checkCallNoPermission(topActivity, callExtra)) {
            return;
        }
        Intent intent = new Intent(context, AudioCallActivity.class);
        intent.putExtra("call_extra",callExtra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        // topActivity was captured before this start, so it still refers to the screen that was on
        // top before this one.
        context.startActivity(intent);
        // Close the previous call screen without a transition animation
        if (topActivity instanceof AbstractAVCallActivity
                || topActivity instanceof AfterAVCallActivity
        ) {
            topActivity.overridePendingTransition(0, 0);
            topActivity.finish();
            topActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void personAddSuccess(long peerUserId) {
        super.personAddSuccess(peerUserId);
        CallExtra callExtra = getCallExtra();
        String front = UserService.getInstance().getCurrentImUserName();
        // The invite is sent only by the host, and only while the signed-in IM user matches the
        // one stored in the CallExtra. An extra carried over from a different account therefore
        // sends nothing.
        if(callExtra!=null && callExtra.isHost() && front.equals(callExtra.getCurrentImUserName())){
            String back=callExtra.getTargetAtDomain();

            String from= UserService.getInstance().getCurrentUser().getTrueName();
            String fromNickName=callExtra.getKey();
            AVCallLog.i("发送音频邀请");
            CallingService.sendAudioCallMsg(callExtra.getTargetNickName(),back,from, fromNickName,peerUserId);
        }
    }
}
