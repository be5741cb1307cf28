/*
 * Drives a VIP purchase across two screens using the login helper's local server. The product list
 * answer fixes the price and the product id, and the VIP screen's button starts the cart. The
 * cart's pay button then posts the order, whose form is checked. Requests made by the login itself
 * are skipped while looking for the order.
 */
package zenmeto.cn.xiaohui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Buying VIP: the VIP screen shows the price the chat server gives, its buy button opens the cart
 * for that product, and paying there creates the order for it on the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void vipIsPaidThroughTheCart() throws Exception {
        login.answer("/chat/business/sys/product/list", "{\"code\":0,\"data\":[{\"id\":1,\"name\":\"VIP\",\"description\":\"一年会员\","
                + "\"sell_price\":99.0,\"show_price_desc\":\"199元\"}]}");
        // Answered before login so the order post finds a reply, with a status built from the
        // app's own trade-success constant.
        login.answer("/chat/business/user/trans/create", "{\"code\":0,\"trans_id\":\"88\",\"status\":" + PaymentConstants.STATUS_TRADE_SUCCESSFUL + "}");
        login.logIn();

        Activity vip = Robolectric.buildActivity(BuyVIPActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyVIPActivity.class)).setup().get();
        // The price shows only after the product list arrives, so this waits for the sell_price
        // text; show_price_desc is then shown with the 原价 prefix.
        LoginRule.await(() -> AppScreen.texts(vip.getWindow().getDecorView()).contains("99.0"));
        assertTrue(AppScreen.texts(vip.getWindow().getDecorView()).contains("原价：199元"));
        vip.findViewById(R.id.buy_vip_btn).performClick();

        // Robolectric records the started activity instead of launching it, so the cart is built
        // from that same intent.
        Intent toCart = shadowOf(vip).getNextStartedActivity();
        assertEquals(ShopcartActivity.class.getName(), toCart.getComponent().getClassName());
        Activity cart = Robolectric.buildActivity(ShopcartActivity.class, toCart).setup().get();
        cart.findViewById(R.id.user_weixin_pay_btn).performClick();

        // Requests reach the server in arrival order, including the login's and the product
        // list's, so earlier ones are taken and dropped until the order's own request comes up.
        LoginRule.await(() -> login.requested.contains("/chat/business/user/trans/create"));
        RecordedRequest create = login.server.takeRequest();
        while (!create.getPath().startsWith("/chat/business/user/trans/create")) {
            create = login.server.takeRequest();
        }
        String form = create.getBody().readUtf8();
        // product_id=1 is the id from the product list answer above.
        assertTrue(form, form.contains("product_id=1") && form.contains("pay_type=1"));
    }
}
