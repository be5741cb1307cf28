package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew;

/**
 * The contact helpers that the chat screens use: my group chats are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void myGroupChatsAreListed() throws Exception {
        chat.answer("/chat/business/user/chat/room/list", "{\"code\":0,\"flag\":true,\"has_next\":false,\"data\":["
                + "{\"natural_name\":\"项目组\",\"im_room_name\":\"r2\",\"owners\":[{\"im_user_name\":\"me\"}]}]}");
        Activity groups = open(new Intent(RuntimeEnvironment.getApplication(), GroupListActivityNew.class));
        LoginRule.await(() -> AppScreen.texts(groups.getWindow().getDecorView()).contains("项目组"));
        assertTrue(AppScreen.texts(groups.getWindow().getDecorView()).contains("项目组"));
    }
}
