package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.widget.SpeechButton;

/**
 * Hold-to-talk in the assistant's chat: holding the speech button records into the recogniser's
 * file, and letting go ends the recognition through the recogniser's listener; with no text
 * recognised (no speech cloud here) the screen says the recording was too short.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AssistantSpeechTest extends XmppTestBase {
    @Test
    public void holdToTalkRecordsAndEndsThroughTheRecogniser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "assistant@chat.example").putExtra("conTitle", "小慧助手").putExtra("isXiaohuiAssistant", true);
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        SpeechButton button = screen.btnRobotSpeechLayout;

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        File recording = new File(button.getCurrentPath());
        until(() -> recording.length() > 0);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        until(() -> "录音时间太短".contentEquals(screen.speechingTv.getText()));
        assertEquals("录音时间太短", screen.speechingTv.getText().toString());
    }
}
