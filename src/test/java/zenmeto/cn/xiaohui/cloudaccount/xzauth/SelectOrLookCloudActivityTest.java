package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.cloudaccount.CloudTests;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The content picker (授权内容) of a XiaoZhi authorisation, as the add form opens it: chat and the
 * smart space, then the user's cloud accounts from the chat server, kind by kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class SelectOrLookCloudActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
        CloudTests.chatServerAt(chat.server, "/chat");
    }

    @Test
    public void eachKindOfCloudAccountIsOfferedInItsSection() throws Exception {
        answer(chat.server, "/business/user/cloud/list", "{\"code\":0,\"desktops\":[{\"id\":\"11\",\"name\":\"Dev desktop\",\"ip\":\"10.0.0.22\","
                + "\"username\":\"bo\",\"type\":1}],\"sshs\":[{\"id\":\"12\",\"name\":\"Log host\",\"ip\":\"10.0.0.32\",\"username\":\"logs\"}]}");
        SelectOrLookCloudActivity picker = Robolectric.buildActivity(SelectOrLookCloudActivity.class).setup().get();
        View screen = picker.getWindow().getDecorView();

        // Laid out at a phone's size each time, as the screen's frames lay out the sections' own lists.
        assertTrue(until(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            return AppScreen.texts(screen).contains("logs@10.0.0.32");
        }));
        List<String> shown = AppScreen.texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天", "智慧空间", "云桌面", "Dev desktop", "SSH", "Log host")));
    }
}
