package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTests;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Adding a XiaoZhi authorisation (as the add menu opens it): a temporary account made by the chat
 * server, or made on the phone when the server refuses; the content picker lists each desktop (and no embedded app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class AddAuthXzTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
        CloudTests.chatServerAt(chat.server, "/chat");
    }

    @Test
    public void theServerMakesTheTemporaryAccount() throws Exception {
        answer(chat.server, "/business/user/powerdevice/tempaccount", "{\"code\":0,\"account\":\"t-1234\",\"password\":\"p-5678\"}");
        AddAuthXzActivity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();

        add.findViewById(R.id.tvMakeAccount).performClick();

        assertTrue(take(chat.server, "/business/user/powerdevice/tempaccount").contains("token=tk1"));
        EditText account = add.findViewById(R.id.etAuthTempAccount);
        assertTrue(until(() -> "t-1234".contentEquals(account.getText())));
        assertEquals("p-5678", ((EditText) add.findViewById(R.id.etAuthTempPwd)).getText().toString());
    }

    @Test
    public void aRefusalMakesSixDigitsOnThePhone() throws Exception {
        answer(chat.server, "/business/user/powerdevice/tempaccount", "{\"code\":500,\"message\":\"busy\"}");
        AddAuthXzActivity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();

        add.findViewById(R.id.tvMakeAccount).performClick();

        EditText account = add.findViewById(R.id.etAuthTempAccount);
        assertTrue(until(() -> account.getText().toString().matches("\\d{6}")));
        assertTrue(((EditText) add.findViewById(R.id.etAuthTempPwd)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void theContentPickerShowsEachDesktopInItsSection() throws Exception {
        answer(chat.server, "/business/user/cloud/list", "{\"code\":0,\"desktops\":["
                + "{\"id\":102,\"name\":\"测试桌面\",\"ip\":\"10.0.0.22\",\"port\":3389,\"username\":\"libo\",\"type\":1,\"src_id\":1},"
                + "{\"id\":104,\"name\":\"备份桌面\",\"ip\":\"10.0.0.24\",\"port\":3389,\"username\":\"libo\",\"type\":1,\"src_id\":1}],"
                + "\"embedments\":[{\"id\":182,\"outer_id\":\"报销助手\"}]}");
        SelectOrLookCloudActivity picker = Robolectric.buildActivity(SelectOrLookCloudActivity.class).setup().get();

        assertTrue(take(chat.server, "/business/user/cloud/list").contains("token=tk1"));
        RecyclerView sections = picker.findViewById(R.id.recycler);
        // Chat, smart space and the desktops: embedded apps are not offered.
        assertTrue(until(() -> sections.getAdapter().getItemCount() == 3));
        // The desktops' section is sized at 80dp a row.
        sections.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(until(() -> shows(picker, "测试桌面") && shows(picker, "备份桌面")));
    }
}
