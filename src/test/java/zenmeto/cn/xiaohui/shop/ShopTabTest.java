package zenmeto.cn.xiaohui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;

/**
 * The shop tab of the enterprise's template: its tab carries the store's title, and tapping it
 * shows the store page, its link signed with the parameters that the chat server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void shopTabLoadsTheSignedStoreLink() throws Exception {
        String store = login.server.url("/store/index").toString();
        login.template = new JSONObject().put("template_id", 3).put("skin_version", "1")
                .put("store_info", new JSONObject().put("store_title", "好物").put("store_link", store));
        login.answer("/chat/outer/business/user/store/getLinkParam", "{\"code\":0,\"sign\":\"s1\"}");
        login.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The tabs from the chat server are applied, and the first tab shown 300 ms later: a tap
        // before that would be undone. A tab page, not the keep-alive tip's dialog, must show.
        LoginRule.awaitMain(main, () -> AppScreen.texts(root).contains("好物")
                && main.getSupportFragmentManager().getFragments().stream()
                        .anyMatch(page -> page.getId() == zenmeto.cn.xiaohui.R.id.content_layout && page.isVisible()));

        TabLayout tabs = AppScreen.find(root, TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (AppScreen.texts(tabs.getTabAt(i).getCustomView()).contains("好物")) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        LoginRule.await(() -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_SHOP_TAB") != null);

        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_SHOP_TAB");
        assertNotNull(main.getSupportFragmentManager().getFragments().toString(), shop);
        WebView page = shop.getView().findViewById(zenmeto.cn.xiaohui.rc.R.id.webview);
        // The app's clock stands still from here: the page, which never finishes loading here, is
        // given up 8 s after its load began (a clearing of the WebView's data that the host lacks).
        LoginRule.await(() -> shadowOf(page).getLastLoadedUrl() != null, 0);
        assertEquals(store + "?sign=s1", shadowOf(page).getLastLoadedUrl());
        LoginRule.await(() -> AppScreen.texts(shop.getView()).contains("好物"), 0);
    }
}
