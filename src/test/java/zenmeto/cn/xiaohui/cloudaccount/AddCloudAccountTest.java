/*
 * Tests the cloud tab's add menu and the desktop, SSH and VNC forms against a local chat server
 * that ChatServerRule starts. setUp gives the user a token and sets the server's answers. Each
 * test then fills a form with type, taps its save button and waits with until for the form to
 * finish. It then takes the request the server recorded for that form's path and checks its
 * parameters. In that recorded text, what follows the first '|' is checked as the form body, apart
 * from the address.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.next;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.route;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.TrialDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.EditSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/** The cloud tab's add menu (/cloud/add), the desktop, SSH and VNC account forms and the trial desktop that it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class AddCloudAccountTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        // The save requests are expected to carry this token as their token parameter.
        UserService.getInstance().setCurrentUserToken("tk1");
        answer(chat.server);
    }

    @Test
    public void addMenuOpensTheSshFormWhichSavesTheAccount() throws Exception {
        Intent menu = route("/cloud/add");
        AddCloudActivity add = Robolectric.buildActivity(AddCloudActivity.class, menu).setup().get();
        // Menu entries are tapped by their shown label.
        tap(add, "SSH账号");
        AddSshDesktopActivity form = next(add, AddSshDesktopActivity.class);
        type(form, R.id.ssh_name, "build box");
        type(form, R.id.ssh_ip, "10.0.0.7");
        type(form, R.id.ssh_port, "22");
        type(form, R.id.ssh_username, "root");
        type(form, R.id.ssh_password, "pw");
        form.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish).performClick();

        assertTrue(until(form::isFinishing));
        String path = take(chat.server, "/business/user/ssh/add");
        // Form encoding turns the name's space into '+'.
        assertTrue(path, path.contains("name=build+box") && path.contains("ip=10.0.0.7") && path.contains("port=22")
                && path.contains("username=root") && path.contains("password=pw") && path.contains("token=tk1"));
        // The password goes in the form's body, not in the address.
        assertTrue(path, path.substring(path.indexOf('|')).contains("password=pw"));
    }

    @Test
    public void sshEditFormSendsTheChangedPassword() throws Exception {
        // Only the password changes below; the rest prefills the edit form through the DESKTOP
        // extra.
        SshDesktop ssh = new SshDesktop();
        ssh.setId("4");
        ssh.setName("build box");
        ssh.setIp("10.0.0.7");
        ssh.setPort(22);
        ssh.setUsername("root");
        ssh.setPassword("pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSshDesktopActivity.class).putExtra(EditSshDesktopActivity.DESKTOP, ssh);
        EditSshDesktopActivity form = Robolectric.buildActivity(EditSshDesktopActivity.class, intent).setup().get();
        type(form, R.id.ssh_password, "pw-2");
        form.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_toolbar_finish).performClick();

        assertTrue(until(form::isFinishing));
        String request = take(chat.server, "/business/user/ssh/edit");
        // The password goes in the form's body, not in the address.
        assertTrue(request, request.contains("ssh_id=4") && request.substring(request.indexOf('|')).contains("password=pw-2"));
    }

    @Test
    public void addMenuOffersTheTrialDesktopUntilTheUserHasTakenOne() throws Exception {
        // Turns on the trial-desktop offer, which the menu lists only while the user has not taken
        // one.
        UserService.getInstance().getCurrentUserDao().save(UserService.SYSTEM_TRIAL_DESKTOP_ENABLE, "true");
        AddCloudActivity add = Robolectric.buildActivity(AddCloudActivity.class, route("/cloud/add")).setup().get();
        tap(add, "免费体验桌面");
        assertEquals(TrialDesktopActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        UserService.getInstance().setUserTakenTialDesktop();
        // A new menu is built after marking the trial taken; it must still list SSH but not the
        // trial entry.
        add = Robolectric.buildActivity(AddCloudActivity.class, route("/cloud/add")).setup().get();
        assertTrue(shows(add, "SSH账号"));
        assertFalse(shows(add, "免费体验桌面"));
    }

    @Test
    public void vncFormRefusesAPortOutOfRangeThenSaves() throws Exception {
        AddVncDesktopActivity form = Robolectric.buildActivity(AddVncDesktopActivity.class).setup().get();
        type(form, R.id.ssh_name, "lab");
        type(form, R.id.ssh_ip, "10.0.0.8");
        // 70000 exceeds 65535, so saving is refused with a toast and the form stays open.
        type(form, R.id.ssh_port, "70000");
        type(form, R.id.ssh_password, "pw");
        form.findViewById(R.id.tv_right).performClick();
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("必须是0~65535的正整数")));
        assertFalse(form.isFinishing());

        // 5901 is within 0 to 65535, so the same form now saves.
        type(form, R.id.ssh_port, "5901");
        form.findViewById(R.id.tv_right).performClick();

        assertTrue(until(form::isFinishing));
        String request = take(chat.server, "/business/user/vnc/add");
        assertTrue(request, request.contains("port=5901") && request.contains("name=lab"));
    }

    @Test
    public void desktopFormSaysWhatEachFieldTakesAndSavesTheDesktop() throws Exception {
        AddDesktopActivity form = Robolectric.buildActivity(AddDesktopActivity.class).setup().get();
        int[] fields = {R.id.desktop_name, R.id.desktop_server, R.id.desktop_port, R.id.desktop_username, R.id.desktop_password};
        String[] hints = {"请输入桌面名称", "请输入服务器地址", "请输入端口", "请输入用户名", "请输入密码"};
        String[] values = {"finance pc", "10.0.0.26", "3389", "dan", "pw"};
        // fields, hints and values are parallel arrays: index i pairs a field with its expected
        // hint and the value typed into it.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(hints[i], String.valueOf(((TextView) form.findViewById(fields[i])).getHint()));
            type(form, fields[i], values[i]);
        }
        form.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish).performClick();

        assertTrue(until(form::isFinishing));
        // Success shows as a toast whose view contains the success text.
        assertTrue(AppScreen.texts(ShadowToast.getLatestToast().getView()).contains("添加成功"));
        String request = take(chat.server, "/business/user/desktop/add");
        assertTrue(request, request.contains("name=finance+pc") && request.contains("ip=10.0.0.26") && request.contains("port=3389"));
    }

    /**
     * Every field the tests fill is read as a TextView, which also covers EditText fields.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
