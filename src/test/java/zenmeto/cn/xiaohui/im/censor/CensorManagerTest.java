/*
 * Answers the censor and cloud report services from the login rule's server, stores censor
 * settings that cover text for the rule's chat server, and sends a text from a one-to-one chat
 * screen. The test then reads the censor request and waits for the stored message's status to
 * become unqualified. Finally it reads the report request and checks that the XMPP peer received
 * nothing.
 */
package zenmeto.cn.xiaohui.im.censor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.censor.api.BaiduService;
import zenmeto.cn.xiaohui.im.censor.api.TokenManager;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * Text censoring of the chat: where the company's censor settings (as the component API stores
 * them) cover text, a typed text goes to the censor service first; one it judges illegal is kept
 * back, marked unqualified, and reported to the cloud's sensitive-content service.
 */
@RunWith(RobolectricTestRunner.class)
public class CensorManagerTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * The logged-in XMPP peer of the chat, closed after the test when it was created.
     */
    private XmppTestPeer peer;

    @After
    public void disconnect() throws Exception {
        // The censor keys are static, so they are cleared for the tests that follow.
        TokenManager.apiKey = "";
        TokenManager.secretKey = "";
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void anIllegalTextIsKeptBackAndReported() throws Exception {
        // The token, the censor verdict and the report are all canned; the verdict answer is what
        // makes the text count as illegal.
        login.answer("/censor/oauth/2.0/token", "{\"access_token\":\"tk1\",\"expires_in\":3600}")
                .answer("/censor/rest/2.0/solution/v1/text_censor/v2/user_defined",
                        "{\"conclusion\":\"不合规\",\"conclusionType\":2,\"data\":[{\"type\":12,\"subType\":1,\"msg\":\"违禁\"}]}")
                .answer("/cloud/wisdom/api/sensitive/report", "{\"code\":0}");
        // The static hosts are handed to pointHost with the prefixes answered above, so censor and
        // report calls reach the rule's server.
        login.pointHost(() -> BaiduService.host, host -> BaiduService.host = host, "/censor/");
        login.pointHost(() -> SmartCloudBossViewModel.CLOUD_HOST, host -> SmartCloudBossViewModel.CLOUD_HOST = host, "/cloud/");
        TokenManager.apiKey = "key1";
        TokenManager.secretKey = "secret1";
        peer = XmppTestPeer.logIn(login);
        // The stored settings name the rule's chat server as the domain and text as the message
        // type, so this chat's texts are censored.
        SPUtils.getInstance().put("sensitive_api", "{\"domain\":[\"" + LoginRule.CHAT_SERVER_ID + "\"],\"messageType\":[\"text\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        CoupleChatActivity screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.msg_input)).setText("违禁的话");
        screen.findViewById(R.id.send_btn).performClick();

        // The censor request carries the typed text as a form field.
        String checked = login.request("/censor/rest/2.0/solution/v1/text_censor/v2/user_defined").getBody().readUtf8();
        assertTrue(checked, checked.contains("text="));
        // The sent text is the last entry in the screen's message list.
        String id = screen.msgList.get(screen.msgList.size() - 1).getMessageId();
        // The status is set only after the censor answer, so the test waits on the stored message.
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus() == IMMessageStatus.text_censor_unqualified);
        assertEquals(IMMessageStatus.text_censor_unqualified, IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus());
        // The report carries the original text.
        String report = login.request("/cloud/wisdom/api/sensitive/report").getBody().readUtf8();
        assertTrue(report, report.contains("违禁的话"));
        // The message was kept back, so nothing reached the peer.
        assertNull(peer.nextMessage(1));
    }
}
