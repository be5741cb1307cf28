/*
 * Runs the authorisation-adding screens against the stub chat server, with the user's token set
 * and the app's chat server pointed at the stub before each test. Two tests press the make-account
 * control: the first expects the server's account and password in the two fields, the second
 * expects locally generated six-digit values after the server refuses. The third builds the
 * content picker from a canned cloud list, lays it out at phone size until its last section
 * appears, and checks which sections and rows are offered.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTests;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Adding a XiaoZhi authorisation (as the add menu opens it): a temporary account made by the chat
 * server, or made on the phone when the server refuses; the content picker (授权内容) offers chat, the smart
 * space and the user's cloud accounts kind by kind (and no embedded app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class AddAuthXzTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
        // Points the app's current chat server at the stub under "/chat", so the screens' requests
        // reach it.
        CloudTests.chatServerAt(chat.server, "/chat");
    }

    @Test
    public void theServerMakesTheTemporaryAccount() throws Exception {
        // Success answer: its account and password values are what the two fields should end up
        // holding.
        answer(chat.server, "/business/user/powerdevice/tempaccount", "{\"code\":0,\"account\":\"t-1234\",\"password\":\"p-5678\"}");
        AddAuthXzActivity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();

        // Pressing this control sends the tempaccount request with the user's token.
        add.findViewById(R.id.tvMakeAccount).performClick();

        assertTrue(take(chat.server, "/business/user/powerdevice/tempaccount").contains("token=tk1"));
        EditText account = add.findViewById(R.id.etAuthTempAccount);
        assertTrue(until(() -> "t-1234".contentEquals(account.getText())));
        assertEquals("p-5678", ((EditText) add.findViewById(R.id.etAuthTempPwd)).getText().toString());
    }

    @Test
    public void aRefusalMakesSixDigitsOnThePhone() throws Exception {
        // A code-500 answer with a message is the refusal that triggers the fallback of making the
        // values on the phone.
        answer(chat.server, "/business/user/powerdevice/tempaccount", "{\"code\":500,\"message\":\"busy\"}");
        AddAuthXzActivity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();

        add.findViewById(R.id.tvMakeAccount).performClick();

        EditText account = add.findViewById(R.id.etAuthTempAccount);
        // The values are generated, so only their shape is checked: exactly six digits each.
        assertTrue(until(() -> account.getText().toString().matches("\\d{6}")));
        assertTrue(((EditText) add.findViewById(R.id.etAuthTempPwd)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void theContentPickerOffersEachCloudAccountInItsKindsSection() throws Exception {
        // Two desktops of type 1, one SSH host and one embedment. The desktops and the SSH host
        // are expected to be shown, and the embedment is not.
        answer(chat.server, "/business/user/cloud/list", "{\"code\":0,\"desktops\":["
                + "{\"id\":102,\"name\":\"测试桌面\",\"ip\":\"10.0.0.22\",\"port\":3389,\"username\":\"libo\",\"type\":1,\"src_id\":1},"
                + "{\"id\":104,\"name\":\"备份桌面\",\"ip\":\"10.0.0.24\",\"port\":3389,\"username\":\"libo\",\"type\":1,\"src_id\":1}],"
                + "\"sshs\":[{\"id\":\"12\",\"name\":\"Log host\",\"ip\":\"10.0.0.32\",\"username\":\"logs\"}],"
                + "\"embedments\":[{\"id\":182,\"outer_id\":\"报销助手\"}]}");
        // The picker requests the cloud list when it is created.
        SelectOrLookCloudActivity picker = Robolectric.buildActivity(SelectOrLookCloudActivity.class).setup().get();
        View screen = picker.getWindow().getDecorView();

        assertTrue(take(chat.server, "/business/user/cloud/list").contains("token=tk1"));
        // Laid out at a phone's size each time, as the screen's frames lay out the sections' own lists (80dp a row).
        assertTrue(until(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            return AppScreen.texts(screen).contains("logs@10.0.0.32");
        }));
        List<String> shown = AppScreen.texts(screen);
        // Section headers 聊天, 智慧空间, 云桌面 and SSH, together with each desktop's and the SSH host's
        // names.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天", "智慧空间", "云桌面", "测试桌面", "备份桌面", "SSH", "Log host")));
        // Chat, smart space, the desktops and SSH: embedded apps are not offered.
        assertEquals(4, ((RecyclerView) picker.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The embedment's outer id appears nowhere on the screen.
        assertFalse(shown.toString(), shown.contains("报销助手"));
    }
}
