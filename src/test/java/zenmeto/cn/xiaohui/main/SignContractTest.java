package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * A public-edition user whose contract is not signed yet is asked on the main screen to sign it;
 * going on fetches the signing page from the chat server and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignContractTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void anUnsignedContractOpensItsSigningPage() throws Exception {
        login.logIn();
        // The company list that the chat server's login stores, with this user to sign for branch 3.
        UserService.getInstance().getUserDao(UserService.getInstance().getCurrentUserId())
                .save("branchCompanies", "[{\"branchId\":3,\"contractPass\":2,\"signName\":\"" + LoginRule.IM_USER + "\"}]");
        login.answer("/chat/business/user/getContract", "{\"code\":0,\"url\":\"https://sign.acme.example/c/3\"}");
        Routes.restart(RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginRule.await(() -> main.getSupportFragmentManager().findFragmentByTag("SignDialog") != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SignDialog")).getDialog();
        assertTrue(AppScreen.texts(dialog.getWindow().getDecorView()).contains("您的合同签署不成功，请先完成合同签署"));
        TextView go = dialog.findViewById(com.lanvalor.xhcommonlib.R.id.tvDialogPositive);
        assertEquals("立即前往签署", go.getText().toString());
        go.performClick();

        Intent page = ScreenServer.awaitStarted(main);
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://sign.acme.example/c/3", page.getStringExtra("url"));
        assertTrue(login.request("/chat/business/user/getContract").getBody().readUtf8().contains("branchId=3"));
    }
}
