/*
 * Opens a feedback from my feedback list and checks its detail screen. The list and the detail
 * request are answered with the same feedback fields; the detail adds a category and one progress
 * note. Tapping the row must start UserFeedbackDetailActivity, which shows the type, status, text,
 * category and progress note, and asks the server for the feedback by its id.
 */
package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * A feedback of my feedback list opens its details ("/feedback/detail"), as the chat server gives
 * them: type, status, text, the progress notes and the lines about it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackDetailTest {
    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void aListedFeedbackOpensWithItsDetails() throws Exception {
        // Shared by both answers, so the row tapped in the list and the detail fetched afterwards
        // describe the same feedback, f1.
        String feedback = "\"feedbackId\":\"f1\",\"feedbackType\":1,\"feedbackStatus\":2,\"feedbackCreateTime\":1700000000000,\"description\":\"扫码后闪退\"";
        chat.answer("/business/user/feedback/list", "{\"code\":0,\"data\":[{" + feedback + "}]}");
        chat.answer("/business/user/feedback/get", "{\"code\":0,\"data\":{" + feedback + ",\"categoryContent\":\"扫一扫\",\"progresses\":[\"已转交开发\"]}}");
        Activity list = ScreenServer.shows("/me/feedback", "扫码后闪退");

        tap(list, "扫码后闪退");

        Intent next = awaitStarted(list);
        assertEquals(UserFeedbackDetailActivity.class.getName(), next.getComponent().getClassName());
        // The details arrive from a request after the screen opens, so the test waits for the
        // progress note, the last thing the answer adds.
        String shown = awaitText(open(next), "已转交开发");
        // feedbackType 1 must show as the first label and feedbackStatus 2 as the second;
        // categoryContent is prefixed with the type caption.
        assertTrue(shown, shown.contains("问题反馈") && shown.contains("解决中") && shown.contains("扫码后闪退") && shown.contains("所属类型：扫一扫"));
        // The detail request names the feedback by the list's feedbackId, sent as the sn
        // parameter.
        assertTrue(chat.request("/business/user/feedback/get").contains("sn=f1"));
    }
}
